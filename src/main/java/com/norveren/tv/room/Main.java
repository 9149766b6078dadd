/*
 * Sets up the process at start: starts the ForceTV client, reads the phone device id, and stores
 * version info and a local database in TeaSDK. It then copies server URLs and channel flags from
 * manifest meta-data into static constants, starts analytics, initializes the image loader and
 * registers the device. Every step sits in one try block, so an exception skips all later steps
 * and is only printed.
 */
package com.norveren.tv.room;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import cn.cibntv.ott.ui.andr.cibnplay.p2p.ForceTV;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.norveren.sdk.TeaSDK;
import com.norveren.sdk.model.Device;
import com.norveren.sdk.model.TEAAccount;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.sdk.util.SDKDB;
import com.norveren.sdk.util.SDKHelper;
import com.norveren.tv.room.net.InfoAPIDevice;
import com.norveren.tv.room.net.http.BasicResponse;
import com.norveren.tv.room.net.http.CustomHttpResponseHandler;
import com.norveren.tv.room.net.http.CustomRestClient;
import com.norveren.tv.room.util.HttpUtil;
import com.umeng.analytics.MobclickAgent;

public class Main extends Application {

    public static TEAAccount userAccount;
    private static String IMEI;

    public Main() {

    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            ForceTV cibnTV = new ForceTV();
            cibnTV.initForceClient();
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            TelephonyManager tm = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            IMEI = tm.getDeviceId();

            PackageManager pm = getPackageManager();
            PackageInfo pi = null;
            try {
                pi = pm.getPackageInfo(getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // The version fields are read from this app's own PackageInfo.
            TeaSDK.TAG = "tea-tv-launcher";
            TeaSDK.versionCode = pi.versionCode;
            TeaSDK.versionName = pi.versionName;

            TeaSDK.localDB = new SDKDB(this);
            // For keys missing from the manifest, getString returns null and getInt returns 0.
            SDKConstants.TEAROOM_SERVER_URL_PRE = appInfo.metaData.getString("TEAROOM_SERVER_URL");
            // Concatenating with "" turns the integer into text, so channel 12 becomes "12" and
            // the analytics channel below becomes "A_12".
            SDKConstants.TEA_CHANNELID = "" + appInfo.metaData.getInt("TEA_CHANNELID");
            SDKConstants.TEA_CLICK_FLAG = appInfo.metaData.getInt("TEA_CLICK_FLAG");
            SDKConstants.TEA_LOGIN_FLAG = appInfo.metaData.getInt("TEA_LOGIN_FLAG");
            SDKConstants.TEAROOM_SERVER_URL = appInfo.metaData.getString("TEA_API_URL");
            SDKConstants.SERVER_NOTIFY = appInfo.metaData.getString("TEA_NOTIFY_URL");
            SDKConstants.CHAT_SERVER_URL = appInfo.metaData.getString("TEA_CHAT_URL");
            com.norveren.repack.sdk.Constants.SERVER_PAY = appInfo.metaData.getString("TEA_ADVERT_URL");

            MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(this, appInfo.metaData.getString("UMENG_APPKEY"), "A_" + SDKConstants.TEA_CHANNELID));

            Log.d("TEA", "CHANNELID=" + SDKConstants.TEA_CHANNELID + ", " + SDKConstants.TEAROOM_SERVER_URL);
            initImageLoader();

            // Runs last, so the server URLs and the database set above are in place before the
            // request.
            checkDevice();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    private void initImageLoader() {
        ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault(this);
        ImageLoader.getInstance().init(configuration);
    }

    public void checkDevice() {

        final Device device = new Device(this);
        Log.d("TEA","deviceid="+device.getDeviceid()+"$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$");
        // The device is registered only while its id still equals SDKConstants.DEFAULT_DEVICEID.
        if (device.getDeviceid().equals(SDKConstants.DEFAULT_DEVICEID)) {
            String ishandle="0";
            // checkJoyStick also returns true below API 17 and on errors, so the flag is "1" in
            // those cases.
            if (SDKHelper.checkJoyStick(this)) {
                ishandle="1";
            }
            InfoAPIDevice infoAPIDevice = new InfoAPIDevice(device.getDeviceid() , device.getResult().toString(),ishandle);
            new CustomHttpResponseHandler(infoAPIDevice, new BasicResponse.APIFinishCallback() {
                @Override
                public void OnRemoteApiFinish(BasicResponse response) {
                    int status = response.status;
                    // Status 0 is only logged. Statuses 90, 91 and 93 show fixed long toasts, and
                    // any other status shows the server's own msg.
                    switch (status) {
                        case 0:
                            Log.d("TEA","Application deviceid="+device.getDeviceid()+"###################");
                            break;
                        case 90:
                            HttpUtil.showHttpError(Main.this, 90, "当前网络不稳定，请稍后重试。客服电话：400-000-0000", Toast.LENGTH_LONG);
                            break;
                        case 91:
                            HttpUtil.showHttpError(Main.this, 91, "服务器数据解析错误", Toast.LENGTH_LONG);
                            break;
                        case 93:
                            HttpUtil.showHttpError(Main.this, 93, "服务器连接超时", Toast.LENGTH_LONG);
                            break;
                        default:
                            HttpUtil.showHttpError(Main.this, status, response.msg, Toast.LENGTH_LONG);
                            break;
                    }
                }
            });
            CustomRestClient.execute(infoAPIDevice);
        }
    }
}
