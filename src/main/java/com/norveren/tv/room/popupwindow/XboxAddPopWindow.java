/*
 * Shows a full-screen popup that asks for a phone number and sends an SMS login request. When the
 * next button is pressed, the trimmed input is checked locally, and only an 11-character value is
 * sent as an InfoAPISMSLogin request while a progress dialog is shown. A status of 0 opens a new
 * XboxLoginNextPopWindow for that number and dismisses this window. Any other status, and any
 * local validation failure, is shown in the shared tip popup centred on mParentView. The cancel
 * button just dismisses.
 */
package com.norveren.tv.room.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norveren.sdk.model.TEAAccount;
import com.norveren.sdk.util.DensityUtil;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.tv.room.R;
import com.norveren.tv.room.net.InfoAPISMSLogin;
import com.norveren.tv.room.net.http.BasicResponse;
import com.norveren.tv.room.net.http.CustomHttpResponseHandler;
import com.norveren.tv.room.net.http.CustomRestClient;

/**
 * mContext, showProgressDialog and dismissProgressDialog are inherited from BasePopWindow.
 */
public class XboxAddPopWindow extends BasePopWindow implements OnClickListener {

    private static final String TAG = "XboxAddPopWindow";

    private View mView;

    private LinearLayout mContentLayout;

    private TextView mTitle;

    private TextView mRegisterTitle;

    private EditText mPhone;

    private LinearLayout mOpLayout;

    private RelativeLayout mNextLayout;

    private TextView mNext;

    private RelativeLayout mCancelLayout;

    private TextView mCancel;

    private TextView mError;

    /**
     * The account's user id pre-fills the phone field. A null account is allowed and leaves the
     * field empty.
     */
    public TEAAccount mTeaAccount;

    private XboxLoginNextPopWindow xboxLoginNextPopWindow;
    /**
     * One tip window is reused for every error, and each initData call overwrites its previous
     * contents before it is shown again.
     */
    XboxTipPopUpWindow tipPopUpWindow;

    /**
     * This is the anchor for every showAtLocation call in this class, including the next window,
     * so it must be attached to a window when those calls run.
     */
    public View mParentView;

    public XboxAddPopWindow(Context context,View parentView,TEAAccount teaAccount) {
        mContext = context;
        // The tip window is built after mContext is assigned, because it is constructed with that
        // field.
        tipPopUpWindow = new XboxTipPopUpWindow(mContext);
        mParentView = parentView;
        mTeaAccount = teaAccount;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 加载popupWindow的布局文件
        mView = inflater.inflate(R.layout.window_xbox_register, null);
        // Each DensityUtil.setView call returns the view found under the given id in mView, cast
        // to the field's type.
        mContentLayout = (LinearLayout) DensityUtil.setView(mView,R.id.content_layout,mContentLayout);

        mTitle = (TextView) DensityUtil.setView(mView,R.id.title,mTitle);

        mRegisterTitle = (TextView) DensityUtil.setView(mView,R.id.register_title,mRegisterTitle);

        mPhone = (EditText) DensityUtil.setView(mView,R.id.phone,mPhone);

        mOpLayout = (LinearLayout) DensityUtil.setView(mView,R.id.op_layout,mOpLayout);

        mNextLayout = (RelativeLayout) DensityUtil.setView(mView,R.id.next_layout,mNextLayout);

        mNext = (TextView) DensityUtil.setView(mView,R.id.next,mNext);

        mCancelLayout = (RelativeLayout) DensityUtil.setView(mView,R.id.cancel_layout,mCancelLayout);

        mCancel = (TextView) DensityUtil.setView(mView,R.id.cancel,mCancel);

        mError = (TextView) DensityUtil.setView(mView,R.id.error,mError);

        initUiParams();
        initUiData();

    }

