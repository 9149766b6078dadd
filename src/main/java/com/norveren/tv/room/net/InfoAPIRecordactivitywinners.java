/*
 * Reports one activity winner to the server. The request carries deviceid, activityid, phonenum,
 * awardid and awardname on top of the base parameters. The response type reads nothing beyond what
 * its base class reads, and on status 0 it only logs the full reply at debug level. Callers
 * therefore learn the outcome from the inherited status alone.
 */
package com.norveren.tv.room.net;

import android.util.Log;

import com.loopj.android.http.RequestParams;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.tv.room.net.http.BasicResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class InfoAPIRecordactivitywinners extends BaseInfoAPI {

	private static final String RELATIVE_URL = SDKConstants.TEAROOM_SERVER_URL + "/recordactivitywinners" + ".action";

	private String deviceid;
	private String activityid;
	private String phonenum;
	private String awardid;
	private String awardname;

	/**
	 * All five values are sent as given; none is checked here. The fields are private with no
	 * setters, so they do not change after construction.
	 */
	public InfoAPIRecordactivitywinners(String deviceid, String activityid, String phonenum, String awardid,
			String awardname) {
		super();
		this.deviceid = deviceid;
		this.activityid = activityid;
		this.phonenum = phonenum;
		this.awardid = awardid;
		this.awardname = awardname;
	}

	@Override
	public RequestParams getRequestParams() {
		RequestParams ret = super.getRequestParams();
		ret.put("deviceid", deviceid);
		ret.put("activityid", activityid);
		ret.put("phonenum", phonenum);
		ret.put("awardid", awardid);
		ret.put("awardname", awardname);
		return ret;
	}

	@Override
	public InfoAPIRecordactivitywinnersResponse parseResponse(JSONObject json) throws JSONException {
		InfoAPIRecordactivitywinnersResponse infoAPIQuerycartoondetailbyidResponse = new InfoAPIRecordactivitywinnersResponse(json);
		return infoAPIQuerycartoondetailbyidResponse;
	}

	@Override
	public String getUrl() {
		return RELATIVE_URL;
	}

	public class InfoAPIRecordactivitywinnersResponse extends BasicResponse {
		public InfoAPIRecordactivitywinnersResponse(JSONObject json) throws JSONException {
			super(json);
			if (this.status == 0) {
				 Log.d("TEA", "dat: " +  json.toString());
			
			
			}
		}
	}
}
