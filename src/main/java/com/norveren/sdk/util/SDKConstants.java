/*
 * Process-wide values shared across the SDK: final error codes and messages, plus mutable public
 * statics that other code reads and reassigns at run time. DensityUtil.setRate fills SCREEN_WIDTH,
 * SCREEN_HEIGHT, rateWidth and rateHeight from the display. The rest of DensityUtil then scales by
 * those rates, measured against BASE_WIDTH and BASE_HEIGHT. Because the non-final fields can be
 * reassigned anywhere, their values depend on what has run before.
 */
package com.norveren.sdk.util;

@SuppressWarnings("static-access")
public class SDKConstants {
    //==========================
    // application
    //=========================
    public static final String TAG = "TEAROOM";

    // ================application=====
    /**
     * 包名
     */
    public static final String PACKAGENAME_TEAROOM = "com.norveren.tv.room";

    //========================
    //版本标识
    //=======================
    /**
     * 客户端标识
     */
    public static final boolean RELEASE_CLIENT=true;

    /**
     * 服务器标识,区分准生产环境和生产环境
     */
    public static final boolean RELEASE_SERVER=false;

    public static String SERVER_NOTIFY="tcp://portal.service.example:1883";

    public static String CHAT_SERVER_URL="http://www.zhanqi.tv";

    /**
     * 环境前缀
     */
    public static String TEAROOM_SERVER_URL = "http://api.service.example/mp2/info/";


    /**
     * 服务器请求后缀
     */
    public static final String EXT = ".action";

    public static String TEAROOM_SERVER_URL_PRE="";

    /**
     * These stay 0 until DensityUtil.setRate runs, so any scaling done before then multiplies by
     * 0.
     */
    public static float rateWidth;
    public static float rateHeight;
    public static int SCREEN_WIDTH;
    public static int SCREEN_HEIGHT;

    //=========================
    // 默认 1080p
    //=========================
    public static int BASE_WIDTH = 1920;
    /**
     * Design reference size that setRate divides by. For example, a 1280-wide screen against 1920
     * gives 0.667. Reassigning either base after setRate does not update rates already computed.
     */
    public static int BASE_HEIGHT = 1080;
    //=========================
    // 默认 字体大小
    //=========================

    public static int TEXT_SIZE_72 = 72;
    /**
     * When passed to DensityUtil.setTextSize, a value is multiplied by rateHeight. For example, 72
     * becomes 48 on a 720-pixel-high screen.
     */
    public static int TEXT_SIZE_36 = 36;

    public static int TEXT_SIZE_30 = 30;


    public static int TEXT_SIZE_48 = 48;

    public static int TEXT_SIZE_24 = 24;



    /**
     * 当前网络不稳定，请稍后重试
     */
    public final static String ERROR_SERVER_CONNECT_MSG = "当前网络不稳定，请稍后重试。客服电话：400-0000-000";
    /**
     * 当前网络不稳定
     */
    public final static int ERROR_SERVER_CONNECT_STATUS = 90;

    /**
     * 服务器数据解析错误
     */
    public final static String ERROR_HTTP_JSON_MSG = "服务器数据解析错误";
    /**
     * 服务器数据解析错误
     */
    public final static int ERROR_HTTP_JSON_STATUS = 91;

    /**
     * 设备存储空间不足
     */
    public final static String ERROR_DOWNLOAD_STORAGE_MSG = "设备存储空间不足";

    public final static int ERROR_DOWNLOAD_STORAGE = 92;

    /**
     * 检测服务器连接超时
     */
    public final static String ERROR_HTTP_TIME_OUT_MSG = "服务器连接超时";
    public final static int ERROR_HTTP_TIME_OUT_STATUS = 93;
    public final static String ERROR_PARAMS_NULL_MSG = "参数不能为空";

    public final static int ERROR_PARAMS_NULL = 102;


    /**
     * api 接口测试
     */
    public final static int HTTP_SUCCESS_STATUS = 200;
    /**
     * There are two success values. 200 is the standard HTTP OK status, while this one is 0, so
     * checking a status against the wrong constant fails.
     */
    public final static int API_HTTP_SUCCESS_STATUS = 0;

    public static String DEFAULT_DEVICEID = "0000000000000000";

    public static int MEMORY_STANDARD = 100;

    /**
     * Stays null until some code assigns it, so check for null before reading it.
     */
    public static String[] danmuKeyArray;

    public static String TEA_CHANNELID="";
/**
 * 入口
 */
    public static int TEA_CLICK_FLAG=0;
    public static int TEA_LOGIN_FLAG=1;
    public static int TEA_ADVERT_FLAG=0;
    public static int TEA_VIDEO_FLAG=1;

    public static String BACK_IMAGE="";

    public static String ISOPENLOTTERY="0";

    /**
     * Null until assigned at run time.
     */
    public static String UUID;
    public static String ADVERT_VIDEO="P2016090611250216553";
    public static String ADVERT_IMAGE="P2016050101000000011";
    public static String ADVERT_PAUSE="P2016052315174766434";

    public static String ADVERT_TIP="退出广告就不能观看视频喽";


}
