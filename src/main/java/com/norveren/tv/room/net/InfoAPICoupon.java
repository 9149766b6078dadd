/*
 * Requests a user's coupons from the coupon query endpoint and turns the reply into CouponModel
 * objects. The constructor stores the account and a status filter. getRequestParams adds the user
 * id, token and that filter to the base parameters. parseResponse builds an InfoAPICouponResponse,
 * whose list is filled only when the reply reports success.
 */
package com.norveren.tv.room.net;

import com.loopj.android.http.RequestParams;
import com.norveren.sdk.model.TEAAccount;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.tv.room.model.CouponModel;
import com.norveren.tv.room.net.http.BasicResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询用户优惠券
 *
 */
public class InfoAPICoupon extends BaseInfoAPI {

    // 固定不变
    private static final String RELATIVE_URL =
            SDKConstants.TEAROOM_SERVER_URL + "/querycoupons" + ".action";
    public TEAAccount teaAccount;
    /**
     * This status filter is sent as-is in the request. Inside the response class, the name status
     * refers to the inherited BasicResponse field instead, because inherited members take
     * precedence over fields of the enclosing class.
     */
    public String status;

    public InfoAPICoupon(TEAAccount teaAccount, String status) {
        this.teaAccount = teaAccount;
        this.status = status;
    }

    @Override
    public RequestParams getRequestParams() {
        RequestParams ret = super.getRequestParams();
        ret.put("userid", teaAccount.getUserid());
        ret.put("tokenid", teaAccount.getTokenid());
        ret.put("status", status);
        return ret;
    }

    @Override
    public InfoAPICouponResponse parseResponse(JSONObject json) throws JSONException {
        return new InfoAPICouponResponse(json);
    }

    public class InfoAPICouponResponse extends BasicResponse {
        public List<CouponModel> mList = null;

        public InfoAPICouponResponse(JSONObject json) throws JSONException {
            super(json);
            // On any nonzero status, mList stays null, so callers must check status or null before
            // reading it. An empty data array gives an empty list.
            if (status == 0) {
                mList = new ArrayList<CouponModel>();
                JSONArray dataArray = json.getJSONArray("data");
                for (int i = 0; i < dataArray.length(); i++) {
                    CouponModel couponModel = new CouponModel();
                    JSONObject dataObj = dataArray.getJSONObject(i);
                    couponModel.setCoupname(dataObj.getString("coupname"));
                    couponModel.setCdescribe(dataObj.getString("cdescribe"));
                    couponModel.setCamount(dataObj.getString("camount"));
                    couponModel.setOvertime(dataObj.getString("overtime"));
                    mList.add(couponModel);
                }
            }
        }
    }

    @Override
    public String getUrl() {
        return RELATIVE_URL;
    }
}
