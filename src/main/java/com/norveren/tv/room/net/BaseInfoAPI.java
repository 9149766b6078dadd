/*
 * Base for one server request: a subclass supplies the URL, adds its own parameters on top of the
 * shared ones, and may override parseResponse to build a typed response. parseResponseBase calls
 * that override only when the status field equals the success status.
 */
package com.norveren.tv.room.net;

import com.loopj.android.http.RequestParams;
import com.norveren.sdk.TeaSDK;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.tv.room.net.http.BasicResponse;
import com.norveren.tv.room.net.http.CustomHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseInfoAPI {
	protected CustomHttpResponseHandler mResponseHandler;

	public RequestParams getRequestParams() {
		RequestParams ret = new RequestParams();
		ret.put("version", 1011);
		ret.put("channelsid", SDKConstants.TEA_CHANNELID);
		ret.put("versioncode", TeaSDK.versionCode);
		return ret;
	}

	public abstract String getUrl();

	public CustomHttpResponseHandler getResponseHandler() {
		return mResponseHandler;
	}

	public void setResponseHandler(CustomHttpResponseHandler responseHandler) {
		mResponseHandler = responseHandler;
	}

	public BasicResponse parseResponseBase(JSONObject json) {
		BasicResponse response = null;

		try {
			response = new BasicResponse(json);
			// A non-success status keeps the plain BasicResponse, so subclass parsing and its side
			// effects run only on success.
			if (response.status == SDKConstants.API_HTTP_SUCCESS_STATUS) {
				response = parseResponse(json);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A malformed body becomes an error response with the JSON error status, so callers
			// get a response rather than the exception.
			response = new BasicResponse(SDKConstants.ERROR_HTTP_JSON_STATUS, "服务器数据解析错误");
		}

		return response;
	}

	protected BasicResponse parseResponse(JSONObject json) throws JSONException {
		return new BasicResponse(json);
	}

}
