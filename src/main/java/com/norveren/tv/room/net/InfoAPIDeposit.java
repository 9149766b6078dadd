/*
 * Fetches the platform's top-up options for a user and parses them into DepositBlockModel entries.
 * Only the user id is added to the base parameters, and no token is sent. parseResponse wraps the
 * JSON in InfoAPIDepositResponse, which reads the data array when status is 0.
 */
package com.norveren.tv.room.net;

import com.loopj.android.http.RequestParams;
import com.norveren.sdk.model.TEAAccount;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.tv.room.model.DepositBlockModel;
import com.norveren.tv.room.net.http.BasicResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 平台支付策略查询接口
 *充值列表
 */
public class InfoAPIDeposit extends BaseInfoAPI {

	// 固定不变
	private static final String RELATIVE_URL = SDKConstants.TEAROOM_SERVER_URL + "/querypaystrategy" +".action";
	public TEAAccount teaAccount;

	public InfoAPIDeposit(TEAAccount teaAccount) {
		this.teaAccount = teaAccount;
	}

	@Override
	public RequestParams getRequestParams() {
		RequestParams ret = super.getRequestParams();
		ret.put("userid", teaAccount.getUserid());
		return ret;
	}

	@Override
	public InfoAPIDepositResponse parseResponse(JSONObject json)
			throws JSONException {
		return new InfoAPIDepositResponse(json);
	}

	public class InfoAPIDepositResponse extends BasicResponse {
		public List<DepositBlockModel> mList = null;

		public InfoAPIDepositResponse(JSONObject json) throws JSONException {
			super(json);
			// On a nonzero status, mList is left null. A missing data key, or a missing field in
			// any entry, throws JSONException and aborts the whole parse.
			if (status == 0) {
				mList = new ArrayList<DepositBlockModel>();
				JSONArray dataArray = json.getJSONArray("data");
				for (int i = 0; i < dataArray.length(); i++){
					DepositBlockModel blockModel = new DepositBlockModel();
					JSONObject dataObj = dataArray.getJSONObject(i);
					blockModel.setPaymoney(dataObj.getString("paymoney"));
					// The psid read here is the same kind of strategy id that InfoAPIDepositAction
					// takes as its psid parameter.
					blockModel.setPsid(dataObj.getString("psid"));
					blockModel.setPsname(dataObj.getString("psname"));
					blockModel.setPresentmoney(dataObj.getString("presentmoney"));
					mList.add(blockModel);
				    }
			    }
		     }
	}

	@Override
	public String getUrl() {
		return RELATIVE_URL;
	}

}
