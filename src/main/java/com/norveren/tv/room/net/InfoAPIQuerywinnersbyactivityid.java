/*
 * Lists the winners of an activity. It sends deviceid and activityid, and on status 0 turns each
 * entry of the "data" array into an AwardPhone holding an award name and a phone number. The full
 * reply is logged at debug level before parsing.
 */
package com.norveren.tv.room.net;

import android.util.Log;

import com.loopj.android.http.RequestParams;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.tv.room.net.http.BasicResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InfoAPIQuerywinnersbyactivityid extends BaseInfoAPI {

	private static final String RELATIVE_URL = SDKConstants.TEAROOM_SERVER_URL + "/querywinnersbyactivityid" + ".action";

	private String deviceid;

	private String activityid;
	public InfoAPIQuerywinnersbyactivityid(String deviceid,String activityid) {
		super();
		this.deviceid = deviceid;
		this.activityid = activityid;
	}

	@Override
	public RequestParams getRequestParams() {
		RequestParams ret = super.getRequestParams();
		ret.put("deviceid", deviceid);
		ret.put("activityid", activityid);
		return ret;
	}

	@Override
	public InfoAPIQuerywinnersbyactivityidResponse parseResponse(JSONObject json) throws JSONException {
		InfoAPIQuerywinnersbyactivityidResponse infoAPIQuerycartoondetailbyidResponse = new InfoAPIQuerywinnersbyactivityidResponse(json);
		return infoAPIQuerycartoondetailbyidResponse;
	}

	@Override
	public String getUrl() {
		return RELATIVE_URL;
	}

	public class InfoAPIQuerywinnersbyactivityidResponse extends BasicResponse {
		public InfoAPIQuerywinnersbyactivityidResponse(JSONObject json) throws JSONException {
			super(json);
			if (this.status == 0) {
				 Log.d("TEA", "dat: " +  json.toString());
					JSONArray objectArr = null;
					// A JSONException from any entry is caught, and entries added before it stay
					// in awardPhoneList. If the third entry lacks "phonenum", the list keeps the
					// first two.
					try{

						objectArr = json.getJSONArray("data");
						
						for(int i = 0; i < objectArr.length(); i ++){
							JSONObject  object = objectArr.getJSONObject(i);
							AwardPhone awardPhone = new AwardPhone();
							awardPhone.setAwardname(object.getString("awardname"));
							awardPhone.setPhonenum(object.getString("phonenum"));
							awardPhoneList.add(awardPhone);
						}
						
					
					}catch (JSONException e) {
						e.printStackTrace();
					}
				// no "data" array in the response means there are no winners
				if(null == objectArr){
					Log.d("TEA", "object empty");
					isEmpty = true;
				}
			
			}
		}
		public boolean isEmpty = false;
		/**
		 * Created empty for every response, so it is never null, even when status is not 0.
		 */
		public List<AwardPhone> awardPhoneList = new ArrayList<InfoAPIQuerywinnersbyactivityid.AwardPhone>();
	}

/**
 * Holder for one winner row as received from the server.
 */
public class AwardPhone{
	
	
	private String awardname;
	private String phonenum;
	public String getAwardname() {
		return awardname;
	}
	public void setAwardname(String awardname) {
		this.awardname = awardname;
	}
	public String getPhonenum() {
		return phonenum;
	}
	public void setPhonenum(String phonenum) {
		this.phonenum = phonenum;
	}
	
	
	
}
	
}
