/*
 * Queries a user's top-up history by adding the account's user id and token to the base
 * parameters. No response parser is defined in this class, so parsing falls to BaseInfoAPI's own
 * handling.
 */
package com.norveren.tv.room.net;

import com.loopj.android.http.RequestParams;
import com.norveren.sdk.model.TEAAccount;
import com.norveren.sdk.util.SDKConstants;

/**
 * 用户充值记录查询
 *
 */
public class InfoAPIDepositRecord extends BaseInfoAPI {

	// 固定不变
	public String RELATIVE_URL = SDKConstants.TEAROOM_SERVER_URL + "/queryusertopuprecord" +".action";
	public TEAAccount teaAccount;

	public InfoAPIDepositRecord(TEAAccount teaAccount) {
		this.teaAccount = teaAccount;
	}

	@Override
	public RequestParams getRequestParams() {
		RequestParams ret = super.getRequestParams();
		ret.put("userid", teaAccount.getUserid());
		ret.put("tokenid", teaAccount.getTokenid());
		return ret;
	}

	@Override
	public String getUrl() {
		return RELATIVE_URL;
	}

}
