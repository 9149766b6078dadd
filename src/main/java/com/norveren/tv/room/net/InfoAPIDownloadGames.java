package com.norveren.tv.room.net;

import com.loopj.android.http.RequestParams;
import com.norveren.sdk.util.SDKConstants;

/**
 * Sends a download request for one game with its gid, the device id and a fixed UID value of
 * "0017". No response parser is defined here, so the reply goes through BaseInfoAPI's handling.
 */
public class InfoAPIDownloadGames extends BaseInfoAPI {

    public String RELATIVE_URL =
            SDKConstants.TEAROOM_SERVER_URL + "/downloadgames" + ".action";

    private final String gid;
    /**
     * A fixed value, sent under the upper-case key UID.
     */
    private final String uid = "0017";
    public String deviceid;


    public InfoAPIDownloadGames(String gid, String deviceid) {
        this.gid = gid;

        this.deviceid = deviceid;
    }

    @Override
    public RequestParams getRequestParams() {
        RequestParams ret = super.getRequestParams();
        ret.put("gid", gid);
        ret.put("UID", uid);
        ret.put("deviceid", deviceid);
        return ret;
    }


    @Override
    public String getUrl() {
        return RELATIVE_URL;
    }
}
