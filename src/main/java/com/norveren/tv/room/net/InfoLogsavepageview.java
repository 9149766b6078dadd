/*
 * Sends a page-view log record to the server with the page, parent tag, clicked region, title and
 * click index, plus the fixed SDK channel id and the device id. The constructor captures every
 * value once and turns the int click index into a string. getRequestParams copies the stored
 * values onto the base parameters. The response only records whether the server returned status 0.
 */
package com.norveren.tv.room.net;

import android.util.Log;

import com.loopj.android.http.RequestParams;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.tv.room.net.http.BasicResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 停留页面接口
 * 
 */
public class InfoLogsavepageview extends BaseInfoAPI {
	private final static String RELATIVE_URL = SDKConstants.TEAROOM_SERVER_URL + "/logsavepageview" + ".action";
	public String deviceid;
	public String pageid;
	public String ctype;
	public String viewid;
	public String pagename;
	public String viewname;
	public String mrid;
	public String viewindex;

	/**
	 * @param deviceid
	 *            设备id
	 * @param pageid
	 *            页面id
	 * @param ctype
	 *            父页面tag
	 * @param viewid
	 *            点击区域ID
	 * @param pagename
	 *            页面名称
	 * @param viewname
	 *            点击标题
	 * @param mrid
	 *            mrid
	 * @param viewindex
	 *            点击序号
	 * 
	 */
	public InfoLogsavepageview(String deviceid, String pageid, String ctype, String viewid, String pagename, String viewname, String mrid, int viewindex) {
		Log.d("TEA", "InfoLogsavepageview");
		this.deviceid = deviceid;
		this.pageid = pageid;
		this.ctype = ctype;
		this.viewid = viewid;
		this.pagename = pagename;
		this.viewname = viewname;
		this.mrid = mrid;
		// Stored as text so it can be put like the other parameters; for example, index 3 is sent
		// as "3".
		this.viewindex = String.valueOf(viewindex);
	}

	@Override
	public String getUrl() {
		return RELATIVE_URL;
	}

	@Override
	public RequestParams getRequestParams() {
		// The base parameters are extended rather than replaced, so whatever common fields they
		// hold go out with every page-view record.
		RequestParams ret = super.getRequestParams();

		// 频道id
		ret.put("channelsid", SDKConstants.TEA_CHANNELID);
		ret.put("deviceid", deviceid);
		// 页面id
		ret.put("pageid", pageid);
		// 父页面tag
		ret.put("ctype", ctype);
		// 点击区域ID
		ret.put("viewid", viewid);
		// 页面名称
		ret.put("pagename", pagename);
		// 点击标题
		ret.put("viewname", viewname);
		ret.put("mrid", mrid);
		// 点击序号
		ret.put("viewindex", viewindex);

		return ret;
	}

	public class InfoLogsavepageviewResponse extends BasicResponse {
		/**
		 * True only when status is 0; it is package-private, so only code in this package can read
		 * the outcome.
		 */
		boolean ret = false;

		public InfoLogsavepageviewResponse(JSONObject json) throws JSONException {
			super(json);
			if (status == 0) {
				ret = true;
			}
		}
	}

	@Override
	public InfoLogsavepageviewResponse parseResponse(JSONObject json) throws JSONException {
		return new InfoLogsavepageviewResponse(json);
	}
}
