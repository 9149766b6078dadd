/*
 * Asks the server for the status of an order, identified by the account's user id and an order id.
 * It does not override parseResponse, so a successful reply comes back as a plain BasicResponse
 * with only the status fields.
 */
package com.norveren.tv.room.net;

import com.loopj.android.http.RequestParams;
import com.norveren.sdk.model.TEAAccount;
import com.norveren.sdk.util.SDKConstants;

public class InfoAPICheckDepositOrder extends BaseInfoAPI {
	private final TEAAccount teaAccount;
	private final String orderid;
	
	public String RELATIVE_URL = SDKConstants.TEAROOM_SERVER_URL + "/queryorderstatus" + ".action";

	public InfoAPICheckDepositOrder(TEAAccount teaAccount,String orderid) {
		this.teaAccount = teaAccount;
		this.orderid = orderid;
	}

	@Override
	public RequestParams getRequestParams() {
		RequestParams ret = super.getRequestParams();
		ret.put("userid", teaAccount.getUserid());
		ret.put("orderid", orderid);
		return ret;
	}

	@Override
	public String getUrl() {
		return RELATIVE_URL;
	}
	

}
