/*
 * Queries the lottery activity for a device and, on status 0, reads the join flag and the
 * activity's details. isjoin comes from the top level of the reply, while the Lottery fields come
 * from the nested "data" object. The whole reply is logged at debug level before parsing.
 */
package com.norveren.tv.room.net;

import android.util.Log;

import com.loopj.android.http.RequestParams;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.tv.room.net.http.BasicResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class InfoAPIQuerylotteryactivity extends BaseInfoAPI {

	private static final String RELATIVE_URL = SDKConstants.TEAROOM_SERVER_URL + "/querylotteryactivity" + ".action";

	private String deviceid;

	public InfoAPIQuerylotteryactivity(String deviceid) {
		super();
		this.deviceid = deviceid;
	}

	@Override
	public RequestParams getRequestParams() {
		RequestParams ret = super.getRequestParams();
		ret.put("deviceid", deviceid);
		return ret;
	}

	@Override
	public InfoAPIQuerylotteryactivityResponse parseResponse(JSONObject json) throws JSONException {
		InfoAPIQuerylotteryactivityResponse infoAPIQuerycartoondetailbyidResponse = new InfoAPIQuerylotteryactivityResponse(json);
		return infoAPIQuerycartoondetailbyidResponse;
	}

	@Override
	public String getUrl() {
		return RELATIVE_URL;
	}

	public class InfoAPIQuerylotteryactivityResponse extends BasicResponse {
		public InfoAPIQuerylotteryactivityResponse(JSONObject json) throws JSONException {
			super(json);
			if (this.status == 0) {
				 Log.d("TEA", "dat: " +  json.toString());
				// This read sits outside the try block, so a missing "isjoin" throws JSONException
				// out of parseResponse. Problems inside "data" are caught instead.
				isjoin = json.getString("isjoin");
				// Any exception while reading "data" is caught and printed, and lottery may then
				// be non-null but only partly filled. For example, a missing "endtime" leaves
				// activityid and starttime set but endtime, lotterynum and bgimage null.
				try{

					JSONObject object = json.getJSONObject("data");
					lottery = new Lottery();
					lottery.setActivityid(object.getString("activityid"));
					lottery.setStarttime(object.getString("starttime"));
					lottery.setEndtime(object.getString("endtime"));
					lottery.setLotterynum(object.getString("lotterynum"));
					lottery.setBgimage(object.getString("bgimage"));
				}catch (Exception e) {
					e.printStackTrace();
				}
			
			}
		}

		public Lottery lottery;

		public String isjoin;
	}

	/**
	 * Plain holder for one lottery activity; every value is kept as the string received.
	 */
	public class Lottery{

		private String activityid;
		private String starttime;
		private String endtime;
		private String lotterynum;
		private String bgimage;
		public String getActivityid() {
			return activityid;
		}
		public void setActivityid(String activityid) {
			this.activityid = activityid;
		}
		public String getStarttime() {
			return starttime;
		}
		public void setStarttime(String starttime) {
			this.starttime = starttime;
		}
		public String getEndtime() {
			return endtime;
		}
		public void setEndtime(String endtime) {
			this.endtime = endtime;
		}
		public String getLotterynum() {
			return lotterynum;
		}
		public void setLotterynum(String lotterynum) {
			this.lotterynum = lotterynum;
		}
		public String getBgimage() {
			return bgimage;
		}
		public void setBgimage(String bgimage) {
			this.bgimage = bgimage;
		}

		
	}
	
}
