/*
 * Shows a full-screen popup where the user enters a phone number and a verification code sent to
 * that phone, then logs in or registers over HTTP. Clicks reach onClick, which routes to
 * getConfirmCode, login or registerAccount; each checks the fields, shows the shared progress
 * dialog and sends a GET through HttpUtil with an asynchronous handler. On a status 0 reply, login
 * and registerAccount build an account from the JSON, save it through TeaSDK.localDB, publish it
 * as Main.userAccount, close the window and notify the listener. Errors and server messages all go
 * to the one message text view.
 */
package com.norveren.tv.room.popupwindow;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.norveren.sdk.TeaSDK;
import com.norveren.sdk.model.TEAAccount;
import com.norveren.sdk.util.DensityUtil;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.tv.room.Main;
import com.norveren.tv.room.R;
import com.norveren.tv.room.net.InfoAPIConfirm;
import com.norveren.tv.room.net.InfoAPILogin;
import com.norveren.tv.room.net.InfoAPIRegister;
import com.norveren.tv.room.util.HttpUtil;
import com.norveren.tv.room.view.TEAToast;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * The class is its own click and focus listener, so one onClick and one onFocusChange serve every
 * registered view.
 */
public class LoginPopUpWindow extends PopupWindow implements View.OnClickListener,
		View.OnFocusChangeListener {
	/**
	 * Created on the constructing thread's looper; onFocusChange posts the keyboard request
	 * through it.
	 */
	public Handler mHandler = new Handler();
	private View mView;
	private Context mContext;
	private RelativeLayout mContentLayout, mEditLayout, mLoginLayout,
			mRegisterLayout;
	private ImageView mIcon;
	public EditText mEditText;
	private TextView mLogin, mRegister;
	private String phone;
	private InputMethodManager imm;
	public TextView mMessage;
	private TextView mOne, mTwo, mThree, mFour;
	private RelativeLayout mPromptLayout, mConfirmationLayout,
			mConfirmationInputLayout;
	/**
	 * Public and not assigned in this class. login and registerAccount call show() on it with no
	 * null check, so it must be set before a login or register click; getConfirmCode skips showing
	 * it when it is null.
	 */
	public ProgressDialog mProgressdialog;
	public EditText mConfirmInput;
	private TextView mConfirm;
	/**
	 * Left null when the constructor gets a null listener, yet both success paths call
	 * onLoginSuccess on it, so a listener is required for a login to finish.
	 */
	private LoginPopListener loginPopListener;
	private TEAToast toast;

	public interface LoginPopListener {
		void onLoginSuccess();
	}

	/**
	 * All views are looked up before initUiParams and initUiData run, because both use those
	 * fields; initUiParams also installs mView as the content view.
	 */
	public LoginPopUpWindow(Context mContext, LoginPopListener listener) {
		this.mContext = mContext;
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = inflater.inflate(R.layout.window_login, null);
		this.toast = new TEAToast(mContext);
		if (null != listener) {
			loginPopListener = listener;
		}

		mContentLayout = (RelativeLayout) mView
				.findViewById(R.id.content_layout);
		mIcon = (ImageView) mView.findViewById(R.id.icon);
		mEditLayout = (RelativeLayout) mView.findViewById(R.id.edit_layout);
		mEditText = (EditText) mView.findViewById(R.id.phone);
		mLoginLayout = (RelativeLayout) mView.findViewById(R.id.login_layout);
		mRegisterLayout = (RelativeLayout) mView
				.findViewById(R.id.register_layout);
		mLogin = (TextView) mView.findViewById(R.id.login_submit);
		mRegister = (TextView) mView.findViewById(R.id.register_submit);
		mMessage = (TextView) mView.findViewById(R.id.message);

		mOne = (TextView) mView.findViewById(R.id.prompt_one);
		mTwo = (TextView) mView.findViewById(R.id.prompt_two);
		mThree = (TextView) mView.findViewById(R.id.prompt_three);
		mFour = (TextView) mView.findViewById(R.id.prompt_four);
		mPromptLayout = (RelativeLayout) mView
				.findViewById(R.id.prompt_layout);
		mConfirmationLayout = (RelativeLayout) mView
				.findViewById(R.id.confirmation_layout);
		mConfirmationInputLayout = (RelativeLayout) mView
				.findViewById(R.id.confirmation_input_layout);
		mConfirmInput = (EditText) mView.findViewById(R.id.confirmation_input);
		mConfirm = (TextView) mView.findViewById(R.id.confirmation);
		initUiParams();
		initUiData();
	}

	/**
	 * Asks the server to send a code to the typed number. Only the status 0 reply changes the
	 * message; any other status, or a non-200 code passed to onSuccess, leaves the old text in
	 * place.
	 */
	public void getConfirmCode() {
		// Trimmed here but not in login or registerAccount, so " 13800000000" (12 chars) passes
		// this 11-char check yet fails theirs.
		String phone = mEditText.getText().toString().trim();
		Log.e("ceshi", "phone=" + phone);
		if ((null == phone || "".equals(phone))) {
			mMessage.setText("手机号不能为空");
			return;
		}
		if (phone.length() != 11) {
			mMessage.setText("请输入有效手机号码");
			return;
		}
		// The dialog is shown only when it is not null.
		if (null != mProgressdialog) {
			mProgressdialog.show();
		}
		InfoAPIConfirm infoAPIConfirm = new InfoAPIConfirm(phone);
		// 开始发送给服务器
		HttpUtil.get(infoAPIConfirm.getRELATIVE_URL(),
				infoAPIConfirm.getRequestParams(), new AsyncHttpResponseHandler() {
					// Any exception while parsing the body, such as missing JSON or a missing
					// status key, is caught and shows the retry message.
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						try {
							mProgressdialog.dismiss();
							if (statusCode == 200) {
								String result = new String(responseBody);
								JSONObject jsonObject = new JSONObject(result);
								int status = jsonObject.getInt("status");
								Log.e("ceshi", "status=" + status);
								switch (status) {
								case 0:
									mMessage.setText("验证码已发送到您手机，请您输入验证码");
									break;
								}
							}

						} catch (Exception e) {
							mMessage.setText("获取验证码失败,请重新获取");
							e.printStackTrace();
						}
					}

					// Runs for transport errors and for replies the HTTP library treats as
					// failures.
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						mProgressdialog.dismiss();
						mMessage.setText("获取验证码失败,请重新获取");
					}
				});
	}

	private void login() {
		// Not trimmed, unlike getConfirmCode, so surrounding spaces count toward the 11-char
		// length.
		String phone = mEditText.getText().toString();
		if ((null == phone || "".equals(phone))) {
			mMessage.setText("手机号不能为空");
			return;
		}
		if (phone.length() != 11) {
			mMessage.setText("请输入有效手机号码");
			return;
		}
		// Only emptiness is checked; the code's length and content are left to the server.
		String confirmcode = mConfirmInput.getText().toString();
		Log.e("ceshi", "confirmcode length=" + confirmcode.length());
		if ((null == confirmcode || "".equals(confirmcode))) {
			mMessage.setText("验证码不能为空");
			return;
		}
		mProgressdialog.show();
		InfoAPILogin infoAPILogin = new InfoAPILogin(phone, confirmcode);
		HttpUtil.get(infoAPILogin.getRELATIVE_URL(),
				infoAPILogin.getRequestParams(), new AsyncHttpResponseHandler() {
					// Replaced with a fresh account on each onSuccess call, so nothing carries
					// over between replies.
					public TEAAccount teaAccount;

					// The dialog is dismissed first, so a parse error caught below does not need
					// to dismiss it again.
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						try {
							mProgressdialog.dismiss();
							teaAccount = new TEAAccount();
							if (statusCode == 200) {
								String result = new String(responseBody);
								JSONObject jsonObject = new JSONObject(result);
								int status = jsonObject.getInt("status");
								switch (status) {
								case 0:
									teaAccount
											.setTokenid(jsonObject
													.getString("tokenid"));
									JSONObject personInfoObject = jsonObject
											.getJSONObject("data");
									teaAccount.setUserid(personInfoObject
											.getString("userid"));
									teaAccount.setUsername(personInfoObject
											.getString("username"));
									teaAccount.setEmail(personInfoObject
											.getString("email"));
									teaAccount.setTeamoney(personInfoObject
											.getInt("teamoney"));
									teaAccount.setUid(personInfoObject
											.getString("uid"));
									// Order matters: the account is saved and published before the
									// window closes and the listener runs, so the listener can
									// read Main.userAccount.
									teaAccount.setIslogin(TEAAccount.ACCOUNT_LOGIN);
									TeaSDK.localDB.saveTEAAccount(teaAccount);
									Main.userAccount = teaAccount;
									dismiss();
									loginPopListener.onLoginSuccess();
									  toast.showToast("登陆已经成功");
									break;

								// Any nonzero status shows the server's msg text; if that key is
								// missing, the catch shows the generic login failure text.
								default:
									String msg = jsonObject.getString("msg");
									mMessage.setText(msg);
									mProgressdialog.dismiss();
									break;
								}

							}

						} catch (Exception e) {
							mMessage.setText("登陆失败,请稍后再进行登录操作");
							e.printStackTrace();
						}
					}

					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						mProgressdialog.dismiss();
						mMessage.setText("登陆失败,请稍后再进行登录操作");
					}
				});
	}

	/**
	 * Same checks and success path as login against the register endpoint; a status 0 reply logs
	 * the new user in immediately.
	 */
	private void registerAccount() {
		final String phone = mEditText.getText().toString();
		if ((null == phone || "".equals(phone))) {
			mMessage.setText("手机号不能为空");
			return;
		}
		if (phone.length() != 11) {
			mMessage.setText("请输入有效手机号码");
			return;
		}
		String confirmcode = mConfirmInput.getText().toString();
		if ((null == confirmcode || "".equals(confirmcode))) {
			mMessage.setText("验证码不能为空");
			return;
		}
		mProgressdialog.show();

		InfoAPIRegister infoAPIRegister = new InfoAPIRegister(phone,
				confirmcode);
		HttpUtil.get(infoAPIRegister.getRELATIVE_URL(),
				infoAPIRegister.getRequestParams(),
				new AsyncHttpResponseHandler() {
					public TEAAccount teaAccount;

					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						try {
							// Unlike login, the dialog stays up until the data object is read, so
							// the catch below dismisses it itself.
							teaAccount = new TEAAccount();
							if (statusCode == 200) {
								String result = new String(responseBody);
								JSONObject jsonObject = new JSONObject(result);
								int status = jsonObject.getInt("status");
								switch (status) {
								case 0:
									teaAccount
											.setTokenid(jsonObject
													.getString("tokenid"));
									JSONObject personInfoObject = jsonObject
											.getJSONObject("data");
									mProgressdialog.dismiss();
									teaAccount.setUserid(personInfoObject
											.getString("userid"));
									teaAccount.setUsername(personInfoObject
											.getString("username"));
									teaAccount.setTeamoney(personInfoObject
											.getInt("teamoney"));
									teaAccount.setEmail(personInfoObject
											.getString("email"));
									teaAccount.setUid(personInfoObject
											.getString("uid"));
									teaAccount.setIslogin(TEAAccount.ACCOUNT_LOGIN);
									TeaSDK.localDB.saveTEAAccount(teaAccount);
									Main.userAccount = teaAccount;
									dismiss();
									loginPopListener.onLoginSuccess();
									toast.showToast("登陆已经成功");
									break;

								default:
									String msg = jsonObject.getString("msg");
									mMessage.setText(msg);
									mProgressdialog.dismiss();
									break;
								}

							}

						} catch (Exception e) {
							// Needed here because an exception before the dismiss in case 0 would
							// otherwise leave the dialog showing.
							mProgressdialog.dismiss();
							mMessage.setText("注册失败,请稍后再进行注册操作");
							e.printStackTrace();
						}
					}

					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						mProgressdialog.dismiss();
						mMessage.setText("注册失败,请稍后再进行注册操作");
					}

				});
	}

	// 初始化界面窗口数
	private void initUiParams() {
		// Only the two input fields get the focus listener, and only the three layouts below get
		// click handling; the text views inside them are reached through their parent layouts.
		mEditText.setOnFocusChangeListener(this);
		mConfirmInput.setOnFocusChangeListener(this);
		mRegisterLayout.setOnClickListener(this);
		mLoginLayout.setOnClickListener(this);
		// Rescales each view's size and margins for the screen; views that get only a margin call
		// keep the size they have in the layout.
		DensityUtil.setLocalPxSize(mContentLayout);
		DensityUtil.setLocalPxSize(mIcon);
		DensityUtil.setLocalPxMargin(mIcon);
		DensityUtil.setLocalPxSize(mEditLayout);
		DensityUtil.setLocalPxMargin(mEditLayout);
		DensityUtil.setLocalPxMargin(mConfirmationLayout);
		DensityUtil.setLocalPxSize(mConfirmationLayout);
		DensityUtil.setLocalPxMargin(mConfirmationInputLayout);
		DensityUtil.setLocalPxSize(mConfirmationInputLayout);
		DensityUtil.setLocalPxSize(mLoginLayout);
		DensityUtil.setLocalPxMargin(mLoginLayout);
		DensityUtil.setLocalPxSize(mRegisterLayout);
		DensityUtil.setLocalPxMargin(mRegisterLayout);
		DensityUtil.setLocalPxMargin(mMessage);
		DensityUtil.setLocalPxSize(mPromptLayout);
		DensityUtil.setLocalPxMargin(mPromptLayout);
		DensityUtil.setLocalPxMargin(mOne);
		DensityUtil.setLocalPxMargin(mTwo);
		DensityUtil.setLocalPxMargin(mThree);
		DensityUtil.setLocalPxMargin(mFour);
		mConfirmationLayout.setOnClickListener(this);
		// 文字大小的设置

		mConfirm.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				SDKConstants.TEXT_SIZE_36 * SDKConstants.rateHeight);
		// Sizes are in raw pixels, so each base size is scaled by SDKConstants.rateHeight: 36 for
		// input and hint text, 48 for the login and register labels.
		mEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				SDKConstants.TEXT_SIZE_36 * SDKConstants.rateHeight);
		mLogin.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				SDKConstants.TEXT_SIZE_48 * SDKConstants.rateHeight);
		mRegister.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				SDKConstants.TEXT_SIZE_48 * SDKConstants.rateHeight);
		mMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				SDKConstants.TEXT_SIZE_36 * SDKConstants.rateHeight);
		mOne.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				SDKConstants.TEXT_SIZE_36 * SDKConstants.rateHeight);
		mTwo.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				SDKConstants.TEXT_SIZE_36 * SDKConstants.rateHeight);
		mThree.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				SDKConstants.TEXT_SIZE_36 * SDKConstants.rateHeight);
		mFour.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				SDKConstants.TEXT_SIZE_36 * SDKConstants.rateHeight);
		mConfirmInput.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				SDKConstants.TEXT_SIZE_36 * SDKConstants.rateHeight);

		// Resizes the window when the keyboard opens so the inputs are not covered.
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		this.setContentView(mView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		// A fully transparent ARGB color, so only the inflated layout is visible over what lies
		// beneath.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		this.setBackgroundDrawable(dw);

	}

	// 初始化界面数据
	private void initUiData() {
		// 界面按键数据设置
		mLogin.setText("立即登录");
		mRegister.setText("快速注册");
		mConfirm.setText("获取验证码");
		mOne.setText("返回");
		mTwo.setText("手柄");
		mThree.setText("返回");
		mFour.setText("遥控器");
	}

	/**
	 * Only gaining focus acts; losing focus leaves the keyboard as it is.
	 */
	@Override
	public void onFocusChange(final View v, boolean hasFocus) {
		// 弹出软键盘
		if (hasFocus)
			mHandler.postDelayed(new Runnable() {
				// Posting with zero delay runs this after the current focus change has finished
				// dispatching, not inside it.
				public void run() {
					imm = (InputMethodManager) mContext
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					// Shows the keyboard for the newly focused field. If it is already showing when
					// focus moves between the two fields, it stays open.
					imm.showSoftInput(v, 0);
				}
			}, 0);
	}

	@Override
	public void onClick(View v) {
		 
			// Ids outside these three cases are ignored.
			switch (v.getId()) { 
			case R.id.confirmation_layout:
				getConfirmCode();
				break;
			case R.id.login_layout:
				login();
				break;
			case R.id.register_layout:
				registerAccount();
				break; 
			}
	 

	}

}
