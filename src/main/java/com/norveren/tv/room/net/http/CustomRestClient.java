/*
 * Sends a BaseInfoAPI as a GET request with its URL, params and the handler registered on it.
 */
package com.norveren.tv.room.net.http;

import com.norveren.tv.room.net.BaseInfoAPI;
import com.norveren.tv.room.util.HttpUtil;

public class CustomRestClient
{
  public static void execute(BaseInfoAPI api)
  {
      HttpUtil.get(api.getUrl(),api.getRequestParams(),api.getResponseHandler());
  }
}