    /**
     * DensityUtil.setTextSize receives the base size constants, unlike the manual rateHeight
     * multiplication used elsewhere.
     */
    private void initUiParams() {
        DensityUtil.setTextSize(mTitle, SDKConstants.TEXT_SIZE_48);
        DensityUtil.setTextSize(mRegisterTitle, SDKConstants.TEXT_SIZE_24);
        DensityUtil.setTextSize(mPhone, SDKConstants.TEXT_SIZE_24);
        DensityUtil.setTextSize(mNext, SDKConstants.TEXT_SIZE_24);
        DensityUtil.setTextSize(mCancel, SDKConstants.TEXT_SIZE_24);
        DensityUtil.setTextSize(mError, SDKConstants.TEXT_SIZE_24);

        // Both buttons route to this class's onClick, which tells them apart by view id.
        mNextLayout.setOnClickListener(this);
        mCancelLayout.setOnClickListener(this);

        // ADJUST_RESIZE lets the full-screen window resize when the soft keyboard opens for the
        // phone field.
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        setContentView(mView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // The window is focusable so the phone field can take key input. The transparent
        // background set next is what lets outside touches and the back key dismiss the popup.
        setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        setBackgroundDrawable(dw);

    }

    private void initUiData() {

        mTitle.setText("用户登录");
        if(mTeaAccount != null){
            mPhone.setText(mTeaAccount.getUserid());
        }
        // The hint is cleared, so an empty field shows no placeholder.
        mPhone.setHint("");
        mRegisterTitle.setText("请输入您的手机号");
        mNext.setText("下一步");
        mCancel.setText("关闭");
    }

    @Override
    public void onClick(View view) {

        // Only the next and cancel areas are handled, and clicks from any other view are ignored.
        int id = view.getId();
        if (id == R.id.next_layout) {
            sendLoginApi();
        } else if (id == R.id.cancel_layout) {
            dismiss();
        }

    }

    /**
     * 请求接口 登录
     */

    private void sendLoginApi(){

        // Only surrounding whitespace is trimmed and only the length is checked, not the digits.
        // For example, " 1234567890 " trims to 10 characters and gets the format error, while any
        // 11 characters, including inner spaces or letters, are sent.
        final String phone = mPhone.getText().toString().trim();
        if(phone.equals("")){
            tipPopUpWindow.initData("错误提示","手机号不能为空，请输入正确手机号。"
                    ,"");
            tipPopUpWindow.showAtLocation(mParentView, Gravity.CENTER, 0, 0);
        }else if(phone.length()!=11){
            tipPopUpWindow.initData("错误提示","手机号格式不正确"
                    ,"");
            tipPopUpWindow.showAtLocation(mParentView, Gravity.CENTER, 0, 0);
        }else{
            // The progress dialog opens before the request and is closed first thing in the
            // callback for every status, so it never stays up once a response arrives.
            showProgressDialog();
            InfoAPISMSLogin infoAPISMSLogin = new InfoAPISMSLogin(SDKConstants.TEA_CHANNELID,phone);
            // The handler ties this callback to the request object, and CustomRestClient.execute
            // below sends it. The trimmed phone is captured as final for use inside the callback.
            CustomHttpResponseHandler customHttpResponseHandler = new CustomHttpResponseHandler(infoAPISMSLogin, new BasicResponse.APIFinishCallback() {
                @Override
                public void OnRemoteApiFinish(BasicResponse response) {
                    dismissProgressDialog();

                    // Status 0 means success. Statuses 90, 91 and 93 get fixed messages, and any
                    // other status shows the server's own response.msg.
                    switch (response.status){
                        case 0:
                            // A fresh next-step window is created on each success with the
                            // validated phone. It is shown over the same parent before this window
                            // dismisses itself.
                            xboxLoginNextPopWindow = new XboxLoginNextPopWindow(mContext,mParentView,phone);
                            xboxLoginNextPopWindow.showAtLocation(mParentView, Gravity.CENTER, 0, 0);
                            dismiss();
                            break;

                        case 90:
                            tipPopUpWindow.initData("错误提示","当前网络不稳定，请稍后重试。客服电话：400-000-0000",
                                    "");
                            tipPopUpWindow.showAtLocation(mParentView, Gravity.CENTER, 0, 0);
                            break;
                        case 91:
                            tipPopUpWindow.initData("错误提示","服务器数据解析错误",
                                    "");
                            tipPopUpWindow.showAtLocation(mParentView, Gravity.CENTER, 0, 0);
                            break;
                        case 93:
                            tipPopUpWindow.initData("错误提示","服务器连接超时",
                                    "");
                            tipPopUpWindow.showAtLocation(mParentView, Gravity.CENTER, 0, 0);
                            break;

                        // Unlisted statuses fall through to here, so every non-zero status
                        // produces a tip.
                        default:

                            tipPopUpWindow.initData("错误提示",response.msg,
                                    "");
                            tipPopUpWindow.showAtLocation(mParentView, Gravity.CENTER, 0, 0);
                            break;
                    }
                }
            });
            // This sends the request, and the callback above runs when it completes.
            CustomRestClient.execute(infoAPISMSLogin);
        }
    }

}
