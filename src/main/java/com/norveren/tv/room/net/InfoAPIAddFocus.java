/*
 * Builds a focus request whose endpoint comes from the action string given to the constructor. It
 * sends the device id, the focus value and a fixed type of "2", and its response only logs the
 * server message on status 0.
 */
package com.norveren.tv.room.net;

import android.util.Log;

import com.loopj.android.http.RequestParams;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.tv.room.net.http.BasicResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class InfoAPIAddFocus extends BaseInfoAPI {
	private String RELATIVE_URL;
	public String deviceid;
	public String focusValue;
	public String type;
	public String action;

	public InfoAPIAddFocus(String deviceid, String focusValue, String action) {
		super();
		this.deviceid = deviceid;
		this.focusValue = focusValue;
		this.type = "2";
		this.action = action;
		// The URL is fixed here, so changing the action field later does not change the endpoint;
		// an action of "add" yields TEAROOM_SERVER_URL + "/add.action".
		RELATIVE_URL = SDKConstants.TEAROOM_SERVER_URL + "/"
				+ action + ".action";
	}

	@Override
	public RequestParams getRequestParams() {
		RequestParams ret = super.getRequestParams();
		ret.put("deviceid", deviceid);
		ret.put("focusValue", focusValue);
		ret.put("type", type);
		return ret;
	}

	@Override
	public InfoAPIAddFocusResponse parseResponse(JSONObject json)
			throws JSONException {
		return new InfoAPIAddFocusResponse(json);
	}

	public String getUrl() {
		return RELATIVE_URL;
	}

	public class InfoAPIAddFocusResponse extends BasicResponse {
		public String typename;
		public String isfoucs;
		public String description;

		public InfoAPIAddFocusResponse(JSONObject json) throws JSONException {
			super(json);
			if (status == 0) {
				// getString throws JSONException if "msg" is missing, and parseResponseBase turns
				// that into a JSON error response.
				Log.d("TEA", json.getString("msg").toString());
			}
		}
	}
}
