/*
 * Shows the payment codes for one deposit option and waits for the server to confirm the payment
 * over MQTT. Construction requests a list of Base64 images and an order id for the current user
 * and the given psid. setData decodes each image into a PayCodeBlock and only then subscribes to a
 * topic built from that order id. A push with status 0 updates and saves the user's account on the
 * MQTT thread. A Handler message then moves to the UI thread to show XboxPaySuccessPopWindow and
 * dismiss this window, and any dismissal disconnects the MQTT client.
 */
package com.norveren.tv.room.popupwindow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norveren.sdk.TeaSDK;
import com.norveren.sdk.model.Device;
import com.norveren.sdk.util.DensityUtil;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.tv.room.Main;
import com.norveren.tv.room.R;
import com.norveren.tv.room.model.PayCodeImageModel;
import com.norveren.tv.room.net.InfoAPIDepositAction;
import com.norveren.tv.room.net.http.BasicResponse;
import com.norveren.tv.room.net.http.CustomHttpResponseHandler;
import com.norveren.tv.room.net.http.CustomRestClient;
import com.norveren.tv.room.view.PayCodeBlock;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONObject;

public class XboxPayTwoPopWindow extends BasePopWindow implements View.OnClickListener ,PopupWindow.OnDismissListener{
    private static final String TAG = "XboxPayTwoPopWindow";
    private GridLayout mGridLayout;
    public List<PayCodeImageModel> mList = null;
    private String psid;
    
    private View mView;
    private ImageView mIcon;
    private TextView mTitle;
    private LinearLayout mDataContent;
    private RelativeLayout mCancelLayout;
    private TextView mCancel;
    private View mParentView;
    private String orderid;
    //查询订单 mqtt
    private MqttClient client;
    private MqttConnectOptions options;
    /**
     * Holds only the prefix; initNotify appends the order id and uses the result both as the topic
     * and as the MQTT client id.
     */
    private String mTopic = "/tea/orderid/";
    /**
     * These are the what codes for mHandler; messageArrived sends the literals 0 and 1, so these
     * values must stay in step with it.
     */
    private final int success = 0;
    private final int fail = 1;
    /**
     * Both fields are written on the MQTT callback thread just before the success message is sent,
     * and read by the handler when it builds the success window.
     */
    private int topupnum;  //充值T币个数
    private String desc;   //代金券
    
