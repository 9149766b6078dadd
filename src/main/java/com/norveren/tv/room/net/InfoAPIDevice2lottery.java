/*
 * Enters a device in a lottery activity and parses the prize it is given. The request adds the
 * device id and activity id to the base parameters. On a status of 0, the response logs the raw
 * JSON under the TEA tag. It then reads the data object, a single object rather than an array,
 * into an Award holding id, type, name and background image.
 */
package com.norveren.tv.room.net;

import android.util.Log;

import com.loopj.android.http.RequestParams;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.tv.room.net.http.BasicResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交设备号参与抽奖
 *
 */
public class InfoAPIDevice2lottery extends BaseInfoAPI {

    // 固定不变
    private static final String RELATIVE_URL =
            SDKConstants.TEAROOM_SERVER_URL + "/device2lottery" + ".action";


    public String deviceid;

    public String activityid;


    public InfoAPIDevice2lottery(String deviceid, String activityid) {
        this.deviceid = deviceid;
        this.activityid = activityid;
    }

    @Override
    public RequestParams getRequestParams() {
        RequestParams ret = super.getRequestParams();
        ret.put("deviceid", deviceid);
        ret.put("activityid", activityid);


        return ret;
    }

    @Override
    public InfoAPIDevice2lotteryResponse parseResponse(JSONObject json)
            throws JSONException {
        return new InfoAPIDevice2lotteryResponse(json);
    }

    public class InfoAPIDevice2lotteryResponse extends BasicResponse {


        /**
         * This is null when status is nonzero and is set only after a successful reply, so callers
         * should check status before reading it.
         */
        public Award award;

        public InfoAPIDevice2lotteryResponse(JSONObject json) throws JSONException {
            super(json);
            if (status == 0) {
                Log.d("TEA", "dat: " + json.toString());
                award = new Award();
                // If any of the four keys is missing from data, JSONException is thrown partway
                // through filling award. The constructor then fails, so the caller never receives
                // that response.
                JSONObject object = json.getJSONObject("data");
                award.setAwardid(object.getString("awardid"));
                award.setAwardType(object.getString("awardType"));
                award.setAwardname(object.getString("awardname"));
                award.setBgimage(object.getString("bgimage"));
            }
        }
    }

    @Override
    public String getUrl() {
        return RELATIVE_URL;
    }


    /**
     * A plain holder for one prize. As a non-static inner class, each instance is tied to an
     * InfoAPIDevice2lottery object.
     */
    public class Award {
        private String awardid;//奖励id
        private String awardType; //奖励类型
        private String awardname;//奖励名称
        private String bgimage;//奖励转盘背景

        public String getAwardid() {
            return awardid;
        }

        public void setAwardid(String awardid) {
            this.awardid = awardid;
        }

        public String getAwardType() {
            return awardType;
        }

        public void setAwardType(String awardType) {
            this.awardType = awardType;
        }

        public String getAwardname() {
            return awardname;
        }

        public void setAwardname(String awardname) {
            this.awardname = awardname;
        }

        public String getBgimage() {
            return bgimage;
        }

        public void setBgimage(String bgimage) {
            this.bgimage = bgimage;
        }
    }
}
