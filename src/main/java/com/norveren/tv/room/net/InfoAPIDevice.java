/*
 * Reports this device to the server and stores the device id the server sends back. The request
 * adds the given device id, hardware string and ishandle flag to the base parameters, along with
 * the SDK channel id and Build.PRODUCT as devicename. When the reply has status 0, the response
 * constructor writes the returned deviceid into TeaSDK.localDB, so building the response changes
 * local storage.
 */
package com.norveren.tv.room.net;

import android.os.Build;

import com.loopj.android.http.RequestParams;
import com.norveren.sdk.TeaSDK;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.tv.room.net.http.BasicResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备信息提交
 *
 */
public class InfoAPIDevice extends BaseInfoAPI {

    // 固定不变
    private static final String RELATIVE_URL =
            SDKConstants.TEAROOM_SERVER_URL + "/deviceactivate2verification" + ".action";

    private static final String PARAMS_DEVICEID = "deviceid";
    private static final String PARAMS_HARDWARE = "hardware";
    /**
     * The channel parameter goes out under the key channelsid, not channelid.
     */
    private static final String PARAMS_CHANNELID = "channelsid";

    private final String deviceid;
    private final String hardware;
    private String product;
    private String ishandle;

    /**
     * 提交设备信息
     */
    public InfoAPIDevice(String deviceid, String hardware, String ishandle) {
        this.deviceid = deviceid;
        this.hardware = hardware;
        this.ishandle = ishandle;
    }

    @Override
    public RequestParams getRequestParams() {
        RequestParams ret = super.getRequestParams();
        ret.put(PARAMS_DEVICEID, deviceid);
        ret.put(PARAMS_HARDWARE, hardware);
        ret.put(PARAMS_CHANNELID, SDKConstants.TEA_CHANNELID);
        ret.put("devicename", Build.PRODUCT);
        ret.put("ishandle", ishandle);
        return ret;
    }

    @Override
    public InfoAPIDeviceResponse parseResponse(JSONObject json) throws JSONException {
        return new InfoAPIDeviceResponse(json);
    }

    public class InfoAPIDeviceResponse extends BasicResponse {

        public InfoAPIDeviceResponse(JSONObject json) throws JSONException {
            super(json);
            if (status == 0) {
                // The id saved is the one from the reply, not the deviceid passed to the
                // constructor. getString throws if the key is absent, so nothing is saved in that
                // case.
                String deviceid = json.getString("deviceid");
                if (deviceid != null) {
                    // 保存设备号
                    TeaSDK.localDB.saveTEADevice(deviceid);
                }
            }
        }
    }

    @Override
    public String getUrl() {
        return RELATIVE_URL;
    }
}
