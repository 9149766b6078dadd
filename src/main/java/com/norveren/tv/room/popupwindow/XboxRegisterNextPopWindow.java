/*
 * Shows the second registration step after an SMS request and waits for the server to confirm the
 * registration through an MQTT subscription. The constructor builds the UI and calls initNotify.
 * initNotify creates a client whose topic is a fixed prefix plus the phone number, then connects
 * on a background thread. When a status-0 message arrives, the account is stored and mHandler
 * switches the dialog into its registered state, which changes what both buttons do in onClick.
 * Dismissing sets mDismissed and closes the client, and the connect thread checks that flag again
 * so a connection that completes late is also closed.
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
import android.view.ViewGroup.LayoutParams;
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
import com.norveren.tv.room.net.InfoAPISMSRegister;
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
 * 注册界面-下一步
 */
public class XboxRegisterNextPopWindow extends BasePopWindow implements View.OnClickListener, PopupWindow.OnDismissListener {

	private static final String TAG = "XboxRegisterNextPopWindow" ;

	//用户UI布局
	private View mView;
	private LinearLayout mContentLayout;
	private TextView mTitle;
	private LinearLayout mOpLayout;
	private RelativeLayout mOneLayout;
	private TextView mOne;
	private RelativeLayout mTwoLayout;
	private TextView mTwo;
	private TextView mMessage;
	//父类窗口
	public View mParentView ;

	/**
	 * Phone number passed in by the caller; it is both the MQTT topic suffix and the number resent
	 * to the SMS API.
	 */
	public String phone ;
    /**注册下一步对话框接口对象*/
    private XboxRegisterNextPopWindowListener xboxRegisterNextPopWindowListener;
    /**
     * 注册下一页接口
     */
    public interface XboxRegisterNextPopWindowListener {
        void loginOut();
        void userLogin();
    }
    //提示对话框
    XboxTipPopUpWindow tipPopUpWindow;

	//注册下一步
	private XboxRegisterNextPopWindow registerNextPopWindow;

	public XboxRegisterNextPopWindow(Context context , View mParentView ,String phone) {
		this.mContext = context; 
		tipPopUpWindow = new XboxTipPopUpWindow(mContext);
		this.mParentView = mParentView;
        // The listener is read from a static field of XboxLoginPopUpWindow once, at construction,
        // so it must be set there before this window is built; later changes to that field are not
        // seen.
        this.xboxRegisterNextPopWindowListener = XboxLoginPopUpWindow.registerNextPopWindowListener ;
		this.phone = phone ;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = inflater.inflate(R.layout.window_xbox_register_next, null);
		//通过布局视图加载控件
		this.mContentLayout = (LinearLayout) DensityUtil.setView(mView,R.id.content_layout,mContentLayout);
		this.mTitle = (TextView) DensityUtil.setView(mView,R.id.title,mTitle);
		this.mOpLayout = (LinearLayout) DensityUtil.setView(mView,R.id.op_layout,mOpLayout);
		this.mOneLayout = (RelativeLayout) DensityUtil.setView(mView,R.id.one_layout,mOneLayout);
		this.mOne = (TextView) DensityUtil.setView(mView,R.id.one,mOne);
		this.mTwoLayout = (RelativeLayout) DensityUtil.setView(mView,R.id.two_layout,mTwoLayout);
		this.mTwo = (TextView) DensityUtil.setView(mView,R.id.two,mTwo);
		this.mMessage = (TextView) DensityUtil.setView(mView,R.id.message,mMessage);
		//监听对话框关闭
		this.setOnDismissListener(this);
		initUiParams();
		initUiData();
	}

	/**
	 * 初始化控件监听事件
	 */
	private void initUiParams() {
		DensityUtil.setTextSize(mTitle,SDKConstants.TEXT_SIZE_48); 
		DensityUtil.setTextSize(mMessage,SDKConstants.TEXT_SIZE_36);
		DensityUtil.setTextSize(mOne,SDKConstants.TEXT_SIZE_24);
		DensityUtil.setTextSize(mTwo,SDKConstants.TEXT_SIZE_24);
		mOneLayout.setOnClickListener(this);
		mTwoLayout.setOnClickListener(this);
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		this.setContentView(mView); 
		this.setWidth(LayoutParams.MATCH_PARENT); 
		this.setHeight(LayoutParams.MATCH_PARENT); 
		this.setFocusable(true); 
        ColorDrawable dw = new ColorDrawable(0x00000000);   
        this.setBackgroundDrawable(dw);
	}
 
