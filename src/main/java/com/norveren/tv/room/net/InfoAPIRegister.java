/*
 * Registers a user by sending userid, a fixed registertype of 2, and the confirm code under the
 * key "checkcode". The endpoint is an instance field with a setter. getUrl returns whatever was
 * last set, starting from the register endpoint.
 */
package com.norveren.tv.room.net;

import com.loopj.android.http.RequestParams;
import com.norveren.sdk.util.SDKConstants;

public class InfoAPIRegister extends BaseInfoAPI {

	private String RELATIVE_URL = SDKConstants.TEAROOM_SERVER_URL + "/userregister" + ".action";

	private final String userid;
	private final String confirmcode;

	public InfoAPIRegister(String userid, String confirmcode) {
		super();
		this.userid = userid;
		this.confirmcode = confirmcode;
	}

	@Override
	public RequestParams getRequestParams() {
		RequestParams ret = super.getRequestParams();
		ret.put("userid", userid);
		ret.put("registertype", 2);
		ret.put("checkcode", confirmcode);
		return ret;
	}

	public String getRELATIVE_URL() {
		return RELATIVE_URL;
	}
	/**
	 * Changes only this instance's URL. getUrl reads the field on each call, so the value present
	 * at that moment is the one used.
	 */
	public void setRELATIVE_URL(String rELATIVE_URL) {
		RELATIVE_URL = rELATIVE_URL;
	}
	@Override
	public String getUrl() {
		return RELATIVE_URL;
	}


	

}
