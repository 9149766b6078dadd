/*
 * Requests a login QR code for the given device and channel. On status 0 it keeps the image value
 * of the first data entry as imageCode.
 */
package com.norveren.tv.room.net;

import com.loopj.android.http.RequestParams;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.tv.room.net.http.BasicResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信登陆-生成二维码
 */
public class InfoAPILoginThird extends BaseInfoAPI {
	private static final String RELATIVE_URL = SDKConstants.TEAROOM_SERVER_URL
			+ "/createweixinloginqrcode" + ".action";

	private final String deviceid;
	
	private final String channelsid;

	public InfoAPILoginThird(String deviceid,String channelsid) {
		this.deviceid = deviceid;
		this.channelsid = channelsid;
	}

	@Override
	public RequestParams getRequestParams() {
		RequestParams ret = super.getRequestParams();
		ret.put("deviceid", deviceid);
		ret.put("channelsid", channelsid);
		return ret;
	}

	@Override
	public InfoAPILoginThirdResponse parseResponse(JSONObject json)
			throws JSONException {
		return new InfoAPILoginThirdResponse(json);
	}

	@Override
	public String getUrl() {
		return RELATIVE_URL;
	}

	public class InfoAPILoginThirdResponse extends BasicResponse {

		/**
		 * Left null unless status is 0.
		 */
		public String imageCode;

		public InfoAPILoginThirdResponse(JSONObject json) throws JSONException {
			super(json);
			if (status == 0) {
				// data must be an array holding at least one object: getJSONObject(0) throws on an
				// empty array, and entries after the first are ignored.
				JSONArray jsonArray = json.getJSONArray("data");
				JSONObject dataObj = jsonArray.getJSONObject(0);
				imageCode = dataObj.getString("image");
			}
		}
	}

}
