/*
 * Fetches the pay records of the given account and turns each data entry into a PayRecordModel.
 * The request sends the account's userid and tokenid, and the response fills mList in server order
 * only when status is 0.
 */
package com.norveren.tv.room.net;

import com.loopj.android.http.RequestParams;
import com.norveren.sdk.model.TEAAccount;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.tv.room.model.PayRecordModel;
import com.norveren.tv.room.net.http.BasicResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InfoAPIPayRecord extends BaseInfoAPI {
	private static final String RELATIVE_URL = SDKConstants.TEAROOM_SERVER_URL + "/queryuserpayrecord" + ".action";

	/**
	 * Must be non-null by the time getRequestParams runs, because it is dereferenced there.
	 */
	public TEAAccount teaAccount;
	
	public InfoAPIPayRecord(TEAAccount teaAccount) {
		super();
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
	public InfoAPIPayRecordResponse parseResponse(JSONObject json) throws JSONException {
		return new InfoAPIPayRecordResponse(json);
	}

	@Override
	public String getUrl() {
		return RELATIVE_URL;
	}

	public class InfoAPIPayRecordResponse extends BasicResponse {

		/**
		 * Null when status is non-zero, and an empty list when data is an empty array.
		 */
		public List<PayRecordModel> mList = null;

		public InfoAPIPayRecordResponse(JSONObject json) throws JSONException {
			super(json);
			if (status != 0) {
				
			} else {
				mList = new ArrayList<PayRecordModel>();
				JSONArray jsonArray = json.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					PayRecordModel payRecordModel = new PayRecordModel();
					JSONObject dataObj = jsonArray.getJSONObject(i);
					
					// All seven fields are required: a missing one makes getString throw, and the
					// constructor fails without returning a partial list.
					payRecordModel.setPrno(dataObj.getString("prno"));
					payRecordModel.setGameico(dataObj.getString("gameico"));
					payRecordModel.setPaymoney(dataObj.getString("paymoney"));
					payRecordModel.setPaytype(dataObj.getString("paytype"));
					payRecordModel.setProductname(dataObj.getString("productname"));
					payRecordModel.setGamename(dataObj.getString("gamename"));
					payRecordModel.setRecorddate(dataObj.getString("recorddate"));
					
					mList.add(payRecordModel);
				}
			}
		}
	}
}
