/*
 * Sends a device id and token to the third-party login endpoint and, on status 0, turns the reply
 * into a logged-in TEAAccount. The response constructor has side effects: it marks any previous
 * Main.userAccount as not logged in and saves it, saves the new account to TeaSDK.localDB, and
 * makes the new account the current Main.userAccount.
 */
package com.norveren.tv.room.net;

import android.util.Log;

import com.loopj.android.http.RequestParams;
import com.norveren.sdk.TeaSDK;
import com.norveren.sdk.model.TEAAccount;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.tv.room.Main;
import com.norveren.tv.room.net.http.BasicResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class InfoAPICantvthirdlogin extends BaseInfoAPI {
	private static final String RELATIVE_URL = SDKConstants.TEAROOM_SERVER_URL
			+ "/cantvthirdlogin" + ".action";
	public String deviceid;
	public String token;

	public InfoAPICantvthirdlogin(String deviceid,String token) {
		this.deviceid = deviceid;
		this.token = token;
	}
	

	@Override
	public RequestParams getRequestParams() {
		RequestParams ret = super.getRequestParams();
		ret.put("token", token);
		ret.put("deviceid", deviceid);
		return ret;
	}

	@Override
	public InfoAPICantvthirdloginResponse parseResponse(JSONObject json)
			throws JSONException {
		return new InfoAPICantvthirdloginResponse(json);
	}

	public String getUrl() {
		return RELATIVE_URL;
	}

	public class InfoAPICantvthirdloginResponse extends BasicResponse {

		public TEAAccount mTeaAccount;

		public InfoAPICantvthirdloginResponse(JSONObject json) throws JSONException {
			super(json);
			if(status == 0){
				// Every field below is required; a missing key throws JSONException before
				// anything is saved, so the stored accounts and Main.userAccount stay unchanged.
				String tokenid = json.getString("tokenid");
				JSONObject data = json.getJSONObject("data");
				TEAAccount teaAccount = new TEAAccount();
				teaAccount.setUserid(data.getString("userid"));
				teaAccount.setUsername(data.getString("username"));
				teaAccount.setTeamoney(data.getInt("teamoney"));
				teaAccount.setEmail(data.getString("email"));
				teaAccount.setUserhead(data.getString("userhead"));
				Log.e("ceshi", "userhead="+data.getString("userhead"));
				teaAccount.setCouponnum(data.getInt("couponnum"));
				teaAccount.setTokenid(tokenid);
				teaAccount.setLogintype(0);
				teaAccount.setUid(data.getString("uid"));
				teaAccount.setIslogin(TEAAccount.ACCOUNT_LOGIN);
				teaAccount.setLogintype(0);
				teaAccount.setDate(data.getLong("logintime"));
				teaAccount.setIsthirdlogin(data.getString("isthirdlogin"));
				// The old account is demoted and saved first, so the local store does not keep it
				// marked as logged in next to the new one.
				if (Main.userAccount != null) {
					Main.userAccount.setIslogin(TEAAccount.ACCOUNT_NO_LOGIN);
					TeaSDK.localDB.saveTEAAccount(Main.userAccount);
				}
				TeaSDK.localDB.saveTEAAccount(teaAccount);
				Main.userAccount = teaAccount;
			}
		}

	}
}