    /**
     * Created with no looper argument, so it is bound to the thread that constructs this window
     * and runs handleMessage there, moving UI work off the MQTT thread.
     */
    private Handler mHandler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            
            if(msg.what == success){
                Log.e("ceshi", "支付成功");
                
                // 支付成功，弹出提示框
                XboxPaySuccessPopWindow mXboxPaySuccessPopWindow = new XboxPaySuccessPopWindow(
                        mContext,mParentView,topupnum+"",desc);
                // The success window is shown before this one is dismissed, and the dismissal
                // triggers onDismiss, which disconnects the MQTT client.
                mXboxPaySuccessPopWindow.showAtLocation(mParentView,
                        Gravity.CENTER | Gravity.CENTER, 0, 0);
                // 支付成功，弹窗消失
                dismiss();
                
            }
            // A failure push is only logged; the codes stay on screen and the subscription stays
            // open.
            if(msg.what == fail){
                Log.e("ceshi", "支付失败");
            }
        };
    };

    public XboxPayTwoPopWindow(Context context, View parentview,String psid) 
    {    
        mContext = context;
        this.psid = psid;
        mList = new ArrayList<PayCodeImageModel>();
        mParentView = parentview;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.window_xbox_pay_two, null);
        mIcon = (ImageView) DensityUtil.setView(mView, R.id.icon, mIcon);
        mTitle = (TextView) DensityUtil.setView(mView, R.id.title, mTitle);
        mDataContent = (LinearLayout) DensityUtil.setView(mView,
                R.id.data_layout, mDataContent);
        mCancelLayout = (RelativeLayout) DensityUtil.setView(mView,
                R.id.cancel_layout, mCancelLayout);
        mCancel = (TextView) DensityUtil.setView(mView, R.id.cancel, mCancel);
        
        setOnDismissListener(this);

        initUiParams();
        initUiData();
    }

    private void initUiParams() {
        DensityUtil.setTextSize(mTitle, SDKConstants.TEXT_SIZE_48);
        DensityUtil.setTextSize(mCancel, SDKConstants.TEXT_SIZE_24);
        mCancelLayout.setOnClickListener(this);

        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(mView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0);
        setBackgroundDrawable(dw);
    }

    private void initUiData() {
        mTitle.setText("支付");
        mCancel.setText("返回");

        queryDeposit();
    }

    private void setData() {
        if (null == mList || mList.size() == 0)
            return;

        try {
            for (int i = 0; i < mList.size(); i++) {
                byte[] bitmapArray; 
                // Invalid Base64 throws IllegalArgumentException, which the catch below turns into
                // a toast.
                bitmapArray = Base64.decode(mList.get(i).getBase64Image(), Base64.DEFAULT); 
                Bitmap bmp = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
                PayCodeBlock mPayCodeBlock = new PayCodeBlock(mContext);
                mPayCodeBlock.initData();
                mPayCodeBlock.mIcon.setImageBitmap(bmp);
                mPayCodeBlock.mPayName.setText(mList.get(i).getName());
                LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The margin only separates codes; with a rateWidth of 1.5, the second block
                // starts (int)(368 * 1.5) = 552 px after the first.
                if (i>0)
                    mParams.leftMargin = (int) (368 * SDKConstants.rateWidth);
    
                mDataContent.addView(mPayCodeBlock, mParams);
            }
            // Reached only when every code was laid out; an empty list returns above and a decode
            // error jumps to the catch, and in both cases no payment notification is subscribed.
            initNotify(orderid);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mContext.getApplicationContext(), "解析二维码图片失败!", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancel_layout) {
            dismiss();
        } 
    }

    /**
     * 查询此用户的支付二维码图片列表
     */
    private void queryDeposit() {
        showProgressDialog();
        new Device(mContext);
        InfoAPIDepositAction mInfoAPIDeposit = new InfoAPIDepositAction(
                    Main.userAccount, psid);

        BasicResponse.APIFinishCallback mAPIFinishCallback = new BasicResponse.APIFinishCallback() {
            @Override
            public void OnRemoteApiFinish(BasicResponse basicResponse) {
                dismissProgressDialog();
                // A non-zero status only hides the progress dialog, so no codes are shown and no
                // subscription is made.
                switch (basicResponse.status) {
                    case 0:
                        InfoAPIDepositAction.InfoAPIDepositActionResponse mGetRechargeResponse = (InfoAPIDepositAction.InfoAPIDepositActionResponse) basicResponse;

                        mList = mGetRechargeResponse.mList;
                        // orderid must be set before setData, because setData passes it to
                        // initNotify.
                        orderid = mGetRechargeResponse.orderid;    
                        setData();
                        break;
                    default:
                        break;
                }
            }
        };

        new CustomHttpResponseHandler(mInfoAPIDeposit, mAPIFinishCallback);
        CustomRestClient.execute(mInfoAPIDeposit);
    }
    
    //监听服务端发送支付成功/失败消息
    public void initNotify(String orderid){
        try {
            // Disconnects a previously connected client before a new one replaces the field.
            closeNotifyClient();
            mTopic = mTopic+orderid;
            Log.e("ceshi", "Topic: "+mTopic);
            // The topic string doubles as the client id, and MemoryPersistence keeps in-flight
            // state in memory only.
            client = new MqttClient(
                    SDKConstants.SERVER_NOTIFY,
                    mTopic, new MemoryPersistence());
            options = new MqttConnectOptions();
            // Uses a clean session, a 10 second connect timeout and a 20 second keep-alive, and
            // the same options object is reused on every reconnect.
            options.setCleanSession(true);
            options.setConnectionTimeout(10);
            options.setKeepAliveInterval(20);

            // 设置回调
            client.setCallback(new MqttCallback() {
                // On a lost connection, the same connect and subscribe steps are repeated on a
                // fresh thread.
                @Override
                public void connectionLost(Throwable cause) {
                    // 连接丢失后，一般在这里面进行重连
                    startNotifyConnect();
                }

                @Override
                public void deliveryComplete(IMqttDeliveryToken token) {
                    
                }
                @Override
                public void messageArrived(String topic, MqttMessage message) throws Exception {
                    
                    //收到服务端推送消息，在这里处理 
                    JSONObject jsonObject = new JSONObject(message.toString());
                    //状态
                    int status = jsonObject.getInt("status");
                    //成功去更新金额等信息，失败不处理
                    if(status==0){
                        // Only a status 0 push reaches this point; teamoney arrives as a string
                        // and must hold an integer, because it is parsed with Integer.parseInt.
                        String teamoney = jsonObject.getString("teamoney");
                        int couponnum = jsonObject.getInt("couponnum");
                        topupnum = jsonObject.getInt("topupnum");
                        
                        // The account is updated and saved locally before the UI is told, so the
                        // balance is already current when the success window appears.
                        Main.userAccount.setTeamoney(Integer.parseInt(teamoney));
                        Main.userAccount.setCouponnum(couponnum);
                        TeaSDK.localDB.saveTEAAccount(Main.userAccount);
                        
                        //代金券优惠信息
                        JSONObject coupon_data = jsonObject.getJSONObject("coupon_data");
                        // camount from coupon_data becomes desc; getJSONObject throws if
                        // coupon_data is absent, so such a push ends messageArrived after the
                        // account was saved but before any message is sent.
                        desc = coupon_data.getString("camount");

                        // The literal 0 matches success, and the handler reads the topupnum and
                        // desc values set just above.
                        mHandler.sendEmptyMessage(0);
                        
                    }else{
                        mHandler.sendEmptyMessage(1);
                    }
                }
            });
            startNotifyConnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private void startNotifyConnect(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // connect blocks until it connects or times out, so it runs off the UI thread;
                    // the topic is then subscribed at QoS 0, and any failure is only printed.
                    client.connect(options);
                    // 订阅消息
                    client.subscribe(mTopic, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
    private void closeNotifyClient(){
        try {
            // Clients that never connected are skipped, and a disconnect error is printed and
            // swallowed.
            if(client!=null && client.isConnected()){
                client.disconnect();
            }
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void onDismiss() {
        // Runs on every dismissal, so leaving through the cancel area and closing after success
        // both stop the notifications.
        closeNotifyClient();
    }

    /**
     * A single success hook; XboxPaySuccessPopWindow calls paySuccess through
     * XboxPayMainPopWindow.payResultListener when it is dismissed.
     */
    public interface PayResultListener {
        void paySuccess();
    }
}
