/*
 * Starts an SMS login for a user on a channel. It sends userid and channelsid with the base
 * parameters to the login endpoint and wraps the reply in a response type that adds no fields of
 * its own. The URL is a per-instance field with no setter, so it keeps the login endpoint.
 */
package com.norveren.tv.room.net;

import com.loopj.android.http.RequestParams;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.tv.room.net.http.BasicResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class InfoAPISMSLogin extends BaseInfoAPI {


	private String RELATIVE_URL = SDKConstants.TEAROOM_SERVER_URL + "/smslogin" + ".action";

	private final String userid;
	private final String channelsid;

	/**
	 * The constructor takes channelsid first, then userid. Swapping the arguments at a call site
	 * sends each value under the other key.
	 */
	public InfoAPISMSLogin(String channelsid, String userid) {
		super();
		this.userid = userid;
		this.channelsid = channelsid;
	}

	
	@Override
	public InfoAPISMSLoginResponse parseResponse(JSONObject json) throws JSONException {
		InfoAPISMSLoginResponse infoAPISMSLoginResponse = new InfoAPISMSLoginResponse(json);
		return infoAPISMSLoginResponse;
	}



	@Override
	public RequestParams getRequestParams() {
		RequestParams ret = super.getRequestParams();
		ret.put("userid", userid);
		ret.put("channelsid", channelsid);
		return ret;
	}

	@Override
	public String getUrl() {
		return RELATIVE_URL;
	}




	public class InfoAPISMSLoginResponse extends BasicResponse{


		public InfoAPISMSLoginResponse(JSONObject json) throws JSONException {
			super(json);
			// The status check has an empty body, so the response carries only what its base class
			// reads, on success and failure alike.
			if(this.status != 0){
				
			
			
			}
		}
	}
}
