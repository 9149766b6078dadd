/*
 * Reports one video viewing record: which video, its type, the window size, and the start, end and
 * duration values. The constructor converts the three long values to strings once, so
 * getRequestParams can put every field directly onto the base parameters. The response only flags
 * whether status was 0.
 */
package com.norveren.tv.room.net;

import android.util.Log;

import com.loopj.android.http.RequestParams;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.tv.room.net.http.BasicResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频日志统计
 * 
 */
public class InfoVideodurationlog extends BaseInfoAPI {
	private final static String RELATIVE_URL = SDKConstants.TEAROOM_SERVER_URL + "/videodurationlog" + ".action";
	public String deviceid;
	public String parameterid;
	public String durationtime;
	public String type;
	public String starttime;
	public String endtime;
	public String screensize;

	/**
	 * @param deviceid
	 *            设备id
	 * @param parameterid
	 *            点击的视频id
	 * @param durationtime
	 *            时长
	 * @param type
	 *            类型
	 * @param starttime
	 *            开始时间
	 * @param endtime
	 *            结束时间
	 * @param screensize
	 *            窗口大小
	 * 
	 */
	public InfoVideodurationlog(String deviceid, String parameterid, long durationtime, String type, long starttime, long endtime, String screensize) {
		this.deviceid = deviceid;
		this.parameterid = parameterid;
		// The longs are sent as plain decimal text in whatever unit the caller used; for example,
		// 90000 becomes "90000". Nothing checks that endtime minus starttime equals durationtime.
		this.durationtime = String.valueOf(durationtime);
		this.type = type;
		this.starttime = String.valueOf(starttime);
		this.endtime = String.valueOf(endtime);
		this.screensize = screensize;
		// Logs the already-converted text, so the logged duration matches the value that is sent.
		Log.d("TEA", "InfoVideodurationlog: " + this.durationtime);
	}

	@Override
	public String getUrl() {
		return RELATIVE_URL;
	}

	@Override
	public RequestParams getRequestParams() {
		RequestParams ret = super.getRequestParams();

		// 频道id
		ret.put("channelsid", SDKConstants.TEA_CHANNELID);

		// 设备id
		ret.put("deviceid", deviceid);
		// 点击的视频id
		ret.put("parameterid", parameterid);
		// 时长
		ret.put("durationtime", durationtime);
		// 类型
		ret.put("type", type);
		// 开始时间
		ret.put("starttime", starttime);
		// 结束时间
		ret.put("endtime", endtime);
		// 窗口大小
		ret.put("screensize", screensize);

		return ret;
	}

	public class InfoVideodurationlogResponse extends BasicResponse {
		/**
		 * True only when the base response reports status 0.
		 */
		boolean ret = false;

		public InfoVideodurationlogResponse(JSONObject json) throws JSONException {
			super(json);
			if (status == 0) {
				ret = true;
			}
		}
	}

	@Override
	public InfoVideodurationlogResponse parseResponse(JSONObject json) throws JSONException {
		return new InfoVideodurationlogResponse(json);
	}
}
