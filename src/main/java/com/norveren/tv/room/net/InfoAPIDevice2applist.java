/*
 * Sends device details together with an application list to the server in one request. The
 * parameters match InfoAPIDevice's: the given device id, hardware string and ishandle flag, plus
 * the SDK channel id and Build.PRODUCT. An applist string is added and passed through unchanged.
 * The response class only runs BasicResponse's parsing and reads nothing more, so nothing is
 * stored locally.
 */
package com.norveren.tv.room.net;

import android.os.Build;

import com.loopj.android.http.RequestParams;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.tv.room.net.http.BasicResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备信息及应用列表提交
 *
 */
public class InfoAPIDevice2applist extends BaseInfoAPI {

    // 固定不变
    private static final String RELATIVE_URL =
            SDKConstants.TEAROOM_SERVER_URL + "/device2applist" + ".action";

    private static final String PARAMS_DEVICEID = "deviceid";
    private static final String PARAMS_HARDWARE = "hardware";
    private static final String PARAMS_CHANNELID = "channelsid";

    private final String deviceid;
    private final String hardware;
    private String product;
    private String ishandle;
    //应用列表
    private String applist;

    /**
     * 提交设备信息
     */
    public InfoAPIDevice2applist(String deviceid, String hardware, String ishandle, String applist) {
        this.deviceid = deviceid;
        this.hardware = hardware;
        this.ishandle = ishandle;
        this.applist = applist;
    }

    @Override
    public RequestParams getRequestParams() {
        RequestParams ret = super.getRequestParams();
        ret.put(PARAMS_DEVICEID, deviceid);
        ret.put(PARAMS_HARDWARE, hardware);
        ret.put(PARAMS_CHANNELID, SDKConstants.TEA_CHANNELID);
        ret.put("devicename", Build.PRODUCT);
        ret.put("ishandle", ishandle);
        ret.put("applist", applist);
        return ret;
    }

    @Override
    public InfoAPIDevice2applistResponse parseResponse(JSONObject json) throws JSONException {
        return new InfoAPIDevice2applistResponse(json);
    }

    public class InfoAPIDevice2applistResponse extends BasicResponse {

        public InfoAPIDevice2applistResponse(JSONObject json) throws JSONException {
            super(json);
            if (status != 0) {
            }
        }
    }

    @Override
    public String getUrl() {
        return RELATIVE_URL;
    }
}