	/**
	 * 设置控件数据
	 */
	private void initUiData() {
		initNotify(phone);
		mTitle.setText("用户注册"); 
		mMessage.setText("验证短信已发送到您手机"+phone+" , 请按照提示回复信息。若没有收到验证短信，请点击\"重新发送短信\"按钮。"); 
		mOne.setText("重新发送短信"); 
		mTwo.setText("返回");
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId() ;
		switch (viewId) {
		case R.id.one_layout:
			// The message is cleared on either path; after a resend it is refilled only when the
			// API returns status 0.
			mMessage.setText("");
			// Before registration the first button resends the SMS; once mHandler has set
			// registered, it opens the profile window and closes this one.
			if(registered){
				//完善用户资料
				XboxUsernamePopWindow usernamePopWindow = new XboxUsernamePopWindow(mContext, mParentView,0);
				usernamePopWindow.showAtLocation(mParentView, Gravity.CENTER, 0, 0);
				dismiss();
			}else{
				sendRegisterApi();
			}
			break;
		case R.id.two_layout:

            // The back button always dismisses, but it calls userLogin only after registration has
            // been confirmed.
            if(registered){
                xboxRegisterNextPopWindowListener.userLogin();
            }
			dismiss();
			break;
		default:
			break;
		}
	}
	   
	/**
	 * 调取SMS注册
	 */
	private void sendRegisterApi() {
		// These are the same checks as the first registration step: an empty number or any length
		// other than 11 shows a tip and sends no request, so a 10-character number gets the format
		// error.
		if(phone.equals("")){
			tipPopUpWindow.initData("错误提示", "手机号不能为空，请输入正确手机号。", "");
			tipPopUpWindow.showAtLocation(mParentView, Gravity.CENTER, 0, 0);
		}else if(phone.length()!=11){
			tipPopUpWindow.initData("错误提示", "手机号格式不正确", "");
			tipPopUpWindow.showAtLocation(mParentView, Gravity.CENTER, 0, 0);
		}else{
			showProgressDialog();
			InfoAPISMSRegister infoAPISMSRegister = new InfoAPISMSRegister(SDKConstants.TEA_CHANNELID , phone);
			new CustomHttpResponseHandler(infoAPISMSRegister,
					new BasicResponse.APIFinishCallback() {
						@Override
						public void OnRemoteApiFinish(BasicResponse response) {
							// The progress dialog is hidden first on every status, so no branch
							// can leave it showing.
							dismissProgressDialog() ;
							switch (response.status) {
							case 0:
								//接口调用成功
								mMessage.setText("验证短信已发送到您手机"+phone+" , 请按照提示回复信息。若没有收到验证短信，请点击\"重新发送短信\"按钮。");
								break;
							case 90:
								//网络异常，请稍后重试
								tipPopUpWindow.initData("错误提示","当前网络不稳定，请稍后重试。客服电话：400-000-0000", "");
								tipPopUpWindow.showAtLocation(mParentView, Gravity.CENTER, 0, 0);
								break;
							case 91:
								//服务器数据解析错误
								tipPopUpWindow.initData("错误提示","服务器数据解析错误", "");
								tipPopUpWindow.showAtLocation(mParentView, Gravity.CENTER, 0, 0);
								break;
							case 93:
								//服务器连接超时
								tipPopUpWindow.initData("错误提示","服务器连接超时", "");
								tipPopUpWindow.showAtLocation(mParentView, Gravity.CENTER, 0, 0);
								break;
							default:
								tipPopUpWindow.initData("错误提示",response.msg, "" );
								tipPopUpWindow.showAtLocation(mParentView, Gravity.CENTER, 0, 0);
								break;
							}
						}
					});
			CustomRestClient.execute(infoAPISMSRegister);
		}
	}
 
