/*
 * Shows a full-screen QQ login popup with a QR code and waits for the login result over MQTT. When
 * it is built it requests the QR image from the server, decodes it from Base64 into the image
 * view, then subscribes to a topic made from the device id. A status-0 message becomes a
 * TEAAccount that is saved locally and made Main.userAccount, and a message to the main-thread
 * handler then notifies XboxLoginPopUpWindow's static listener and dismisses. mDismissed and
 * closeNotifyClient coordinate teardown between the UI thread and the background connect thread.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norveren.sdk.TeaSDK;
import com.norveren.sdk.model.Device;
import com.norveren.sdk.model.TEAAccount;
import com.norveren.sdk.util.DensityUtil;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.tv.room.Main;
import com.norveren.tv.room.R;
import com.norveren.tv.room.net.InfoAPIQQLoginThird;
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

public class XboxLoginQQPopWindow extends PopupWindow implements View.OnClickListener, PopupWindow.OnDismissListener{

	private static final String TAG = "XboxLoginQQPopWindow";
	private Context mContext;
	public	View mParentView;
	private View mView;
	private LinearLayout mContentLayout;
	private TextView mTitle;
	private ImageView imageView;
	private RelativeLayout mCancelLayout;
	private TextView mCancel;
	private TextView mMessage;
	private TextView mMessage2;
	private TextView mMessage3;
	/**
	 * Copied from the static field when this popup is built, so it targets whichever
	 * XboxLoginPopUpWindow was created most recently.
	 */
	private XboxRegisterNextPopWindow.XboxRegisterNextPopWindowListener xboxRegisterNextPopWindowListener;
	/**
	 * Message codes for mHandler.
	 */
	private final int success = 0;
	private final int fail = 1;

	/**
	 * Topic prefix; initNotify appends the device id to it.
	 */
	private String mTopic = "/tea/qq_Login/";
	private MqttClient client;
	private MqttConnectOptions options;
	/**
	 * Written on the UI thread in onDismiss and read from the HTTP callback and the connect
	 * thread, hence volatile.
	 */
	private volatile boolean mDismissed = false;
	
	/**
	 * Bound to the thread that builds the popup, so handleMessage runs there; messageArrived runs
	 * on the MQTT client's thread and posts here, so that UI calls such as dismiss happen on the
	 * UI thread.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==success){
				Log.e("ceshi", "登录的用户成功");
				// userLogin refreshes the top bar and rebuilds the chooser's list; the dismiss
				// that follows triggers onDismiss, which closes the MQTT client.
				xboxRegisterNextPopWindowListener.userLogin();
				XboxLoginQQPopWindow.this.dismiss();
			}
			if(msg.what == fail){
				Log.e("ceshi", "登录的用户失败");
			}
		};
	};
	
	public XboxLoginQQPopWindow(Context context,View parentView) {
		xboxRegisterNextPopWindowListener = XboxLoginPopUpWindow.registerNextPopWindowListener;
		mContext = context;
		mParentView = parentView;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Reuses the WeChat login layout; only the texts set in initUiData differ.
		mView = inflater.inflate(R.layout.window_xbox_login_weixin, null);
		mContentLayout = (LinearLayout) DensityUtil.setView(mView, R.id.content_layout, mContentLayout);
		mTitle = (TextView)DensityUtil.setView(mView, R.id.title, mTitle);
		mCancelLayout = (RelativeLayout) DensityUtil.setView(mView,R.id.cancel_layout,mCancelLayout);
		mCancel = (TextView)DensityUtil.setView(mView,R.id.cancel,mCancel);
		mMessage = (TextView)DensityUtil.setView(mView,R.id.message,mMessage);
		mMessage2 = (TextView)DensityUtil.setView(mView, R.id.message2, mMessage2);
		mMessage3 = (TextView)DensityUtil.setView(mView, R.id.message3, mMessage3);
		imageView = (ImageView)DensityUtil.setView(mView, R.id.image, imageView);
		// Registered so that the MQTT client is shut down however the popup is dismissed.
		setOnDismissListener(this);
		initUiParams();
		initUiData();
	}

	private void  initUiParams() {
		DensityUtil.setTextSize(mTitle, SDKConstants.TEXT_SIZE_48);
		DensityUtil.setTextSize(mCancel, SDKConstants.TEXT_SIZE_24);
		DensityUtil.setTextSize(mMessage, SDKConstants.TEXT_SIZE_36);
		DensityUtil.setTextSize(mMessage2, SDKConstants.TEXT_SIZE_24);
		DensityUtil.setTextSize(mMessage3, SDKConstants.TEXT_SIZE_24);
		
		
		mCancelLayout.setOnClickListener(this);
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		this.setContentView(mView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		this.setBackgroundDrawable(dw);
	}
	
	private void initUiData() {
		mTitle.setText("QQ登录");
		mCancel.setText("取消登录");
		mMessage.setText("QQ登录");
		mMessage2.setText("请在手机上登录QQ");
		mMessage3.setText("并扫描二维码");
		queryLoginCode();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_layout:
			dismiss();
			break;

		default:
			break;
		}
		
	}
	
	
	/**
	 * The same device id goes into the QR request and, through initNotify, into the MQTT topic.
	 */
	private void queryLoginCode()  {
		final Device device = new Device(mContext);

		InfoAPIQQLoginThird req = new InfoAPIQQLoginThird(device.getDeviceid(),SDKConstants.TEA_CHANNELID);
		new CustomHttpResponseHandler(req, new BasicResponse.APIFinishCallback() {
			
			@Override
			public void OnRemoteApiFinish(BasicResponse response) {
				// Only status 0 is handled; any other status leaves the image empty and opens no
				// subscription.
				switch (response.status) {
				case 0:
					InfoAPIQQLoginThird.InfoAPIQQLoginThirdResponse r = (InfoAPIQQLoginThird.InfoAPIQQLoginThirdResponse)response;
					String imageCode = r.imageCode;
					byte[] bitmapArray = Base64.decode(imageCode,Base64.DEFAULT);
					Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
					imageView.setImageBitmap(bitmap);
					// Skips subscribing if the popup was dismissed before the response arrived,
					// since onDismiss has already run and would not close a client opened after
					// it.
					if (!mDismissed) {
						initNotify(device.getDeviceid());
					}
					break;

				default:
					break;
				}
			}
		});
		CustomRestClient.execute(req);
	}
	
		/**
		 * Closes any earlier client first, so each call leaves at most one open client on this
		 * popup.
		 */
		public void initNotify(String  deviceid) {
			try {
				closeNotifyClient();
				mTopic = mTopic + deviceid;
				Log.e("ceshi", "mTopic="+mTopic);
				// The topic also serves as the client id; MemoryPersistence keeps in-flight
				// message state in memory only.
				client = new MqttClient(SDKConstants.SERVER_NOTIFY, mTopic,new MemoryPersistence());
				options = new MqttConnectOptions();
				options.setCleanSession(true);
				// Connection attempts time out after 10 seconds, and a keep-alive ping is sent
				// every 20 seconds.
				options.setConnectionTimeout(10);
				options.setKeepAliveInterval(20);
				client.setCallback(new MqttCallback() {

					@Override
					public void connectionLost(Throwable cause) {
						// Each lost connection starts a new background connect-and-subscribe
						// attempt.
						startNotifyConnect();

					}

					@Override
					public void deliveryComplete(IMqttDeliveryToken token) {

					}

					@Override
					public void messageArrived(String topicName,
							MqttMessage message) throws Exception {
						try {
							// Expects status, tokenid and a data object holding userid, username,
							// teamoney, email, userhead, couponnum and uid; a missing key throws,
							// is caught below, and then nothing is saved and the handler gets no
							// message.
							JSONObject jsonObject = new JSONObject(message.toString());
							int status = jsonObject.getInt("status");
							if(status == 0) {
							   String tokenid = jsonObject.getString("tokenid");
							   JSONObject data = jsonObject.getJSONObject("data");
							   TEAAccount teaAccount = new TEAAccount();
							   teaAccount.setUserid(data.getString("userid"));
							   teaAccount.setUsername(data.getString("username"));
							   teaAccount.setTeamoney(data.getInt("teamoney"));
							   teaAccount.setEmail(data.getString("email"));
							   teaAccount.setUserhead(data.getString("userhead"));
							   teaAccount.setCouponnum(data.getInt("couponnum"));
							   teaAccount.setTokenid(tokenid);
							   teaAccount.setLogintype(TEAAccount.ACCOUNT_LOGIN_QQ);
							   teaAccount.setUid(data.getString("uid"));
							   teaAccount.setIslogin(TEAAccount.ACCOUNT_LOGIN);
							   // The previous current account is saved as not logged in before the
							   // new one is saved as logged in, so this path leaves a single
							   // account flagged as logged in.
							   if(Main.userAccount!=null) {
								   Main.userAccount.setIslogin(TEAAccount.ACCOUNT_NO_LOGIN);
								   TeaSDK.localDB.saveTEAAccount(Main.userAccount);
							   }
							   TeaSDK.localDB.saveTEAAccount(teaAccount);
							   Main.userAccount = teaAccount;
							mHandler.sendEmptyMessage(success);
							Log.e("ceshi", "保存QQ登录 的用户信息完毕");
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
	
	/**
	 * connect blocks, so it runs off the UI thread; each call starts a new thread.
	 */
	private void startNotifyConnect() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					client.connect(options);
					client.subscribe(mTopic, 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// If the popup was dismissed while connect was running, onDismiss may have closed
				// the client before the connection existed, so it is closed again here.
				if (mDismissed) {
					closeNotifyClient();
				}
			}
		}).start();
	}

	/**
	 * Synchronized so that onDismiss and a connect thread cannot close the client at the same
	 * time; disconnect is attempted only while connected, and close then releases the client.
	 */
	private synchronized void closeNotifyClient() {
		try {
			if (client != null) {
				if (client.isConnected()) {
			    	    client.disconnect();
				}
				client.close();
			}
			} 
		catch (MqttException e) {
			e.printStackTrace();
		}
		}

	@Override
	public void onDismiss() {
		// The flag is set before closing, so a connect thread that finishes later sees it and
		// closes the client itself.
		mDismissed = true;
		closeNotifyClient();
	}
	}
