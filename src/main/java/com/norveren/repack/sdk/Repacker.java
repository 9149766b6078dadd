/*
 * Repacker is the app-facing entry point: it sets up a local SQLite store and shared request
 * fields, requests adverts, and forwards game configuration messages either to a companion package
 * or to an HTTP log endpoint. The ini overloads open the database, restore or activate a device id
 * on a worker thread, and fill static AccSverApi fields that later advert and record calls read.
 * init(appId) starts one queue thread; each send method only appends a QueueNode, and handleQueue
 * later delivers it through TEALogClient.setConfig when the companion package is installed, or
 * through sendLog when it is not. Worker threads never call listeners directly; they post message
 * codes to mHandler, which runs the callbacks on the thread that built the Repacker. sendGameInfo
 * must run before the other send methods, because queued nodes that are handled while gameInfo is
 * null are dropped with only a log line.
 */
package com.norveren.repack.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.norveren.repack.sdk.pay.AccSverApi;
import com.norveren.repack.sdk.pay.DensityUtil;
import com.norveren.sdk.model.Device;
import com.norveren.repack.sdk.pay.TmsRepacker;
import com.norveren.tv.room.trans.TEALogClient;

import java.io.IOException;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对外接口类
 */
public class Repacker extends TmsRepacker {
    
    /**
     * Holds the device id returned by activation; queryTeaDevice reads the last row back on the
     * next ini.
     */
    private static final String CREATE_TABLE_DEVICE = "create table if not exists "
            + "teadevice (" + "deviceid text primary key);";

    // 数据库表
    private static final String TEADEVICE_TABLE = "teadevice";
    
    // 广告 的table
    private static final String CREATE_TABLE_ADVERT = "create table if not exists "
            + "teaadvert (" + "advertid text primary key, num integer);";
    
    // 视频缓存 使用的属性
    private static final String CREATE_TABLE_VIDEO = "create table if not exists "
            + "teavideo (" + "videoid text primary key, cache text, status integer, timestamp integer, length integer);";
    
    /**
     * Created by getInstance on its first call and cleared by exit, so the next getInstance after
     * exit builds a fresh object with the new context.
     */
    public static Repacker msInstance = null;
    
    private Context context;
    
    private PackageManager packageManager;
    
    private JSONObject gameInfo;
    
    /**
     * Shared by appendToQueue (producers) and handleQueue (the single consumer); every access in
     * those two methods holds the queue's own monitor.
     */
    private LinkedList<QueueNode> queue=new LinkedList<QueueNode>();
    /**
     * Set only once in init(appId) and never cleared, so repeated init calls do not start a second
     * consumer.
     */
    private Thread queueThread = null;
    
    /**
     * Null until initClient runs; handleQueue sets it back to null after an IOException so that
     * getClient reconnects for the next node.
     */
    private TEALogClient client;
    /**
     * Written by handleTEAmateService and decides whether handleQueue uses setConfig or falls back
     * to sendLog.
     */
    private boolean isInstall;
    
    /**
     * Shared by every sendLog thread; it is fetched when empty and refetched when the log server
     * answers with status 1005.
     */
    private String token;
    /**
     * Status parsed from the most recent log post response.
     */
    private int status;
    
    /**
     * Advert request state: requestAdvert fills these on a worker thread, and the CALLBACK_ADVERT
     * branch of mHandler reads them.
     */
    private Context advertContext;
    private JSONObject advert;
    private String advertTip;
    /**
     * Set to api.apiStatus() after a completed request, or to -1 if it threw; only 0 lets the
     * advert be shown.
     */
    private int advertStatus;
    
    // 数据库版本与名称
    protected int DATABASE_VERSION = 1;
    /**
     * Opened by every ini call through openOrCreateDatabase.
     */
    private String DATABASE_NAME = "tearepacksdk.db";
    
