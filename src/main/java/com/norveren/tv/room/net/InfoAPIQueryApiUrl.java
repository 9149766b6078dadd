/*
 * Asks the prefix server, keyed by the SDK version code, for the current API base URL and on
 * success writes it into the static SDKConstants.TEAROOM_SERVER_URL. Request classes build their
 * URL from that value either at class initialization or at construction, so this call must finish
 * before they are first used for the new base to reach them.
 */
package com.norveren.tv.room.net;

import android.util.Log;

import com.loopj.android.http.RequestParams;
import com.norveren.sdk.TeaSDK;
import com.norveren.sdk.model.Category;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.tv.room.net.http.BasicResponse;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @Description: 查询实时地址Url
 */
public class InfoAPIQueryApiUrl extends BaseInfoAPI {
	private static final String RELATIVE_URL = SDKConstants.TEAROOM_SERVER_URL_PRE
			+ "/getApiUrlPre" + ".action";

	@Override
	public RequestParams getRequestParams() {
		RequestParams ret = super.getRequestParams();
		ret.put("ver", TeaSDK.versionCode);
		return ret;
	}

	@Override
	public InfoAPIQueryApiUrlResponse parseResponse(JSONObject json)
			throws JSONException {
		return new InfoAPIQueryApiUrlResponse(json);
	}

	@Override
	public String getUrl() {
		return RELATIVE_URL;
	}

	public class InfoAPIQueryApiUrlResponse extends BasicResponse {

		public List<Category> mList = null;

		public InfoAPIQueryApiUrlResponse(JSONObject json) throws JSONException {
			super(json);
			if (status != 0) {

			} else {
				// getString throws if apiUrlPre is missing, so a successful status without it
				// fails the parse and leaves the base URL unchanged.
				String serverUrl = json.getString("apiUrlPre");
				Log.e("ceshi", "serverUrl=" + serverUrl);
				if (serverUrl != null) {
					SDKConstants.TEAROOM_SERVER_URL = serverUrl;
				}
			}
		}
	}

}
