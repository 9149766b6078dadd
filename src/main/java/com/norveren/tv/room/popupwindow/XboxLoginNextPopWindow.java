/*
 * Shows a full-screen popup while a phone number waits for SMS-based login. It tells the user a
 * verification message was sent, offers to resend it or go back, and listens on an MQTT topic for
 * the login result. The constructor subscribes through initNotify before the texts are set, and
 * the subscription connects on a background thread. When a message with status 0 arrives, the
 * account it carries is built, stored locally and made Main.userAccount. The MQTT thread then
 * posts to mHandler, which notifies the login listener, shows the success popup and dismisses this
 * window. Dismissal sets mDismissed and closes the MQTT client; closeNotifyClient is synchronized
 * because both the dismiss path and the connect thread may call it.
 */
package com.norveren.tv.room.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norveren.sdk.TeaSDK;
import com.norveren.sdk.model.TEAAccount;
import com.norveren.sdk.util.DensityUtil;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.tv.room.Main;
import com.norveren.tv.room.R;
import com.norveren.tv.room.net.InfoAPISMSLogin;
import com.norveren.tv.room.net.http.BasicResponse;
import com.norveren.tv.room.net.http.CustomHttpResponseHandler;
import com.norveren.tv.room.net.http.CustomRestClient;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONObject;

/**
 * 类描述：登录后的验证popWindow类
 */
