/*
 * Requests the sensitive-word filter table for the fixed SDK channel and the given device. On
 * status 0 it returns the table's two fields as a two-element array.
 */
package com.norveren.tv.room.net;

import com.loopj.android.http.RequestParams;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.tv.room.net.http.BasicResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取敏感字过滤表
 * 
 */
public class InfoQuerybarragesensitiveword extends BaseInfoAPI {
	private final static String RELATIVE_URL = SDKConstants.TEAROOM_SERVER_URL + "/querybarragesensitiveword" + ".action";

	public String deviceid;

	/**
	 * @param deviceid
	 *            设备ID
	 * 
	 */
	public InfoQuerybarragesensitiveword(String deviceid) {
		this.deviceid = deviceid;
	}

	@Override
	public String getUrl() {
		return RELATIVE_URL;
	}

	@Override
	public RequestParams getRequestParams() {
		RequestParams ret = super.getRequestParams();

		// 频道ID
		ret.put("channelsid", SDKConstants.TEA_CHANNELID);
		// 设备ID
		ret.put("deviceid", deviceid);

		return ret;
	}

	public class InfoQuerybarragesensitivewordResponse extends BasicResponse {
		/**
		 * Index 0 holds "sensitivewordcode" and index 1 holds "sensitiveword"; the array stays
		 * null for any status other than 0.
		 */
		public String[] mDanmukey = null;

		public InfoQuerybarragesensitivewordResponse(JSONObject json) throws JSONException {
			super(json);
			if (status == 0) {
				mDanmukey = new String[2];
				// "data" must be an object here, not an array. A missing "data" or either key
				// throws JSONException from the constructor.
				JSONObject mDataObj = json.getJSONObject("data");
				mDanmukey[0] = mDataObj.getString("sensitivewordcode");
				mDanmukey[1] = mDataObj.getString("sensitiveword");
			}
		}
	}

	@Override
	public InfoQuerybarragesensitivewordResponse parseResponse(JSONObject json) throws JSONException {
		return new InfoQuerybarragesensitivewordResponse(json);
	}
}
