/*
 * Logs a click on a video section by sending the device id and the clicked section id, along with
 * the fixed SDK channel id, to the server. The response only flags success.
 */
package com.norveren.tv.room.net;

import android.util.Log;

import com.loopj.android.http.RequestParams;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.tv.room.net.http.BasicResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点击日志接口
 * 
 */
public class InfoSaveuserbrowsevideotypelog extends BaseInfoAPI {
	private final static String RELATIVE_URL = SDKConstants.TEAROOM_SERVER_URL + "/saveuserbrowsevideotypelog" + ".action";

	public String deviceid;
	public String videotypeid;

	/**
	 * @param deviceid
	 *            设备id
	 * @param videotypeid
	 *            点击的版块id
	 * 
	 */
	public InfoSaveuserbrowsevideotypelog(String deviceid, String videotypeid) {
		Log.d("TEA", "InfoSaveuserbrowsevideotypelog");
		this.deviceid = deviceid;
		this.videotypeid = videotypeid;
	}

	@Override
	public String getUrl() {
		return RELATIVE_URL;
	}

	@Override
	public RequestParams getRequestParams() {
		// The base parameters are kept and extended, so these three fields are sent alongside
		// whatever common fields the base class adds.
		RequestParams ret = super.getRequestParams();

		// 频道id
		ret.put("channelsid", SDKConstants.TEA_CHANNELID);
		ret.put("deviceid", deviceid);
		// 点击的版块id
		ret.put("videotypeid", videotypeid);

		return ret;
	}

	public class InfoSaveuserbrowsevideotypelogResponse extends BasicResponse {
		/**
		 * Set to true only when the base response reports status 0 and left false for any other
		 * status; it is package-private.
		 */
		boolean ret = false;

		public InfoSaveuserbrowsevideotypelogResponse(JSONObject json) throws JSONException {
			super(json);
			if (status == 0) {
				ret = true;
			}
		}
	}

	@Override
	public InfoSaveuserbrowsevideotypelogResponse parseResponse(JSONObject json) throws JSONException {
		return new InfoSaveuserbrowsevideotypelogResponse(json);
	}
}