	/**提示是否注册成功*/
	private boolean registered = false ;
	/**
	 * 程序初始化通知
	 */
	private MqttClient client;
	private final int success = 0;
	private final int fail = 1;
	private String mTopic = "/tea/SMS_Phone/";
	private MqttConnectOptions options;
	/**
	 * Volatile because onDismiss writes it on the UI thread and the connect thread reads it after
	 * connect returns.
	 */
	private volatile boolean mDismissed = false;
	/**
	 * The handler is created on the constructing thread, so handleMessage runs there;
	 * messageArrived runs on a Paho thread and only posts success or fail rather than touching
	 * views directly.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == success) {//成功
				Log.e("ceshi","注册通知成功");
				mTitle.setText("提示");
				mMessage.setText("您已成功注册，请完善个人信息 。");
				mOne.setText("完善个人信息");
				mTwo.setText("完成");
				registered = true;
			}
			if (msg.what == fail) {//通知失败
				mMessage.setText("注册失败，请重试");
			}
		};
	};
	//初始化通知
	public void initNotify(String mAlias) {
		try {
			closeNotifyClient();
			mTopic = mTopic+mAlias;
			// The topic string is also used as the client id; MemoryPersistence keeps in-flight
			// message state in memory only.
			client = new MqttClient(SDKConstants.SERVER_NOTIFY, mTopic, new MemoryPersistence());
			options = new MqttConnectOptions();
			// With a clean session no subscription survives a reconnect, and each
			// startNotifyConnect subscribes again after connecting; the connection timeout is 10
			// seconds and the keep-alive is 20 seconds.
			options.setCleanSession(true);
			options.setConnectionTimeout(10);
			options.setKeepAliveInterval(20);
			client.setCallback(new MqttCallback() {
				@Override
				public void connectionLost(Throwable cause) {
					// Reconnects on a fresh thread; if the window was dismissed in the meantime,
					// that thread closes the client after its attempt.
					startNotifyConnect();
				}
				@Override
				public void deliveryComplete(IMqttDeliveryToken token) {}
				@Override
				public void messageArrived(String topicName, MqttMessage message) throws Exception {
					try {
						JSONObject jsonObject = new JSONObject(message.toString());
						int status = jsonObject.getInt("status");
						// Only status 0 saves an account. A missing or mistyped key throws, the
						// exception is only printed and no handler message is sent, so the dialog
						// stays unchanged.
						if(status == 0 ){
							Log.e("ceshi","保存注册成功的用户信息");
							String tokenid = jsonObject.getString("tokenid");
							JSONObject data = jsonObject.getJSONObject("data");
							TEAAccount teaAccount = new TEAAccount();
							teaAccount.setUserid(data.getString("userid"));
							teaAccount.setUsername(data.getString("username"));
							teaAccount.setTeamoney(data.getInt("teamoney"));
							teaAccount.setEmail(data.getString("email"));
							teaAccount.setTokenid(tokenid);
							teaAccount.setUid(data.getString("uid"));
							teaAccount.setCouponnum(data.getInt("couponnum"));
							teaAccount.setIslogin(TEAAccount.ACCOUNT_LOGIN);
							teaAccount.setDate(data.getLong("logintime"));
							TeaSDK.localDB.saveTEAAccount(teaAccount);
							Main.userAccount = teaAccount ;
							mHandler.sendEmptyMessage(success);
						}else{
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
					// connect may block up to the timeout, so it runs off the UI thread; a failure
					// is only printed and leaves the dialog waiting.
					client.connect(options);
					client.subscribe(mTopic, 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// onDismiss may have closed the client while connect was in progress; checking
				// afterwards closes any connection that completed late.
				if (mDismissed) {
					closeNotifyClient();
				}
			}
		}).start();
	}

	/**
	 * Synchronized so a close from onDismiss and one from the connect thread do not run at once;
	 * disconnect is skipped when the client is not connected.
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
		// The flag is set before closing, so a connect still running sees it when it returns.
		mDismissed = true;
		closeNotifyClient();
	}   
    
}