    /**
     * A no-argument Handler binds to the Looper of the thread that constructs Repacker, so that
     * thread must have a Looper, and all callbacks below run on it.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what) {
            // Both ERROR_INIT, posted by initClient after its retries run out, and CALLBACK_INIT
            // end in onIniSuccess, so the init listener is notified whether or not the connection
            // succeeded.
            case Constants.ERROR_INIT:        // error
                iniListener.onIniSuccess();
                break;
            case Constants.CALLBACK_INIT:
                Log.d("TEA", "after ini");
                iniListener.onIniSuccess();
                break;
            case Constants.CALLBACK_START: // requestStart App:start
                Log.d("TEA", "after start");
                ((RequestStartCallBack) context).afterStart();
                break;
            case Constants.CALLBACK_BYE:
                // afterExit is called only when the constructor's context implements ExitCallBack.
                if(context instanceof ExitCallBack){
                    ((ExitCallBack) context).afterExit();
                }
                break;
            case Constants.CALLBACK_ADVERT: // 广告                
                // The advert is shown only if the worker stored a response and the API status was
                // 0. Every other outcome calls onAdvertFinish, so the caller is always told the
                // advert step ended.
                if (advert != null && advertStatus == 0) {
                    try {
                        // getJSONArray, getLong, getString and getInt throw if their keys are
                        // missing, which leads to the catch below. length and interval use optInt
                        // and become 0 when absent.
                        iniAdvert(advertContext,
                                advert.getJSONArray("adlist"),
                                advert.getLong("totalduration"),
                                advert.getString("postionid"),
                                advert.getInt("focus"),
                                advert.getInt("max"),
                                advertTip,
                                advert.optInt("length"),
                                advert.optInt("interval"));
                    } catch (JSONException e) {
                        errorinfo(advertContext, e.getMessage());
                        advertListener.onAdvertFinish();
                        e.printStackTrace();
                    }
                } else {
                    Log.d("TEA", "Advert empty or no advert");
                    advertListener.onAdvertFinish();
                }
                break;

            default:
                break;
            }
        }
    };
    
    /**
     * 构造函数
     */
    public Repacker(Context context){
        // Kept for the object's lifetime. It supplies the package manager, the database, network
        // checks, and the start and exit callbacks.
        this.context = context;
        this.packageManager = context.getPackageManager();
        // Sets up the global ImageLoader with default settings for this context each time a
        // Repacker is built.
        initImageLoader();
        // A context that already implements IniListener becomes the init listener; the ini
        // overload that takes a listener replaces it.
        if (context instanceof IniListener) {
            Log.d("TEA", "context instanceof IniListener");
            iniListener = (IniListener) context;
        }
    }
    
    /**
     * 单例模式
     */
    public static Repacker getInstance(Context context) {
        // Example: getInstance(a) builds the instance with a, and a later getInstance(b) returns
        // that same object still bound to a until exit sets msInstance to null.
        if (null == msInstance) {
            msInstance = new Repacker(context);
        }
        return msInstance;
    }
    
    public void ini(String appid, String channelid, String cpid, String userkey, boolean isPhone){
    	Log.d("TEA", "Enter Phone ini");
    	
    	// Only true changes mDtype (to "1"); false leaves whatever value it already had.
    	if (isPhone) {
    		AccSverApi.mDtype = "1";
		}
    	ini(appid, channelid, cpid, userkey);
    }
    
