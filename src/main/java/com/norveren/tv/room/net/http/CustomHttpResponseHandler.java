/*
 * Turns the async JSON HTTP callbacks into BasicResponse results for an APIFinishCallback. On
 * success a JSON body is parsed by the BaseInfoAPI, and a null body becomes a timeout response.
 * Each failure overload ends in one fixed connection-error response. The constructor registers the
 * handler on the api, which is where CustomRestClient later reads it from, and mApi is cleared
 * once an outcome is handled.
 */
package com.norveren.tv.room.net.http;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.tv.room.net.BaseInfoAPI;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class CustomHttpResponseHandler extends JsonHttpResponseHandler
{

  protected BaseInfoAPI mApi;
  protected BasicResponse.APIFinishCallback mCallback;

  public CustomHttpResponseHandler(BaseInfoAPI api, BasicResponse.APIFinishCallback callback) {
    this.mApi = api;
    this.mCallback = callback;
    // This must happen before CustomRestClient.execute, which fetches the handler back from the
    // api.
    this.mApi.setResponseHandler(this);
  }
  public void onSuccess(int statusCode, Header[] headers, JSONObject response)
  {
    BasicResponse resp;
    // A success with no JSON object is reported as a timeout with a fixed message.
    if (response == null)
    {
      resp = new BasicResponse(SDKConstants.ERROR_HTTP_TIME_OUT_STATUS, "服务器连接超时");
      if (this.mCallback != null)
        this.mCallback.OnRemoteApiFinish(resp);
    }
    else
    {
      // mApi is only null here if an earlier outcome cleared it, so nothing is reported a second
      // time.
      if (this.mApi == null)
        return;
      resp = this.mApi.parseResponseBase(response);
      // A null parse result is dropped and the callback is never called.
      if ((this.mCallback != null) && (resp != null))
        this.mCallback.OnRemoteApiFinish(resp);
    }
    this.mApi = null;
  }

  public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse)
  {
    setErrorResponse();
  }

  public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse)
  {
    setErrorResponse();
  }
  public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
  {
    setErrorResponse();
  }
  private void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseBody)
  {
    setErrorResponse();
  }

  /**
   * Status code and body are ignored, so every failure produces the same status and message.
   */
  private void setErrorResponse()
  {
    BasicResponse resp = new BasicResponse(SDKConstants.ERROR_SERVER_CONNECT_STATUS, "当前网络不稳定，请稍后重试。客服电话：400-555-0100");
    if (this.mCallback != null)
      this.mCallback.OnRemoteApiFinish(resp);
    this.mApi = null;
  }
}
