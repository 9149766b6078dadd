/*
 * Starts a top-up for a chosen payment strategy and parses back an order id plus a list of named
 * payment code images. The request carries the user id, the token, the strategy id and a fixed
 * source value of 1. On a status of 0, the response reads orderid from the top level and the
 * images from the data array.
 */
package com.norveren.tv.room.net;

import com.loopj.android.http.RequestParams;
import com.norveren.sdk.model.TEAAccount;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.tv.room.model.PayCodeImageModel;
import com.norveren.tv.room.net.http.BasicResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值
 */
public class InfoAPIDepositAction extends BaseInfoAPI {

	// 固定不变
	private static final String RELATIVE_URL = SDKConstants.TEAROOM_SERVER_URL + "/topup" +".action";
	public TEAAccount teaAccount;
	public String psid;

	/**
	 * @param teaAccount
	 * @param psid 策略id
	 */
	public InfoAPIDepositAction(TEAAccount teaAccount,String psid) {
		this.teaAccount = teaAccount;
		this.psid = psid;
	}

	@Override
	public RequestParams getRequestParams() {
		RequestParams ret = super.getRequestParams();
		ret.put("userid", teaAccount.getUserid());
		ret.put("tokenid", teaAccount.getTokenid());
		ret.put("psid", psid);//支付策略ID
		// This is a fixed source value, and the class offers no way to send any other.
		ret.put("topupsource", 1);//充值来源

		return ret;
	}

	@Override
	public InfoAPIDepositActionResponse parseResponse(JSONObject json)
			throws JSONException {
		return new InfoAPIDepositActionResponse(json);
	}

	public class InfoAPIDepositActionResponse extends BasicResponse {
		public List<PayCodeImageModel> mList = null;
		public String orderid;
		public InfoAPIDepositActionResponse(JSONObject json) throws JSONException {
			super(json);
			if (status == 0) {
				mList = new ArrayList<PayCodeImageModel>();
				JSONArray dataArray = json.getJSONArray("data");
				// orderid sits at the top level of the reply beside data, not inside it. Both keys
				// are read before the loop, so a reply missing either one throws before anything
				// is added to mList.
				orderid = json.getString("orderid");
				for (int i = 0; i < dataArray.length(); i++){
					JSONObject dataObj = dataArray.getJSONObject(i);
					PayCodeImageModel codeImageModel = new PayCodeImageModel();
					codeImageModel.setName(dataObj.getString("name"));
					codeImageModel.setBase64Image(dataObj.getString("image"));
					mList.add(codeImageModel);
				    }

			    }
		     }
	}

	@Override
	public String getUrl() {
		return RELATIVE_URL;
	}

}
