/*
 * Builds a phone login request that sends the number as mobile and the code as checkcode.
 */
package com.norveren.tv.room.net;

import com.loopj.android.http.RequestParams;
import com.norveren.sdk.util.SDKConstants;

/**
 * 手机登陆
 */
public class InfoAPILogin extends BaseInfoAPI {
    /**
     * An instance field computed at construction, so it uses the server base URL current at that
     * time; setRELATIVE_URL can replace it before the request runs.
     */
    private String RELATIVE_URL = SDKConstants.TEAROOM_SERVER_URL + "/phonelogin" + ".action";

    private final String phone;

    private final String confirmcode;

    public InfoAPILogin(String phone, String confirmcode) {
        super();
        this.phone = phone;
        this.confirmcode = confirmcode;
    }

    @Override
    public RequestParams getRequestParams() {
        RequestParams ret = super.getRequestParams();
        ret.put("mobile", phone);
        ret.put("checkcode", confirmcode);
        return ret;
    }

    public String getRELATIVE_URL() {
        return RELATIVE_URL;
    }

    public void setRELATIVE_URL(String rELATIVE_URL) {
        RELATIVE_URL = rELATIVE_URL;
    }

    @Override
    public String getUrl() {
        return RELATIVE_URL;
    }
}
