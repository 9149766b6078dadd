/*
 * Asks the server for an account's balance fields and writes the reply back into the account
 * object the caller passed in. getRequestParams adds that account's userid and tokenid to the base
 * parameters. getUrl returns the fixed endpoint, and parseResponse wraps the JSON in the inner
 * response type. The response is an inner class that reads the outer teaAccount, so on status 0
 * the caller's own account object is changed in place.
 */
package com.norveren.tv.room.net;

import com.loopj.android.http.RequestParams;
import com.norveren.sdk.model.TEAAccount;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.tv.room.net.http.BasicResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class InfoAPIQueryUserTeaMoney extends BaseInfoAPI {

	private static final String RELATIVE_URL = SDKConstants.TEAROOM_SERVER_URL + "/queryuserteamoney" + ".action";

	private static final String PARAMS_USERID = "userid";
	private static final String PARAMS_TOKENID = "tokenid";

	private TEAAccount teaAccount;

	public InfoAPIQueryUserTeaMoney(TEAAccount teaAccount) {
		super();
		this.teaAccount = teaAccount;
	}

	@Override
	public InfoAPIQueryUserTeaMoneyResponse parseResponse(JSONObject json) throws JSONException {
		InfoAPIQueryUserTeaMoneyResponse infoAPIQueryUserTeaMoneyResponse = new InfoAPIQueryUserTeaMoneyResponse(json);
		return infoAPIQueryUserTeaMoneyResponse;
	}

	@Override
	public RequestParams getRequestParams() {
		RequestParams ret = super.getRequestParams();
		ret.put(PARAMS_USERID, teaAccount.getUserid());
		ret.put(PARAMS_TOKENID, teaAccount.getTokenid());
		return ret;
	}

	@Override
	public String getUrl() {
		return RELATIVE_URL;
	}

	public class InfoAPIQueryUserTeaMoneyResponse extends BasicResponse {

	
		public InfoAPIQueryUserTeaMoneyResponse(JSONObject json) throws JSONException {
			super(json);
			if (this.status == 0) {

				// This reuses the request's own account instance rather than a copy, so the new
				// teamoney and couponnum show up on the object the caller holds. getInt throws
				// JSONException if a key is missing or not numeric. A bad "couponnum" therefore
				// leaves teamoney already updated.
				mTeaAccount = InfoAPIQueryUserTeaMoney.this.teaAccount;
				int teamoney = json.getInt("teamoney");
				mTeaAccount.setTeamoney(teamoney);
				mTeaAccount.setCouponnum(json.getInt("couponnum"));
			}
		}
		/**
		 * Stays null when status is not 0.
		 */
		public TEAAccount mTeaAccount;
	}

}
