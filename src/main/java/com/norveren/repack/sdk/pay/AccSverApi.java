/*
 * Each public call builds its parameter pairs from the static ids and hands them to post, which
 * encodes the pairs, sends them, parses the reply and stores its status. The fire-and-forget calls
 * print and swallow any failure, while the others throw. The static fields are shared by every
 * instance, so mDeviceId must be filled in before any call that follows activation.
 */
package com.norveren.repack.sdk.pay;

import android.content.Context;
import android.os.Build;

import com.norveren.repack.sdk.Constants;
import com.norveren.repack.sdk.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONObject;

/**
 * HTTP client of the SDK's advert server (base Constants.SERVER_PAY). Every call is a synchronous
 * form POST to SERVER_PAY + "<name>.action" with api_version=1 and the SDK's ids; the reply is a
 * JSON object whose int "status" (0 = ok) is kept for apiStatus(). Run it off the main thread.
 */
public class AccSverApi {

    public static String mDtype = "0";
    /**
     * Sent as deviceid by every call except activation; deviceAdvertActivate returns the server's
     * id without storing it here.
     */
    public static String mDeviceId;
    public static String mChannelId;
    public static String mUserkey;
    public static String mCpId;
    public static String mAppId;
    public static boolean mIsAdvert;
    public static String MAC;
    public static String VIP;
    public static boolean mIsInstall;
    public static boolean msAccLoginOk;
    public static String msAccUserId;
    public static String mTokenid;

    /**
     * Kept per instance and reset at the start of every post, so it describes only this object's
     * latest call.
     */
    private int status = -1;

    /**
     * Registers this device for adverts; returns the device id the server assigns.
     */
    public String deviceAdvertActivate(Context context, String sign) throws Exception {
        JSONObject ret = post("deviceadvertactivate.action", "channelid", mChannelId, "cpid", mCpId,
                "appid", mAppId, "dtype", mDtype, "package", context.getPackageName(),
                "model", Build.MODEL, "vender", Build.MANUFACTURER, "sign", sign);
        // A reply without deviceid throws here, after status has already been set from the reply.
        return ret.getString("deviceid");
    }

    /**
     * The adverts for a position: the server's whole JSON object (adlist, totalduration, postionid,
     * focus, max, length, interval).
     */
    public JSONObject getAdList(String postionid, String videoname, String sign) throws Exception {
        return post("getadlist.action", "channelid", mChannelId, "deviceid", mDeviceId, "cpid", mCpId,
                "appid", mAppId, "postionid", postionid, "videoname", videoname, "mac", MAC, "vip", VIP,
                "dtype", mDtype, "sign", sign);
    }

    /**
     * Status of the last call: the reply's "status", -1 when it failed.
     */
    public int apiStatus() {
        return status;
    }

    /**
     * Unlike the other calls, it takes the channel and app ids as arguments instead of reading the
     * static fields.
     */
    public void record(String channelId, String appId, String action) {
        try {
            post("record.action", "channelid", channelId, "deviceid", mDeviceId, "appid", appId,
                    "action", action);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void upPlayDuration(String postionid, String logid, String adid, long duration, String logdate) {
        try {
            post("upplayduration.action", "channelid", mChannelId, "deviceid", mDeviceId,
                    "postionid", postionid, "logid", logid, "adid", adid,
                    "duration", String.valueOf(duration), "logdate", logdate);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void errorinfo(Context context, String error) {
        try {
            post("errorinfo.action", "channelid", mChannelId, "deviceid", mDeviceId, "appid", mAppId,
                    "package", context.getPackageName(), "error", error);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Params alternate name and value; an odd count throws ArrayIndexOutOfBoundsException when the
     * missing last value is read.
     */
    private JSONObject post(String name, String... params) throws Exception {
        status = -1;
        // Names are appended raw and only values are URL-encoded, so a null value is sent as the
        // text null and a b becomes a+b.
        StringBuilder body = new StringBuilder(Constants.API_VERSION);
        for (int i = 0; i < params.length; i += 2) {
            body.append('&').append(params[i]).append('=')
                    .append(URLEncoder.encode(String.valueOf(params[i + 1]), "UTF-8"));
        }
        JSONObject ret = new JSONObject(HttpRequest.sendPost(Constants.SERVER_PAY + name, body.toString()));
        // A non-zero status does not throw, so callers must check apiStatus; a reply without
        // status throws and leaves it at -1.
        status = ret.getInt("status");
        return ret;
    }

    /**
     * MD5 of the text in the given charset, as 32 lower-case hex digits.
     */
    public static String MD5(String text, String charset) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(charset));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking keeps each byte in 0..255 and %02x pads it, so the 16 digest bytes
                // always give 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // MD5 is a required algorithm on the Java platform, so this is reached through an
            // unknown charset name.
            throw new RuntimeException(e);
        }
    }
}
