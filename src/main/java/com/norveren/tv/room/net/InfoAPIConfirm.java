/*
 * Requests an SMS code for a phone number, which is sent as the userid parameter alongside the
 * shared base parameters, and returns a plain BasicResponse.
 */
package com.norveren.tv.room.net;

import com.loopj.android.http.RequestParams;
import com.norveren.sdk.util.SDKConstants;

public class InfoAPIConfirm extends BaseInfoAPI {
	private String RELATIVE_URL = SDKConstants.TEAROOM_SERVER_URL
			+ "/sendsmscode" + ".action";

	private final String phone;

	/**
	 * @param phone
	 *            phone number sent as the "userid" parameter
	 */
	public InfoAPIConfirm(String phone) {
		this.phone = phone;
	}

	@Override
	public RequestParams getRequestParams() {
		RequestParams ret = super.getRequestParams();
		ret.put("userid", phone);
		return ret;
	}

	public String getRELATIVE_URL() {
		return RELATIVE_URL;
	}

	/**
	 * Replaces the endpoint that getUrl returns; call it before the request is sent.
	 */
	public void setRELATIVE_URL(String rELATIVE_URL) {
		RELATIVE_URL = rELATIVE_URL;
	}

	@Override
	public String getUrl() {
		return RELATIVE_URL;
	}
}