    public void ini(final String appid, final String channelid, final String cpid, final String userkey){
        Log.d("TEA", "Enter ini");
        
        // 初始化数据库
        db = context.openOrCreateDatabase(DATABASE_NAME, 0, null);
        // A lower stored version is only logged; no migration runs, and the create statements
        // below use "if not exists", so existing tables and rows stay as they are.
        if (db.getVersion() < DATABASE_VERSION) {
            Log.d("TEA", "数据库升级DATABASE_VERSION=" + DATABASE_VERSION);
        }
        db.execSQL(CREATE_TABLE_DEVICE);
        db.execSQL(CREATE_TABLE_ADVERT);
        db.execSQL(CREATE_TABLE_VIDEO);
        db.setVersion(DATABASE_VERSION);
        // The device id saved by an earlier run is reused; it is null on the first run, which
        // triggers activation on the worker thread below.
        AccSverApi.mDeviceId = queryTeaDevice();
        Log.d("TEA", "deviceId ini=" + AccSverApi.mDeviceId);
        
        AccSverApi.mChannelId = channelid;
        AccSverApi.mUserkey = userkey;
        AccSverApi.mCpId = cpid;
        AccSverApi.mAppId = appid;
        // Set to true here, and exit sends its stopgame record only when this flag is false.
        AccSverApi.mIsAdvert = true;
        DensityUtil.setRate(context);
                
                // Activation is a network call, so it runs off the calling thread; CALLBACK_INIT
                // is posted whether activation succeeds, fails or is skipped.
                new Thread(new Runnable(){
                    @Override
                    public void run() {
                        AccSverApi api = new AccSverApi();
                        if (null == AccSverApi.mDeviceId) {
                            try {
                                // The signature is the MD5 of channelid, cpid, appid and userkey
                                // joined in that order. If an exception occurs, mDeviceId stays
                                // null, nothing is saved, and the next ini tries again.
                                AccSverApi.mDeviceId = api.deviceAdvertActivate(context,
                                        AccSverApi.MD5(channelid + cpid + appid
                                                + userkey, "UTF-8"));
                                // Saving the id means the next ini finds it through queryTeaDevice
                                // and skips activation.
                                saveTEADevice(AccSverApi.mDeviceId);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        mHandler.sendEmptyMessage(Constants.CALLBACK_INIT);
                    }
                }).start();
    }
    
    /**
     * 初始化
     */
    public void ini(String appid, String channelid, String cpid, String userkey, IniListener listener){
        // Sets the listener before ini so that the CALLBACK_INIT posted by ini's worker thread
        // reaches it.
        iniListener = listener;
        ini(appid, channelid, cpid, userkey);
    }
    
    public void requestAdvert(Context cxt, String postionid, String videoname,
            String tip, AdvertListener listener){
        
        // Setting the listener first matters, because the four-argument overload replaces it only
        // when cxt itself implements AdvertListener.
        advertListener = listener;
        requestAdvert(cxt, postionid, videoname, tip);
    }
    
    public void requestAdvert(Context cxt, String postionid, String videoname,
            String tip){
        
            // A context that implements AdvertListener overrides any listener set by the overload
            // that takes one.
            if (cxt instanceof AdvertListener) {
                Log.d("TEA", "ctx instanceof IniListener");
                advertListener = (AdvertListener) cxt;
            }
            advertContext = cxt;
            advertTip = tip;
            // Stored statically before the request starts, so the AccSverApi call on the worker
            // thread can read it.
            AccSverApi.MAC = new Device(cxt).getEthernetMAC();
            new Thread(new Runnable() {
                @Override
                public void run()
                {
                    AccSverApi api = new AccSverApi();
                    try {
                        // The signature is the MD5 of channel id, device id, cp id, app id,
                        // position id and user key, concatenated in that order. mDeviceId is null
                        // before ini's activation completes.
                        advert = api.getAdList(
                                postionid,
                                videoname,
                                AccSverApi.MD5(AccSverApi.mChannelId
                                        + AccSverApi.mDeviceId
                                        + AccSverApi.mCpId
                                        + AccSverApi.mAppId
                                        + postionid
                                        + AccSverApi.mUserkey, "UTF-8"));
                        // apiStatus is read after getAdList returns; the handler shows the advert
                        // only when it is 0.
                        advertStatus = api.apiStatus();
                    } catch (Exception e) {
                        errorinfo(advertContext, e.getMessage());
                        e.printStackTrace();
                        advertStatus = -1;
                    }
                    // The result is always handed to the handler thread, which either shows the
                    // advert or calls onAdvertFinish.
                    mHandler.sendEmptyMessage(Constants.CALLBACK_ADVERT);
                }
            }).start();
    }
    
    /**
     * 设置vip参数后请求广告
     * @param cxt 上下文对象
     * @param postionid 广告位ID
     * @param videoname 视频名称
     * @param tip 提示广告的微声明
     * @param vip vip标识
     */
    public void requestAdvert(Context cxt, String postionid, String videoname,
            String tip,String vip){
        // VIP is static, so it stays set for later requestAdvert calls that do not pass one.
        AccSverApi.VIP = vip;
        requestAdvert(cxt, postionid, videoname, tip);
    }
    
    /**
     * Updates first and inserts only when no row matched. Example: with an empty table, update
     * returns 0, insert returns a row id above 0, and the method returns true. Saving an id that
     * already exists makes update return 1, which also returns true.
     */
    private boolean saveTEADevice(String deviceid){
        ContentValues values = new ContentValues();
        values.put("deviceid", deviceid);
        int result = db.update(TEADEVICE_TABLE, values, "deviceid=?",
                new String[]{String.valueOf(deviceid)});
        boolean returnValue;
        if (result == 0) {
            returnValue = db.insert(TEADEVICE_TABLE, null, values) > 0L;
        } else {
            returnValue = true;
        }
        return returnValue;
    }
    
    private String queryTeaDevice(){
        String deviceid = null;
        // All rows are read and the last one is used. With zero rows, moveToLast fails and the
        // numRows check keeps getString from running, so null is returned.
        Cursor c = db.query(TEADEVICE_TABLE, new String[]{"deviceid"}, null, null, null, null, null);
        int numRows = c.getCount();
        Log.d("TEA", String.valueOf(numRows));
        c.moveToLast();
        if (numRows > 0) {
            deviceid = c.getString(0);
        }
        c.close();
        return deviceid;
    }
    
    /**
     * appId is captured by the worker thread. The stopgame record and CALLBACK_BYE happen only
     * while mIsAdvert is false, which is never the case after ini has run.
     */
    public void exit(String appId) {
        Log.d("TEA", "Enter exit");
        

        if (!AccSverApi.mIsAdvert) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Log.d("TEA", "Enter stopgame");
                    AccSverApi api = new AccSverApi();
                    api.record(AccSverApi.mChannelId, appId, "stopgame");
                    
                    mHandler.sendEmptyMessage(Constants.CALLBACK_BYE);
                }
            }).start();
        }
        // The singleton is cleared right away, without waiting for the stopgame thread, which
        // keeps its own reference to this object.
        msInstance = null;
    }
    
    /**
     * Passes the activity and bitmap straight to the inherited initGlobalMenu.
     */
    public void requestGlobalMenu(Activity context,Bitmap bitmap){
        Log.d("TEA", "Enter requestGlobalMenu");
        initGlobalMenu(context, bitmap);
    }
    
    /**
     * The info argument is not placed in the message. gameInfo refers to the same object as the
     * body, but the queued string is a snapshot taken at this call.
     */
    public void sendGameInfo(String partner,String versionCode,String versionName,String info){
        Log.d("TEA", "Enter sendGameInfo");
        JSONObject json=new JSONObject();
        try {
            json.put("interface_version","1");
            json.put("method", "sendGameInfo");
            JSONObject tmp = new JSONObject();
            tmp.put("packagename",context.getPackageName());
            tmp.put("partner",partner);
            tmp.put("versionCode",versionCode);
            tmp.put("versionName",versionName);
            json.put("body",tmp);
            // Once set, queued nodes stop being dropped. handleQueue later puts an "info" key into
            // this shared object before each sendLog.
            gameInfo=tmp;
            appendToQueue("sendGameInfo",json.toString());
        } catch (JSONException e) {
            Log.e("TEA",e.getMessage());
            e.printStackTrace();
        }
    }

    
    /**
     * The body always carries a fixed image path. afterStart arrives later through CALLBACK_START,
     * once the queue thread has handled this node.
     */
    public void requestStart(){
        Log.d("TEA", "Enter requestStart");
        JSONObject json=new JSONObject();
        try {
            json.put("interface_version","1");
            json.put("method", "requestStart");
            JSONObject tmp = new JSONObject();
            tmp.put("image","tea/first.png");
            json.put("body",tmp);
            appendToQueue("requestStart",json.toString());
        } catch (JSONException e) {
            Log.e("TEA",e.getMessage());
            e.printStackTrace();
        }
    }
    
    /**
     * org.json stores the argument as a string value and does not parse it, so the receiver gets
     * it as escaped text inside the message.
     */
    public void sendKeyMapping(String keyMappingJson){
        Log.d("TEA", "Enter sendKeyMapping");
        JSONObject json=new JSONObject();
        try {
            json.put("interface_version","1");
            json.put("method", "sendKeyMapping");
            json.put("body",keyMappingJson);
            appendToQueue("sendKeyMapping",json.toString());
        } catch (JSONException e) {
            Log.e("TEA",e.getMessage());
            e.printStackTrace();
        }
    }
    
    /**
     * Queued like sendKeyMapping, with the menu string as a plain string body.
     */
    public void sendMenuInfo(String menuInfo){
        Log.d("TEA", "Enter sendMenuInfo");
        JSONObject json=new JSONObject();
        try {
            json.put("interface_version","1");
            json.put("method", "sendMenuInfo");
            json.put("body",menuInfo);
            appendToQueue("sendMenuInfo",json.toString());
        } catch (JSONException e) {
            Log.e("TEA",e.getMessage());
            e.printStackTrace();
        }
    }
    
    /**
     * The body is the method name itself, because this call takes no argument.
     */
    public void enterMore(){
        Log.d("TEA", "Enter enterMore");
        JSONObject json=new JSONObject();
        try {
            json.put("interface_version","1");
            json.put("method", "enterMore");
            json.put("body", "enterMore");
            appendToQueue("enterMore",json.toString());
        } catch (JSONException e) {
            Log.e("TEA",e.getMessage());
            e.printStackTrace();
        }
    }
    
    /**
     * The joystick string is stored unparsed as the body.
     */
    public void sendJoystickInfo(String joystickJson){
        Log.d("TEA", "Enter sendJoystickInfo");
        JSONObject json=new JSONObject();
        try {
            json.put("interface_version","1");
            json.put("method", "sendJoystickInfo");
            json.put("body", joystickJson);
            appendToQueue("sendJoystickInfo",json.toString());
        } catch (JSONException e) {
            Log.e("TEA",e.getMessage());
            e.printStackTrace();
        }
    }
    
    /**
     * The control string is stored unparsed as the body.
     */
    public void sendControlInfo(String controlJson){
        Log.d("TEA", "Enter sendControlInfo");
        JSONObject json=new JSONObject();
        try {
            json.put("interface_version","1");
            json.put("method", "sendControlInfo");
            json.put("body", controlJson);
            appendToQueue("sendControlInfo",json.toString());
        } catch (JSONException e) {
            Log.e("TEA",e.getMessage());
            e.printStackTrace();
        }
    }
    
    /**
     * Unlike the other send methods, this body also becomes the "info" value logged by sendLog
     * when the companion package is missing.
     */
    public void sendRunningInfo(String content){
        Log.d("TEA", "Enter sendRunningInfo");
        JSONObject json=new JSONObject();
        try {
            json.put("interface_version","1");
            json.put("method", "sendRunningInfo");
            json.put("body", content);
            appendToQueue("sendRunningInfo",json.toString());
        } catch (JSONException e) {
            Log.e("TEA",e.getMessage());
            e.printStackTrace();
        }
    }
    
    /**
     * getLaunchIntentForPackage returns null when the companion package is not installed or has no
     * launch activity, and both cases count as not installed.
     */
    private void handleTEAmateService(){
        Intent intent = new Intent();
        intent = packageManager.getLaunchIntentForPackage("com.norveren.tv.room");
        if(intent==null){
            isInstall=false;
            AccSverApi.mIsInstall=false;
            Log.e("TEA","TEAmateService not install");
        }
        else{
            isInstall=true;
            AccSverApi.mIsInstall=true;
        }
    }
    
    /**
     * Runs forever on queueThread. When the queue is empty it waits up to one second or until
     * notified, then checks again. A node is taken under the lock and handled outside it, so
     * producers never wait on socket work.
     */
    private void handleQueue(){
        for(;;){
            	QueueNode node=null;
                synchronized (queue){
                    if(queue.isEmpty()){
                        try {
                            // An interrupt does not stop the loop: if gameInfo exists it is logged
                            // with an interrupt message, and the loop goes on.
                            queue.wait(1000);
                        } catch (InterruptedException e) {
                            if(gameInfo!=null){
                                try {
                                    gameInfo.put("info", "InterruptedException Exit");
                                } catch (JSONException jsonerr) {
                                    jsonerr.printStackTrace();
                                }
                                sendLog(gameInfo.toString());
                            }
                            e.printStackTrace();
                        }
                        continue;
                    }
                    node = queue.removeFirst();
                }
                try {
                    // Handled when the node queued by init(appId) is reached. It checks for the
                    // companion package, connects only if the package is present, and always posts
                    // CALLBACK_INIT.
                    if("init".equals(node.method)){
                        handleTEAmateService();
                        if(isInstall) initClient();
                        mHandler.sendEmptyMessage(Constants.CALLBACK_INIT);
                    }
                    else if("sendGameInfo".equals(node.method)){
                        // Nodes handled before sendGameInfo's node have already been removed from
                        // the queue, so they are lost rather than retried.
                        if(gameInfo == null){
                            Log.d("TEA","sendGameInfo waiting......");
                        }
                        else{
                            // Without the companion package, the node is reported through sendLog
                            // with "info" set to the method name, and the shared gameInfo keeps
                            // that value until the next node overwrites it.
                            if(!isInstall){
                                try {
                                    gameInfo.put("info", "sendGameInfo");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                sendLog(gameInfo.toString());
                            }
                            else if(getClient().setConfig("sendGameInfo", node.body)) Log.d("TEA","sendGameInfo ok");
                        }
                    }
                    else if("requestStart".equals(node.method)){
                        if(gameInfo == null){
                            Log.d("TEA","requestStart waiting.....");
                        }
                        else{
                            if(!isInstall){
                                try {
                                    gameInfo.put("info", "requestStart");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                sendLog(gameInfo.toString());
                                // Here afterStart is triggered without the companion package; when
                                // the package is present, it is triggered only if setConfig
                                // returns true.
                                mHandler.sendEmptyMessage(Constants.CALLBACK_START);
                            }
                            else if(getClient().setConfig("requestStart", node.body))
                            mHandler.sendEmptyMessage(Constants.CALLBACK_START);
                        }
                    }
                    else if("sendKeyMapping".equals(node.method)){
                        if(gameInfo == null){
                            Log.d("TEA","sendKeyMapping waiting.....");
                        }
                        else{
                            if(!isInstall){
                                try {
                                    gameInfo.put("info", "sendKeyMapping");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                sendLog(gameInfo.toString());
                            }
                            else if(getClient().setConfig("sendKeyMapping", node.body)) Log.d("TEA","sendKeyMapping ok");
                        }
                    }
                    else if("sendMenuInfo".equals(node.method)){
                        if(gameInfo == null){
                            Log.d("TEA","sendMenuInfo waiting.....");
                        }
                        else{
                            if(!isInstall){
                                try {
                                    gameInfo.put("info", "sendMenuInfo");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                sendLog(gameInfo.toString());
                            }
                            else if(getClient().setConfig("sendMenuInfo", node.body)) Log.d("TEA","sendMenuInfo ok");
                        }
                    }
                    else if("enterMore".equals(node.method)){
                        if(gameInfo == null){
                            Log.d("TEA","enterMore waiting.....");
                        }
                        else{
                            if(!isInstall){
                                try {
                                    gameInfo.put("info", "enterMore");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                sendLog(gameInfo.toString());
                            }
                            else if(getClient().setConfig("enterMore", node.body)) Log.d("TEA","enterMore ok");
                        }
                    }
                    else if("sendJoystickInfo".equals(node.method)){
                        if(gameInfo == null){
                            Log.d("TEA","sendJoystickInfo waiting.....");
                        }
                        else{
                            if(!isInstall){
                                try {
                                    gameInfo.put("info", "sendJoystickInfo");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                sendLog(gameInfo.toString());
                            }
                            else if(getClient().setConfig("sendJoystickInfo", node.body)) Log.d("TEA","sendJoystickInfo ok");
                        }
                    }
                    else if("sendControlInfo".equals(node.method)){
                        if(gameInfo == null){
                            Log.d("TEA","sendControlInfo waiting.....");
                        }
                        else{
                            if(!isInstall){
                                try {
                                    gameInfo.put("info", "sendControlInfo");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                sendLog(gameInfo.toString());
                            }
                            else if(getClient().setConfig("sendControlInfo", node.body)) Log.d("TEA","sendControlInfo ok");
                        }
                    }
                    else if("sendRunningInfo".equals(node.method)){
                        if(gameInfo == null){
                            Log.d("TEA","sendRunningInfo waiting.....");
                        }
                        else{
                            if(!isInstall){
                                try {
                                    gameInfo.put("info", node.body);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                sendLog(gameInfo.toString());
                            }
                            else if(getClient().setConfig("sendRunningInfo", node.body)) Log.d("TEA","sendRunningInfo ok");
                        }
                    }
                    
                } catch (IOException e) {
                    e.printStackTrace();
                    client = null;
                }
        }
    }
    
    /**
     * Lazily reconnects when client is null; that can block for about ten seconds inside
     * initClient's retry loop.
     */
    private TEALogClient getClient(){
        if(client != null){
            return client;
        }
        else{
            Log.d("TEA","[Client]ReTry initClient");
            initClient();
            return client;
        }
    }
    
    /**
     * Example of the retry count: the first failed connect sleeps 5 s and drops i to 1, the second
     * failed connect sleeps 5 s and drops i to 0, then ERROR_INIT is posted. That is two attempts
     * in all. client stays assigned even after both fail.
     */
    private void initClient(){
        client=new TEALogClient("tearepack",10000);
        int i=2;
        while(!client.connectLogServer()){
            Log.i("TEA","Retry Connect to TEAmateService");
            try {
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                e.printStackTrace();
                break;
            }
            if(--i<=0){
                Log.e("TEA","Retry Connect to TEAmateService failed");
                mHandler.sendEmptyMessage(Constants.ERROR_INIT);
                break;
            }
        }
        Log.i("TEA","Connect to TEAmateService success");
    }
    
    /**
     * notify wakes the consumer's wait in handleQueue at once instead of after its one-second
     * timeout.
     */
    private void appendToQueue(String method,String body){
        synchronized (queue){
            queue.addLast(new QueueNode(method,body));
            queue.notify();
        }
    }
    
    /**
     * 判断当前网络是否可用
     * @param context
     * @return
     */
    private boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager
                    .getActiveNetworkInfo();
            if (mNetworkInfo != null) {

                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }
    
    /**
     * Skipped for null input or when offline. Each call starts its own thread, so logs may be sent
     * in any order.
     */
    private void sendLog(final String logJson){
        
        if(logJson != null && isNetworkConnected(context)){
            new Thread(new Runnable(){
                @SuppressWarnings("deprecation")
                @Override
                public void run() {
                    // A string literal is interned, so every sendLog thread locks the same object.
                    // That serializes the token check and the post, which avoids concurrent token
                    // fetches.
                    synchronized ("lock_token"){
                        if(TextUtils.isEmpty(token)){
                            Log.d("TEA", "First GetToken");
                            token = getToken();
                        }
                        try {
                            String mainurl = "https://log.vendor.example/tea-log/tea/teaAction!saveTEALog.action";
                            // Values are joined into the form body as they are, with no URL
                            // encoding applied.
                            String paramurl = getParam()+"&token="+token+"&logmessage="+logJson;
                            String ret = HttpRequest.sendPost(mainurl, paramurl);
                            status = new JSONObject(ret).getInt("status");
                            Log.d("TEA", "status: "+status);
                            // Status 1005 triggers exactly one token refetch and one resend; the
                            // resend's response is not parsed, so status keeps the first value.
                            if(status == 1005){
                                Log.d("TEA", "Retry GetToken");
                                token = getToken();
                                paramurl = getParam()+"&token="+token+"&logmessage="+logJson;
                                ret = HttpRequest.sendPost(mainurl, paramurl);
                            }
                        } catch (Exception e) {
                            Log.e("TEA", "Get Result Error: "+e.getMessage());
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
        }
    }
    
    /**
     * Returns "" when the request or JSON parsing fails, so the next sendLog sees an empty token
     * and fetches it again.
     */
    private String getToken(){
        String newtoken = "";
        try {
            newtoken = HttpRequest.sendPost("https://log.vendor.example/tea-log/tea/teaAction!getTEAToken.action",getParam());
            newtoken = new JSONObject(newtoken).getString("token");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newtoken;
    }
    
    /**
     * Builds the form parameters shared by the token and log requests from DeviceUtils device
     * values; each value is appended as returned.
     */
    private String getParam(){
        String mac = DeviceUtils.getEtherNetMacAddress(context);
        String wifi =DeviceUtils.getWiFiMacAddress(context);
        String model = DeviceUtils.getModel();
        String vender = DeviceUtils.getManufacturer();
        String phone = DeviceUtils.getPhone(context);
        return "api_version=1&sourcetype=1003&mac="
                +mac+"&wifi="
                +wifi+"&model="
                +model+"&vender="
                +vender+"&phone="
                +phone;
    }
    
    /**
     * IniListener接口
     */
    public interface IniListener {
        /**
         * callback
         */
        void onIniSuccess();
    }
    
    /**
     * Implemented by the constructor's context; afterExit runs on the handler thread after the
     * stopgame record.
     */
    public interface ExitCallBack{
        void afterExit();
    }
    
    /**
     * InitCallBack接口
     */
    public interface InitCallBack {
        /**
         * callback
         */
        void afterInit();
    }

    /**
     * RequestStartCallBack接口
     */
    public interface RequestStartCallBack {
        /**
         * callback
         */
        void afterStart();
    }

    
    /**
     * 广告事件回调接口
     */
    public interface AdvertListener {
        /**
         * 功能描述：广告暂停回调函数,网络异常.
         */
        void onAdvertPause();

        /**
         * callback
         */
        void onAdvertFinish();
    }
    
    /**
     * createDefault gives the library's default configuration for this context; ImageLoader is a
     * process-wide singleton.
     */
    private void initImageLoader() {
        ImageLoaderConfiguration configuration = ImageLoaderConfiguration
                .createDefault(context);
        ImageLoader.getInstance().init(configuration);
    }
    
    /**
     * Sets the density rate and install flag, then on every call sends a startgame record on a
     * worker thread. The queue worker is started only the first time.
     */
    public void init(String appId){
        Log.d("TEA", "Enter init");
        DensityUtil.setRate(context);
        handleTEAmateService();
        // isLoginAlready is called only when the companion package has a launch intent.
        if (AccSverApi.mIsInstall)
			isLoginAlready(context);
        
        // 调用TV上报接口，进行统计
        new Thread(new Runnable() {
            
            @Override
            public void run() {
                Log.d("TEA", "Enter startgame");
                AccSverApi api = new AccSverApi();
                // Uses the static channel id set by ini; if ini has not run, the value is whatever
                // AccSverApi.mChannelId currently holds.
                api.record(AccSverApi.mChannelId, appId, "startgame");
            }
        }).start();
        
        if(queueThread==null){
            // The init node goes at the tail, behind any nodes the send methods queued earlier.
            // When reached, it makes the worker connect and post CALLBACK_INIT.
            queue.addLast(new QueueNode("init",""));
            queueThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    handleQueue();
                }
            });
            queueThread.start();
        }
    }
    
}
