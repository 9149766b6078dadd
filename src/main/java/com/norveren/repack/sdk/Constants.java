/*
 * Gathers constants shared across the SDK: service and server addresses, lock names, request
 * parameter keys, numeric result, message and callback codes, user-facing status strings and
 * screen-adaptation values, plus two static helpers. Several fields are not final (SERVER_PAY,
 * INTERFACE_VERSION_PAY, the screen size, the scaling rates, the base resolution and the text
 * sizes). Any code can overwrite them at run time, and every reader sees the change.
 * getImageFromAssetsFile loads a bitmap from the assets folder, and getRows does a ceiling
 * division for grid layouts.
 */
package com.norveren.repack.sdk;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class Constants {

    public static final String TAG = "TEA";

    /**
     * 刷新相关
     */
    public static final int REFRESH_START = 30;
    /**
     * 60 * 1000 evaluates to 60000 and REFRESH_INTERVAL to 1000, so the total span equals sixty
     * intervals.
     */
    public static final int REFRESH_TOTAL = 60 * 1000;
    public static final int REFRESH_SUCCESS = 0;
    public static final int REFRESH_INTERVAL = 1 * 1000;
    //默认账户
    public static final String REFRESH_DEFAULT_USER = "consumer@mail.example";

    /**
     * 远程服务
     */
    public static final String MAIN_SERVICE = "com.norveren.tv.room";
    /**
     * 通知服务器地址
     */
    public static final String SERVER_NOTIFY = "tcp://portal.notify.example:1883";
    /**
     * 日志服务器地址
     */
    public static final String SERVER_LOG = "http://log.test.logs.example/tea-log/tea/";
    /**
     * 支付服务器地址
     */
    public static String SERVER_PAY = "http://api.pay.example:8888/ad_api/";
    /**
     * 锁名
     */
    public static final String LOCK_TOKEN = "lock_token";
    public static final String LOCK_SOCKET = "lock_socket";

    public static final int ERROR_INIT = -1;

    public static final String API_VERSION = "api_version=1";

    /**
     * 提示支付超时
     */
    public static final String CODE_FAILURE_STR = "支付超时";
    public static final String CODE_ERROR_STR = "服务器连接超时";
    public static final String CODE_SUCCESS_STR = "支付成功";
    public static final int CODE_ERROR = -1;
    public static final int CODE_FAILURE = 0;
    public static final int CODE_SUCCESS = 1;
    public static final int CODE_TIP = 2;
    /**
     * -10 differs from every other CODE_ value in this class, so it can be told apart from any
     * real result code.
     */
    public static final int CODE_DEFAULT = -10;

    public static final int CODE_UNIFY_LOGIN = 15;
    public static final int CODE_UNIFY_LOGINED = 16;
    public static final int CODE_UNIFY_TIP = 17;
    /**
     * 直接支付
     */
    public static final int CODE_PAY_START = 10;
    public static final int CODE_PAY_DIRECT = 11;
    public static final int CODE_PAY_LOGIN = 12;
    public static final int CODE_PAY_LOGINED = 13;
    public static final int CODE_KEYCODE_DPAD_DOWN = 60;


    /**
     * 消息通知
     */
    public static final int CODE_NOTIFY_MSG = 31;
    public static final int CODE_NOTIFY_CONNECTED = 32;
    public static final int CODE_NOTIFY_NOCONNECT = 33;

    public static final String CODE_FAILURE_STR_MORE = "如您已支付成功，请" +
            "等待反馈。\n或者拨打客服电话400 000 0000。";
    public static final int CALLBACK_INIT = 1;
    public static final int CALLBACK_START = 2;
    public static final int CALLBACK_INIT_PAY = 3;
    public static final int CALLBACK_LOGIN = 5;
    public static final int CALLBACK_BYE = 6;
    public static final int CALLBACK_ADVERT = 9;


    /**
     * 屏幕
     */
    public static int SCREEN_WIDTH;
    public static int SCREEN_HEIGHT;

    /**
     * 常量
     */
    public static final String WHO = "tearepack";
    public static final String WHO_PAY = "teapayrepack";
    public static final String INTERFACE_VERSION = "1";
    public static String INTERFACE_VERSION_PAY = "1010";
    public static final String PARAM_METHOD = "method";
    public static final String PARAM_PACKAGE = "package";
    public static final String PARAM_INFO = "info";
    public static final String PARAM_BODY = "body";
    public static final String PARAM_VERSION = "interface_version";
    public static final String PARAM_TITLE = "title";
    public static final String PARAM_MSG = "msg";
    public static final String PARAM_CODE = "code";

    /**
     * 适配相关
     */
    public static float rateWidth;
    public static float rateHeight;
    public static int BASE_WIDTH = 1920;
    public static int BASE_HEIGHT = 1080;

    public static int TEXT_SIZE_72 = 72;
    public static int TEXT_SIZE_36 = 36;
    public static int TEXT_SIZE_30 = 30;

    public static int TEXT_SIZE_48 = 48;
    /**
     * Opens fileName under the tea/ assets folder and decodes it. Returns null when the file
     * cannot be opened, in which case the IOException's stack trace is printed, or when
     * BitmapFactory cannot decode the data.
     */
    public static Bitmap getImageFromAssetsFile(final Context context,
                                                final String fileName) {
        Bitmap image = null;
        AssetManager am = context.getResources().getAssets();
        try {
            InputStream is = am.open("tea/" + fileName);
            image = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return image;
    }

    /**
     * Ceiling division of size by columns. Size 7 with 3 columns gives 7 / 3 = 2 plus one for the
     * remainder, so 3 rows, while size 6 gives exactly 2. Returns 0 when either argument is below
     * 1, which also avoids dividing by zero.
     */
    public static int getRows(final int size, final int columns) {
        if (size < 1 || columns < 1) {
            return 0;
        }
        if (size % columns == 0) {
            return size / columns;
        } else {
            return size / columns + 1;
        }
    }
}
