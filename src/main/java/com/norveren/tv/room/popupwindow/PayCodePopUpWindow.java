/*
 * Shows a full-screen payment window. When the caller sets psid and mProgressdialog and then calls
 * initData, the window requests a deposit from the server. It draws each returned QR image as a
 * block in a row, then subscribes over MQTT to a topic built from the returned order id. Status
 * messages on that topic are passed through mHandler to the creating thread, where they become
 * onSuccess or onFail calls on the DepositListener. Dismissing the window disconnects the MQTT
 * client.
 */
package com.norveren.tv.room.popupwindow;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norveren.sdk.util.DensityUtil;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.tv.room.Main;
import com.norveren.tv.room.R;
import com.norveren.tv.room.model.DepositBlockModel;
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

/**
 * 该popWindow为使用二维码支付的页面
 * 
 * 
 */
public class PayCodePopUpWindow extends PopupWindow implements
		View.OnClickListener, View.OnFocusChangeListener, PopupWindow.OnDismissListener {
	private Context mContext;
	private View mView;
	private RelativeLayout mContentLayout;
	private ImageView mIcon;
	private TextView mOne;
	private TextView mTwo;
	private TextView mThree;
	private TextView mFour;
	private RelativeLayout mPromptLayout;
	private LinearLayout mLinearLayout;
	/**
	 * Set by the caller and handed back unchanged to DepositListener.onSuccess when a status 0
	 * message arrives.
	 */
	public DepositBlockModel depositBlockModel;
	/**
	 * Sent with the deposit request; initData does nothing while it is null or empty.
	 */
	public String psid;
	private List<PayCodeImageModel> datas;
	/**
	 * Must be set by the caller before initData. It is shown while the deposit request runs and
	 * dismissed when it finishes, whatever the status.
	 */
	public ProgressDialog mProgressdialog;
	private DepositListener depositListener;
	/**
	 * Message codes for mHandler: success is posted for status 0 and fail for any other status.
	 */
	private final int success=0;
	private final int fail=1;
	private boolean bOrderResult = false;
	/**
	 * Order id from the last successful deposit response; initNotify appends it to mTopic.
	 */
	private String orderid;
	private MqttConnectOptions options;
	private MqttClient client;
	/**
	 * Topic prefix. initNotify appends the order id, so order "123" gives "/tea/orderid/123", and
	 * that string is also used as the MQTT client id.
	 */
	private String mTopic = "/tea/orderid/";
	
	@SuppressWarnings("deprecation")
	public PayCodePopUpWindow(Context context,
			DepositListener depositListener) {
		mContext = context;
		this.depositListener = depositListener;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		datas = new ArrayList<PayCodeImageModel>();
		mView = inflater.inflate(R.layout.window_pay_code, null);
		mContentLayout = (RelativeLayout) mView
				.findViewById(R.id.content_layout);
		mIcon = (ImageView) mView.findViewById(R.id.icon);
		mOne = (TextView) mView.findViewById(R.id.prompt_one);
		mTwo = (TextView) mView.findViewById(R.id.prompt_two);
		mThree = (TextView) mView.findViewById(R.id.prompt_three);
		mFour = (TextView) mView.findViewById(R.id.prompt_four);
		mPromptLayout = (RelativeLayout) mView
				.findViewById(R.id.prompt_layout);
		mLinearLayout = (LinearLayout) mView.findViewById(R.id.linear_layout);
		// Must run after every view above has been looked up, because it resizes them.
		initUiParams();
	}

	/**
	 * Starts the whole flow: it arms the Back handler on the progress dialog, then sends the
	 * deposit request.
	 */
	public void initData() {
		if (psid != null && !"".equals(psid)) {
			bOrderResult = false;	
			// Back on the progress dialog reports onFail once and then removes this listener, so
			// repeated presses do not report again. Returning false leaves the dialog's own Back
			// handling in place.
			mProgressdialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_BACK:
						depositListener.onFail();
						mProgressdialog.setOnKeyListener(null);
						break;

					default:
						break;
					}
					
					return false;
				}
			});
			depositAction();
			
		}
	}
	

	/**
	 * A null list changes nothing. Any exception, such as bad Base64 or a null bitmap, stops the
	 * loop and shows a toast, and initNotify is then never reached, so no result is ever received.
	 */
	public void initUiData(List<PayCodeImageModel> datas) {
		if (datas != null) {
			try {
				
				// Clears earlier blocks so a repeated response does not add a second set.
				mLinearLayout.removeAllViews();
				for (int i = 0; i < datas.size(); i++) {
					byte[] bitmapArray;
					bitmapArray = Base64.decode(datas.get(i).getBase64Image(),
							Base64.DEFAULT);
					Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0,
							bitmapArray.length);
					PayCodeBlock payCodeBlock = new PayCodeBlock(mContext);
					payCodeBlock.initData();
					payCodeBlock.mIcon.setImageBitmap(bitmap);
					payCodeBlock.mPayName.setText(datas.get(i).getName());
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					// Only the last block gets a left margin, 100 scaled by rateWidth (rateWidth
					// 1.5 gives 150 px). With a single entry, that entry is the last one and gets
					// the margin too.
					if (i == datas.size() - 1) {
						layoutParams.leftMargin = (int) (100 * SDKConstants.rateWidth);
					}
					mLinearLayout.addView(payCodeBlock, layoutParams);
				}
				// The subscription starts only after the codes are drawn, and uses the orderid
				// stored by depositAction.
				initNotify(orderid);
			
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(mContext.getApplicationContext(), "解析二维码图片失败!",
						Toast.LENGTH_LONG).show();
			}
		}
	}

	
	@SuppressWarnings("deprecation")
	private void initUiParams() {
		DensityUtil.setLocalPxSize(mContentLayout);
		DensityUtil.setLocalPxSize(mIcon);
		DensityUtil.setLocalPxMargin(mIcon);
		DensityUtil.setLocalPxSize(mPromptLayout);
		DensityUtil.setLocalPxMargin(mPromptLayout);
		DensityUtil.setLocalPxMargin(mOne);
		DensityUtil.setLocalPxMargin(mTwo);
		DensityUtil.setLocalPxMargin(mThree);
		DensityUtil.setLocalPxMargin(mFour);
		DensityUtil.setLocalPxMargin(mLinearLayout);

		
		// Text sizes are pixel values scaled by the screen height ratio, matching the DensityUtil
		// layout scaling above.
		mOne.setTextSize(TypedValue.COMPLEX_UNIT_PX, SDKConstants.TEXT_SIZE_36
				* SDKConstants.rateHeight);
		mTwo.setTextSize(TypedValue.COMPLEX_UNIT_PX, SDKConstants.TEXT_SIZE_36
				* SDKConstants.rateHeight);
		mThree.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				SDKConstants.TEXT_SIZE_36 * SDKConstants.rateHeight);
		mFour.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				SDKConstants.TEXT_SIZE_36 * SDKConstants.rateHeight);
		mOne.setText("返回");
		mTwo.setText("手柄");
		mThree.setText("返回");
		mFour.setText("遥控器");
		setContentView(mView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// Focusable so that remote and gamepad key events reach this window.
		setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		setBackgroundDrawable(dw);
		// Dismissal routes to onDismiss, which closes the MQTT client.
		setOnDismissListener(this);
	}
	
	/**
	 * 充值..
	 * 
	 */

	private void depositAction() {
		// On status 0 the response list and order id are stored and the blocks are built. Any
		// other status only dismisses the dialog and calls no listener method.
		mProgressdialog.show();
		InfoAPIDepositAction mInfoAPIDepositAction = new InfoAPIDepositAction(Main.userAccount, psid);
		new CustomHttpResponseHandler(mInfoAPIDepositAction, new BasicResponse.APIFinishCallback() {
			@Override
			public void OnRemoteApiFinish(BasicResponse basicResponse) {
				mProgressdialog.dismiss();
				if (basicResponse.status == 0) {
					InfoAPIDepositAction.InfoAPIDepositActionResponse response = (InfoAPIDepositAction.InfoAPIDepositActionResponse) basicResponse;
					datas = response.mList;
					orderid = response.orderid;
					initUiData(datas);
				}
			}
		});
		// The handler built above is tied to this action; the request is sent here.
		CustomRestClient.execute(mInfoAPIDepositAction);
	}

	/**
	 * Callbacks through which the payment result is reported to the caller.
	 */
	public interface DepositListener {
		public void onSuccess(DepositBlockModel depositBlockModel);

		public void onFail();
	};

	/**
	 * 初始话订阅
	 * 
	 */
	public void initNotify(String orderId) {
		// Disconnects any earlier client, then creates a new one with in-memory persistence, a
		// clean session, a 10 s connect timeout and a 20 s keep-alive. Any exception is only
		// printed, which leaves no subscription.
		try {
			closeNotifyClient();
			mTopic = mTopic + orderId;
			Log.e("PayCodePopUpWindow", "Topic: "+mTopic);
			client = new MqttClient(SDKConstants.SERVER_NOTIFY,
					mTopic, new MemoryPersistence());
			options = new MqttConnectOptions();
			options.setCleanSession(true);
			options.setConnectionTimeout(10);
			options.setKeepAliveInterval(20);
			client.setCallback(new MqttCallback() {

				@Override
				public void connectionLost(Throwable cause) {
					// A lost connection reconnects and resubscribes on a new thread, reusing the
					// same options.
					startNotifyConnect();
				}

				@Override
				public void deliveryComplete(IMqttDeliveryToken token) {
					
				}

				@Override
				public void messageArrived(String topicName, MqttMessage message)
						throws Exception {
					// The payload must be JSON with an int "status"; a missing key throws out of
					// this callback. Status 0 means success; every other value means failure.
					JSONObject json = new JSONObject(message.toString());
					int status = json.getInt("status");
					if (status == 0) {
						// This callback runs on the MQTT thread, so the result is posted to
						// mHandler and the listener runs on the handler's thread.
						mHandler.sendEmptyMessage(success);
					}else {
						mHandler.sendEmptyMessage(fail);
					}
					
				}
			});
			startNotifyConnect();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void startNotifyConnect() {
		// connect blocks, so it runs off the UI thread. A failure is only printed, and no retry
		// follows unless connectionLost fires.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					client.connect(options);					
				    client.subscribe(mTopic, 0);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}).start();
	}

	/**
	 * Disconnects but keeps the client reference; MqttException is printed and not thrown.
	 */
	private void closeNotifyClient() {
		Log.e("PayCodePopUpWindow", "closeNotifyClient");
		try {
			if (client != null) {
				client.disconnect();
			}
		} catch (MqttException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		Log.e("ceshi", "弹出输入法");
	}

	@Override
	public void onDismiss() {
		closeNotifyClient();
	}
	
	/**
	 * Created without a Looper argument, so it is bound to the looper of the thread that
	 * constructs the window.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == success) {
				depositListener.onSuccess(depositBlockModel);
			}

			if (msg.what == fail) {
				depositListener.onFail();
			}

		};

	};

}
