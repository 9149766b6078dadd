/*
 * Runs the WeChat QR-code login as a full-screen popup. Construction builds the UI and at once
 * requests a login image from the server. A successful reply is Base64-decoded into the image view
 * and, if the popup is still showing, an MQTT client subscribes to a device-specific topic. A
 * status-0 message on that topic becomes a TEAAccount that is saved locally and made the global
 * Main.userAccount, and mHandler then, on the UI thread, notifies the listener, shows
 * XboxLoginSuccessPopUpWindow and dismisses this popup. Every dismissal, by cancel or after
 * success, closes the MQTT client through onDismiss.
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
import android.view.ViewGroup.LayoutParams;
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
import com.norveren.tv.room.net.InfoAPILoginThird;
import com.norveren.tv.room.net.http.BasicResponse;
import com.norveren.tv.room.net.http.CustomHttpResponseHandler;
import com.norveren.tv.room.net.http.CustomRestClient;
import com.norveren.tv.room.util.HttpUtil;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONObject;

public class XboxLoginWeiXinPopWindow extends PopupWindow implements
		View.OnClickListener, PopupWindow.OnDismissListener {

	private static final String TAG = "XboxLoginWeiXinPopWindow";

	private View mView;
	public View mParentView;
	private LinearLayout mContentLayout;
	private TextView mTitle;
	private RelativeLayout mCancelLayout;
	private TextView mCancel;
	private TextView mMessage;
	private TextView mMessage2;
	private TextView mMessage3;
	private ImageView imageView;
	private Context mContext;
	/**
	 * Written on the UI thread and read by the connect thread in startNotifyConnect; volatile
	 * makes a replacement or close visible there, which is how a late connect notices it is stale.
	 */
	private volatile MqttClient client;
	private MqttConnectOptions options;
	private Handler mHandler;
	/**
	 * Message codes that messageArrived posts to mHandler: success moves on to the next popup,
	 * fail is only logged.
	 */
	private final int success = 0;
	private final int fail = 1;
	/**
	 * Base topic; initNotify appends the device id, so base plus an id "abc" gives
	 * "/tea/wei_Login/abc". The same string also serves as the MQTT client id.
	 */
	private String mTopic = "/tea/wei_Login/";
	/* 通知是否已经通知用户 */
	private boolean notyfySuccess = false;
	private XboxRegisterNextPopWindow.XboxRegisterNextPopWindowListener xboxRegisterNextPopWindowListener;

	public XboxLoginWeiXinPopWindow(Context context, View parentView) {
		// Bound to the constructing thread's Looper (the UI thread for a popup), so messages
		// posted from the MQTT callback thread are handled where views may be touched.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == success) {
					Log.e("ceshi", "微信用户登陆成功");
					// The listener is read from XboxLoginPopUpWindow at construction, so that
					// static field has to be set before this popup is built.
					xboxRegisterNextPopWindowListener.userLogin();
					XboxLoginSuccessPopUpWindow mSelectPicPopupWindow = new XboxLoginSuccessPopUpWindow(
							mContext, mParentView);
					mSelectPicPopupWindow.showAtLocation(mParentView,
							Gravity.CENTER, 0, 0);
					// Dismissing also triggers onDismiss, which closes the MQTT client so no
					// further login messages arrive.
					dismiss();

				}
				if (msg.what == fail) {
					Log.e("ceshi", "微信用户登陆失败");
				}
			}
		};
		this.mContext = context;
		this.mParentView = parentView;
		this.xboxRegisterNextPopWindowListener = XboxLoginPopUpWindow.registerNextPopWindowListener;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = inflater.inflate(R.layout.window_xbox_login_weixin, null);
		mContentLayout = (LinearLayout) DensityUtil.setView(mView,
				R.id.content_layout, mContentLayout);
		mTitle = (TextView) DensityUtil.setView(mView, R.id.title, mTitle);
		mCancelLayout = (RelativeLayout) DensityUtil.setView(mView,
				R.id.cancel_layout, mCancelLayout);
		mCancel = (TextView) DensityUtil.setView(mView, R.id.cancel, mCancel);
		mMessage = (TextView) DensityUtil
				.setView(mView, R.id.message, mMessage);
		mMessage2 = (TextView) DensityUtil.setView(mView, R.id.message2,
				mMessage2);
		mMessage3 = (TextView) DensityUtil.setView(mView, R.id.message3,
				mMessage3);
		imageView = (ImageView) DensityUtil.setView(mView, R.id.image,
				imageView);

		// Registered before anything can dismiss the popup, so every exit path releases the MQTT
		// client.
		setOnDismissListener(this);
		initUiParams();
		initUiData();

	}

	private void initUiParams() {
		DensityUtil.setTextSize(mTitle, SDKConstants.TEXT_SIZE_48);
		DensityUtil.setTextSize(mCancel, SDKConstants.TEXT_SIZE_24);
		DensityUtil.setTextSize(mMessage, SDKConstants.TEXT_SIZE_36);
		DensityUtil.setTextSize(mMessage2, SDKConstants.TEXT_SIZE_24);
		DensityUtil.setTextSize(mMessage3, SDKConstants.TEXT_SIZE_24);
		mCancelLayout.setOnClickListener(this);

		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// 设置弹出窗体的View
		this.setContentView(mView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.FILL_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
	}

	private void initUiData() {
		mTitle.setText("微信登录");
		mCancel.setText("取消登录");
		mMessage.setText("微信登录");
		mMessage2.setText("请在手机上登录微信");
		mMessage3.setText("并扫描二维码");
		imageView.setBackgroundResource(R.drawable.detault_image);
		// The request starts in the constructor. If the reply arrives before showAtLocation or
		// after dismissal, the isShowing check means no MQTT client is started.
		queryLoginCode();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.cancel_layout) {
			dismiss();
		}

	}

	// 获取微信登陆二维码
	private void queryLoginCode() {
		final Device device = new Device(mContext);
		InfoAPILoginThird infoAPILoginThird = new InfoAPILoginThird(
				device.getDeviceid(), SDKConstants.TEA_CHANNELID);
		new CustomHttpResponseHandler(infoAPILoginThird,
				new BasicResponse.APIFinishCallback() {
					@Override
					public void OnRemoteApiFinish(BasicResponse response) {
						// Only status 0 carries an image; 90, 91 and 93 are just logged, and any
						// other status is ignored, leaving the default image in place.
						switch (response.status) {
						case 0:
							InfoAPILoginThird.InfoAPILoginThirdResponse infoAPILoginThirdResponse = (InfoAPILoginThird.InfoAPILoginThirdResponse) response;
							String imageCode = infoAPILoginThirdResponse.imageCode;
							byte[] bitmapArray;
							bitmapArray = Base64.decode(imageCode, Base64.DEFAULT);
							Bitmap bitmap = BitmapFactory.decodeByteArray(
									bitmapArray, 0, bitmapArray.length);
							imageView.setImageBitmap(bitmap);
							if (isShowing()) {
								initNotify(device.getDeviceid());
							}
							break;
						case 90:
							Log.e(TAG, "queryLoginCode:90:当前网络不稳定，请稍后重试。客服电话：400-000-0000");
							break;
						case 91:
							Log.e(TAG, "queryLoginCode:91:服务器数据解析错误");
							break;
						case 93:
							Log.e(TAG, "queryLoginCode:93:服务器连接超时");
							break;
						}

					}
				});
		CustomRestClient.execute(infoAPILoginThird);
	}

	public void initNotify(final String deviceid) {
		try {
			// Closing any earlier client first keeps at most one connection per popup.
			closeNotifyClient();
			mTopic += deviceid;
			// In-memory persistence matches the clean session set below; connect times out after
			// 10 s and the keep-alive interval is 20 s.
			client = new MqttClient(SDKConstants.SERVER_NOTIFY, mTopic,
					new MemoryPersistence());
			options = new MqttConnectOptions();
			options.setCleanSession(true);
			options.setConnectionTimeout(10);
			options.setKeepAliveInterval(20);

			client.setCallback(new MqttCallback() {
				// On connection loss this reconnects whatever client the field holds at that
				// moment, with the same options and topic.
				@Override
				public void connectionLost(Throwable cause) {
					// 连接丢失后，一般在这里面进行重连
					startNotifyConnect();
				}

				@Override
				public void deliveryComplete(IMqttDeliveryToken token) {
				}

				@Override
				public void messageArrived(String topicName, MqttMessage message)
						throws Exception {
					// Expected payload is JSON with an int status and, for status 0, a top-level
					// tokenid plus a data object with userid, username, teamoney, email, userhead,
					// uid and couponnum. A missing key or wrong type throws and lands in the catch
					// below.
					try {
						JSONObject jsonObject = new JSONObject(
								message.toString());
						int status = jsonObject.getInt("status");
						if (status == 0) {
							String tokenid = jsonObject.getString("tokenid");
							JSONObject data = jsonObject.getJSONObject("data");
							TEAAccount account = new TEAAccount();
							account.setUserid(data.getString("userid"));// userid
							account.setUsername(data.getString("username"));// 用户名
							account.setTeamoney(data.getInt("teamoney"));// 余额
							account.setLogintype(TEAAccount.ACCOUNT_LOGIN_WEIXIN);// 1微信
							account.setEmail(data.getString("email"));// 邮箱地址
							account.setUserhead(data.getString("userhead"));// 用户头像
							account.setTokenid(tokenid);// user登录凭证
							account.setUid(data.getString("uid"));// 唯一标识
							account.setCouponnum(data.getInt("couponnum"));// 代金卷
							account.setIslogin(TEAAccount.ACCOUNT_LOGIN);

							// The previous account is saved as logged out before the new one is
							// saved, so it is not left marked as logged in.
							if (Main.userAccount != null) {
								Main.userAccount.setIslogin(TEAAccount.ACCOUNT_NO_LOGIN);
								TeaSDK.localDB
										.saveTEAAccount(Main.userAccount);
							}
							TeaSDK.localDB.saveTEAAccount(account);
							Main.userAccount = account;
							// Views are not touched here because this callback runs on the MQTT
							// client's thread; the handler moves the work to the UI thread.
							mHandler.sendEmptyMessage(success);
							Log.e("ceshi", "保存微信注册 的用户信息完毕");

						} else {
							// A non-zero status only leads to a log line; the popup stays open and
							// keeps listening.
							mHandler.sendEmptyMessage(fail);

						}

					} catch (Exception e) {
						// Parse failures are reported with code 91, the code queryLoginCode logs
						// for a server data parse error.
						HttpUtil.showHttpError(mContext, 91,
								"服务器数据解析错误", 1);
					}
				}
			});
			startNotifyConnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * connect blocks, so it runs on a new thread; the client is captured first so the thread works
	 * on one fixed instance.
	 */
	private void startNotifyConnect() {
		final MqttClient c = client;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					c.connect(options);
					// If initNotify or closeNotifyClient changed the field while connect was
					// blocking, this connection is stale and is torn down instead of subscribed.
					if (c != client) {
						c.disconnect();
						c.close();
						return;
					}
					// QoS 0 delivers each message at most once, with no retransmission.
					c.subscribe(mTopic, 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	private void closeNotifyClient() {
		MqttClient c = client;
		// The field is cleared before disconnecting so a connect thread still running sees the
		// change and closes its own instance.
		client = null;
		if (c == null) {
			return;
		}
		try {
			if (c.isConnected()) {
				c.disconnect();
			}
			c.close();
		} catch (MqttException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDismiss() {
		closeNotifyClient();
	}

}
