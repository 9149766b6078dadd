/*
 * Reads the shared status and message of an API reply, or builds them directly, and declares the
 * callback that receives a reply.
 */
package com.norveren.tv.room.net.http;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The envelope of every API reply: {"status":int,"msg":str,...}. Typed replies extend it.
 */
public class BasicResponse {

    public int status;
    public String msg;

    public BasicResponse(JSONObject json) throws JSONException {
        // status is required: getInt throws JSONException when it is absent or not numeric, while
        // a missing msg becomes an empty string.
        this.status = json.getInt("status");
        this.msg = json.optString("msg");
    }

    public BasicResponse(int status, String msg) {
        this.status = status;
        this.msg = msg;
    }

    public interface APIFinishCallback {
        void OnRemoteApiFinish(BasicResponse response);
    }
}