public class XboxLoginNextPopWindow extends BasePopWindow implements View.OnClickListener,
        PopupWindow.OnDismissListener {
    private View mView;
    public View mParentView;
    private LinearLayout mContentLayout;
    private TextView mTitle;
    private LinearLayout mOpLayout;
    private RelativeLayout mOneLayout;
    private TextView mOne;
    private RelativeLayout mTwoLayout;
    private TextView mTwo;
    private TextView mMessage;
    public String phone;
    /**
     * One tip popup is reused for every validation and network error message.
     */
    XboxTipPopUpWindow tipPopUpWindow;

    /**
     * Message codes for mHandler, sent from the MQTT callback thread.
     */
    private final int success = 0;
    private final int fail = 1;

    private MqttClient client;
    private MqttConnectOptions options;
    /**
     * Prefix of the subscription topic; initNotify appends the phone number, and the resulting
     * topic is also used as the MQTT client id.
     */
    private String mTopic = "/tea/SMS_Phone/";
    private boolean notyfySuccess = false;
    /**
     * Volatile because it is written on the dismiss path and read on the connect thread, which
     * checks it after a blocking connect returns.
     */
    private volatile boolean mDismissed = false;

    public XboxLoginNextPopWindow(Context context, View parent, String phone) {
        super();
        this.mContext = context;
        this.mParentView = parent;
        tipPopUpWindow = new XboxTipPopUpWindow(mContext);
        this.phone = phone;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mView = inflater.inflate(R.layout.window_xbox_register_next, null);
        mContentLayout = (LinearLayout) DensityUtil.setView(mView, R.id.content_layout, mContentLayout);
        mTitle = (TextView) DensityUtil.setView(mView, R.id.title, mTitle);
        mOpLayout = (LinearLayout) DensityUtil.setView(mView, R.id.op_layout, mOpLayout);
        mOneLayout = (RelativeLayout) DensityUtil.setView(mView, R.id.one_layout, mOneLayout);
        mOne = (TextView) DensityUtil.setView(mView, R.id.one, mOne);
        mTwoLayout = (RelativeLayout) DensityUtil.setView(mView, R.id.two_layout, mTwoLayout);
        mTwo = (TextView) DensityUtil.setView(mView, R.id.two, mTwo);
        mMessage = (TextView) DensityUtil.setView(mView, R.id.message, mMessage);
        this.setOnDismissListener(this);
        initUiParams();//页面初始化
        initUiData();//页面加载加载数据
    }

    /**
     * Built with the no-argument Handler constructor, so it handles messages on the Looper of the
     * thread that creates this window; this is how work from the MQTT callback thread reaches the
     * views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Order on success: notify the listener, show the success popup over the same parent,
            // then dismiss, which also closes the MQTT client through onDismiss.
            if (msg.what == success) {
                //通知ui已登录
                XboxLoginPopUpWindow.registerNextPopWindowListener.userLogin();
                //弹出登录成功界面
                XboxLoginSuccessPopUpWindow loginSuccessPopUpWindow = new XboxLoginSuccessPopUpWindow(mContext
                        , mParentView);
                loginSuccessPopUpWindow.showAtLocation(mParentView, Gravity.CENTER, 0, 0);
                //关闭
                XboxLoginNextPopWindow.this.dismiss();
            }
            if (msg.what == fail) {
                Log.e("ceshi","用户登陆失败");
            }
        }
    };

    /**
     * 初始化参数
     */
    private void initUiParams() {
        DensityUtil.setTextSize(mTitle, SDKConstants.TEXT_SIZE_48);
        DensityUtil.setTextSize(mMessage, SDKConstants.TEXT_SIZE_36);
        DensityUtil.setTextSize(mOne, SDKConstants.TEXT_SIZE_24);
        DensityUtil.setTextSize(mTwo, SDKConstants.TEXT_SIZE_24);
        mOneLayout.setOnClickListener(this);
        mTwoLayout.setOnClickListener(this);

        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.setContentView(mView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        //设置背景透明
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);
    }

    /**
     * 页面加载数据
     */
    private void initUiData() {
        //开始订阅登录结果
        initNotify(phone);
        //加载各控件数据
        mTitle.setText("用户登录");
        mMessage.setText("验证短信已发送到您手机" + phone + " , 请按照提示回复信息。" +
                "若没有收到验证短信，请点击\"重新发送短信\"按钮。");
        mOne.setText("重新发送短信");
        mTwo.setText("返回上一步");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The first button asks for another SMS. The second only dismisses, which closes the MQTT
        // subscription and leaves whatever is beneath this window.
        if (id == R.id.one_layout) {
            sendLoginApi();
        } else if (id == R.id.two_layout) {
            this.dismiss();
        }
    }

    /**
     * 进行登录接口请求数据
     */
    private void sendLoginApi() {
        // Local checks run before any request: an empty number, or one that is not exactly 11
        // characters long, shows an error tip and sends nothing.
        if (phone.equals("")) {
            tipPopUpWindow.initData("错误提示", "手机号不能为空，请输入正确手机号。", "");
            tipPopUpWindow.showAtLocation(mParentView, Gravity.CENTER, 0, 0);
        } else if (phone.length() != 11) {
            tipPopUpWindow.initData("错误提示", "手机号格式不正确", "");
            tipPopUpWindow.showAtLocation(mParentView, Gravity.CENTER, 0, 0);
        } else {

            showProgressDialog();

            // Only asks for another SMS for the same phone; the login itself still completes
            // through the MQTT message, not through this response.
            InfoAPISMSLogin infoAPISMSLogin = new InfoAPISMSLogin(SDKConstants.TEA_CHANNELID, phone);

            new CustomHttpResponseHandler(infoAPISMSLogin,
                    new BasicResponse.APIFinishCallback() {

                        @Override
                        public void OnRemoteApiFinish(BasicResponse basicResponse) {
                            dismissProgressDialog();
                            int status = basicResponse.status;
                            // Status 0 only refreshes the instruction text; 90, 91, 93 and any
                            // other status each show an error tip, the last one with the server's
                            // own message.
                            switch (status) {
                                case 0:   //成功
                                    mMessage.setText("验证短信已发送到您手机" + phone + " , 请按照提示回复信息。" +
                                            "若没有收到验证短信，请点击 重新发送验证短信 按钮。");
                                    break;
                                case 90:
                                    tipPopUpWindow.initData("错误提示", "当前网络不稳定，请稍后重试。客服电话：400-000-0000", "");
                                    tipPopUpWindow.showAtLocation(mParentView, Gravity.CENTER, 0, 0);
                                    break;
                                case 91:
                                    tipPopUpWindow.initData("错误提示", "服务器数据解析错误", "");
                                    tipPopUpWindow.showAtLocation(mParentView, Gravity.CENTER, 0, 0);
                                    break;
                                case 93:
                                    tipPopUpWindow.initData("错误提示", "服务器连接超时", "");
                                    tipPopUpWindow.showAtLocation(mParentView, Gravity.CENTER, 0, 0);
                                    break;
                                default:
                                    tipPopUpWindow.initData("错误提示", basicResponse.msg, "");
                                    tipPopUpWindow.showAtLocation(mParentView, Gravity.CENTER, 0, 0);
                                    break;
                            }
                        }
                    });
            CustomRestClient.execute(infoAPISMSLogin);
        }
    }

    public void initNotify(String phone) {
        try {
            // Closes any client left from an earlier call before a new one replaces it.
            closeNotifyClient();

            // The phone is appended to whatever mTopic already holds.
            mTopic += phone;

            client = new MqttClient(SDKConstants.SERVER_NOTIFY, mTopic, new MemoryPersistence());
            options = new MqttConnectOptions();
            // A clean session with in-memory persistence keeps nothing across reconnects, so only
            // messages published while subscribed are delivered. The connection timeout is 10
            // seconds and the keep-alive interval is 20 seconds.
            options.setCleanSession(true);
            options.setConnectionTimeout(10);
            options.setKeepAliveInterval(20);

            client.setCallback(new MqttCallback() {

                @Override
                public void connectionLost(Throwable cause) {
                    // Reconnects and resubscribes on a new thread after any lost connection.
                    startNotifyConnect();
                }

                @Override
                public void deliveryComplete(IMqttDeliveryToken token) {
                }

                @Override
                public void messageArrived(String topicName, MqttMessage message) throws Exception {
                    try {
                        // The payload must be JSON with an integer status. Malformed JSON or a
                        // missing field throws and is caught below, so nothing is sent to
                        // mHandler.
                        JSONObject jsonObject = new JSONObject(message.toString());
                        int status = jsonObject.getInt("status");
                        if (status == 0) {//短信登录成功
                            Log.e("ceshi","保存登录成功的用户信息");
                            String tokenid = jsonObject.getString("tokenid");
                            JSONObject data = jsonObject.getJSONObject("data");
                            TEAAccount account = new TEAAccount();
                            account.setUserid(data.getString("userid"));
                            account.setUsername(data.getString("username"));
                            account.setTeamoney(data.getInt("teamoney"));
                            account.setEmail(data.getString("email"));
                            account.setUserhead(data.getString("userhead"));
                            account.setCouponnum(data.getInt("couponnum"));
                            account.setTokenid(tokenid);
                            account.setLogintype(TEAAccount.ACCOUNT_LOGIN_PHONE);
                            account.setUid(data.getString("uid"));
                            account.setIslogin(TEAAccount.ACCOUNT_LOGIN);
                            account.setLogintype(TEAAccount.ACCOUNT_LOGIN_PHONE);
                            account.setDate(data.getLong("logintime"));

                            // Any previously logged-in account is marked logged out and saved
                            // before the new one is stored, so this code leaves only the new
                            // account flagged as logged in.
                            if (null != Main.userAccount) {
                                Main.userAccount.setIslogin(TEAAccount.ACCOUNT_NO_LOGIN);
                                TeaSDK.localDB.saveTEAAccount(Main.userAccount);
                            }
                            //保存登录用户信息
                            TeaSDK.localDB.saveTEAAccount(account);
                            Main.userAccount = account;

                            // Posts to the handler instead of touching views from the MQTT thread.
                            mHandler.sendEmptyMessage(success);
                            Log.e("ceshi","保存登录的用户信息完毕");
                        } else {
                            // Any non-zero status posts fail, which mHandler only logs.
                            mHandler.sendEmptyMessage(fail);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

            startNotifyConnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startNotifyConnect() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // Connect blocks, so it runs off the UI thread; a failure is only printed, and
                    // the client stays unconnected.
                    client.connect(options);
                    client.subscribe(mTopic, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Covers a dismissal during the connect: the close from onDismiss may have run
                // before the connection existed, so this thread closes the client itself once
                // connect returns.
                if (mDismissed) {
                    closeNotifyClient();
                }

            }
        }).start();
    }

    /**
     * Synchronized on this window, so the UI thread and the connect threads never disconnect and
     * close the same client at once; a null client is skipped.
     */
    private synchronized void closeNotifyClient() {
        try {
            if (client != null) {
                if (client.isConnected()) {
                    client.disconnect();
                }
                client.close();
            }
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDismiss() {
        // The flag is set before closing, so a connect thread that is still running sees it and
        // closes the client once it finishes.
        mDismissed = true;
        closeNotifyClient();
    }
}
