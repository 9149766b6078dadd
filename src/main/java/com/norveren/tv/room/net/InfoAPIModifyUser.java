/*
 * Sends a user's id, name and head value to the modify-user endpoint. Its response type adds no
 * fields beyond what BasicResponse reads, so callers judge the result by status alone.
 */
package com.norveren.tv.room.net;

import com.loopj.android.http.RequestParams;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.tv.room.net.http.BasicResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 修改用户信息
 */
public class InfoAPIModifyUser extends BaseInfoAPI {

    /**
     * Computed per instance at construction, so it follows the server base URL current when the
     * object is made.
     */
    private String RELATIVE_URL = SDKConstants.TEAROOM_SERVER_URL + "/modifyUserInfo"
            + ".action";

    private final String userid;

    private final String username;

    private final String userhead;

    public InfoAPIModifyUser(String userid, String username, String userhead) {
        super();
        this.userid = userid;
        this.username = username;
        this.userhead = userhead;
    }

    @Override
    public InfoAPIModifyUserResponse parseResponse(JSONObject json) throws JSONException {
        return new InfoAPIModifyUserResponse(json);
    }

    @Override
    public RequestParams getRequestParams() {
        RequestParams ret = super.getRequestParams();
        // All three values are put as given; none is checked here for null or empty.
        ret.put("userid", userid);
        ret.put("username", username);
        ret.put("userhead", userhead);
        return ret;
    }

    @Override
    public String getUrl() {
        return RELATIVE_URL;
    }

    public class InfoAPIModifyUserResponse extends BasicResponse {

        public InfoAPIModifyUserResponse(JSONObject json) throws JSONException {
            super(json);
            if (status != 0) {

            } else {

            }
        } 
    } 
}
