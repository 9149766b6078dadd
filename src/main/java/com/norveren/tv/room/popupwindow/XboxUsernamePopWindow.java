/*
 * Runs a nickname-entry step as a full-screen popup. Its title depends on the type passed at
 * construction, and the field is prefilled with the current username from Main.userAccount.
 * Pressing next trims the entry and sends it to the server through InfoAPIModifyUser while a
 * progress dialog is shown. On status 0 the name is stored on the shared account and in TeaSDK's
 * local database, and the flow moves on to a head-image popup anchored on the same parent view.
 * Any other status shows an error in one XboxTipPopUpWindow that is reused for every failure.
 */
package com.norveren.tv.room.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norveren.sdk.TeaSDK;
import com.norveren.sdk.model.TEAAccount;
import com.norveren.sdk.util.DensityUtil;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.tv.room.Main;
import com.norveren.tv.room.R;
import com.norveren.tv.room.net.InfoAPIModifyUser;
import com.norveren.tv.room.net.http.BasicResponse;
import com.norveren.tv.room.net.http.CustomHttpResponseHandler;
import com.norveren.tv.room.net.http.CustomRestClient;

public class XboxUsernamePopWindow extends BasePopWindow implements OnClickListener {

    /**
     * Values for the constructor's type argument. Any other value leaves the title text unset.
     */
    public final static int ADD_TYPE = 0;
    public final static int MODIFY_TYPE = 1;
    /**
     * Anchor on which the follow-up tip and head-image popups are shown centred.
     */
    public View mParentView;

    private static final String TAG = "XboxUsernamePopWindow";

    /**
     * Created once per window and reused for every error response. Each failure refills this same
     * instance through initData before showing it.
     */
    XboxTipPopUpWindow tipPopUpWindow;

    private View mView;
    private LinearLayout mContentLayout;
    private TextView mTitle;
    private TextView mUserNameTitle;
    private EditText mUsername;
    private LinearLayout mOpLayout;
    private RelativeLayout mNextLayout;
    private TextView mNext;
    private RelativeLayout mCancelLayout;
    private TextView mCancel;
    private TextView mError;

    private int type;
    public XboxUsernamePopWindow(Context context, View parentView, int type) {
        // mContext is inherited rather than declared here, and it must be assigned before the tip
        // window is built from it.
        this.mContext = context;
        this.tipPopUpWindow = new XboxTipPopUpWindow(mContext);
        this.type = type;
        this.mParentView = parentView;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.window_xbox_user_name, null);
        mContentLayout = (LinearLayout)DensityUtil.setView(mView, R.id.content_layout, mContentLayout);
        mTitle = (TextView) DensityUtil.setView(mView, R.id.title, mTitle);
        mUserNameTitle = (TextView)DensityUtil.setView(mView, R.id.username_title, mUserNameTitle);
        mUsername = ((EditText) DensityUtil.setView(mView, R.id.username, mUsername));
        mOpLayout = (LinearLayout)DensityUtil.setView(mView, R.id.op_layout, mOpLayout);
        mNextLayout = (RelativeLayout) DensityUtil.setView(mView, R.id.next_layout, mNextLayout);
        mNext = (TextView) DensityUtil.setView(mView, R.id.next, mNext);
        mCancelLayout = (RelativeLayout) DensityUtil.setView(mView, R.id.cancel_layout, mCancelLayout);
        mCancel = (TextView) DensityUtil.setView(mView, R.id.cancel, mCancel);
        mError = (TextView)DensityUtil.setView(mView,R.id.error,mError);
        initUiParams();
        initUiData();
    }

    private void initUiParams()
    {

        DensityUtil.setTextSize(mTitle, SDKConstants.TEXT_SIZE_48);
        DensityUtil.setTextSize(mUserNameTitle, SDKConstants.TEXT_SIZE_24);
        DensityUtil.setTextSize(mUsername, SDKConstants.TEXT_SIZE_24);
        DensityUtil.setTextSize(mNext, SDKConstants.TEXT_SIZE_24);
        DensityUtil.setTextSize(mCancel, SDKConstants.TEXT_SIZE_24);
        DensityUtil.setTextSize(mError, SDKConstants.TEXT_SIZE_24);

        mNextLayout.setOnClickListener(this);
        mCancelLayout.setOnClickListener(this);

        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(mView);
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.MATCH_PARENT);
        setFocusable(true);
        // 设置背景是透明
        ColorDrawable dw = new ColorDrawable(0x00000000);
        setBackgroundDrawable(dw);
        // INVISIBLE keeps the skip button's space in the layout but prevents it from being
        // clicked. While it stays hidden, onClick's cancel branch cannot be reached.
        mCancelLayout.setVisibility(View.INVISIBLE);

    }

    /**
     * Assumes Main.userAccount and its username are non-null. The cursor goes after the last
     * character, so a five-character name puts the selection at index 5.
     */
    private void initUiData()
    {
        if(type == ADD_TYPE)
        {
            mTitle.setText("完善个人信息");
        }
        if(type == MODIFY_TYPE)
        {
            mTitle.setText("修改昵称");
        }
        mUsername.setHint("");
        mUsername.setText(Main.userAccount.getUsername());
        mUsername.setSelection(Main.userAccount.getUsername().length());
        mUserNameTitle.setText("请填写用户昵称");
        mNext.setText("下一步");
        mCancel.setText("跳过");
    }

    @Override
    public void onClick(View v)
    {
        int viewId = v.getId();
        switch (viewId)
        {
            case R.id.next_layout:
            {
                // The entry is trimmed first, so input made only of spaces becomes empty and
                // saveUserName returns without sending a request.
                saveUserName(mUsername.getText().toString().trim());
            }
                break;
            case R.id.cancel_layout:
            {
                // Skipping opens the head-image step without saving the name.
                XboxHeadImagePopUpWindow headImagePopUpWindow = new XboxHeadImagePopUpWindow(mContext, mParentView);
                headImagePopUpWindow.showAtLocation(mParentView, Gravity.CENTER,0, 0);
                XboxUsernamePopWindow.this.dismiss();
            }
                break;
            default:
                break;
        }
    }

    /**
     * Returns without any feedback when there is no account or the name is null or empty.
     * Otherwise the request sends the current user id and head image unchanged, so only the name
     * differs. The response handler is created with the request before CustomRestClient.execute
     * runs it.
     */
    private void saveUserName(final String username)
    {
        final TEAAccount teaAccount = Main.userAccount;
        if(teaAccount == null || username == null || username.equals(""))
        {
            return;
        }
        showProgressDialog();
        InfoAPIModifyUser infoAPIModifyUser = new InfoAPIModifyUser(teaAccount.getUserid(), username, teaAccount.getUserhead());
        new CustomHttpResponseHandler(infoAPIModifyUser, new BasicResponse.APIFinishCallback()
        {
            @Override
            public void OnRemoteApiFinish(BasicResponse response)
            {
                // The progress dialog opened before the request is closed first, whatever the
                // status.
                dismissProgressDialog();
                switch (response.status)
                {
                    // Statuses 91 and 93 show the same timeout text, and 90 shows a network
                    // message. The empty button label hides the tip's first button, leaving only
                    // its dismiss button.
                    case 91:
                        tipPopUpWindow.initData("错误提示", "服务器连接超时", "");
                        tipPopUpWindow.showAtLocation(mParentView, Gravity.CENTER, 0, 0);
                        break;
                    case 90:

                        tipPopUpWindow.initData("错误提示", "当前网络不稳定，请稍后重试。客服电话：400-000-0000", "");
                        tipPopUpWindow.showAtLocation(mParentView, Gravity.CENTER, 0, 0);
                        break;
                    case 93:

                        tipPopUpWindow.initData("错误提示", "服务器连接超时", "");
                        tipPopUpWindow.showAtLocation(mParentView, Gravity.CENTER, 0, 0);
                        break;
                    case 0:
                        // The in-memory account and the saved copy change only after status 0. On
                        // any failure both keep the old name.
                        Main.userAccount.setUsername(username);
                        TeaSDK.localDB.saveTEAAccount(Main.userAccount);
                        XboxHeadImagePopUpWindow headImagePopUpWindow = new XboxHeadImagePopUpWindow(mContext, mParentView);
                        headImagePopUpWindow.showAtLocation(mParentView, Gravity.CENTER,0, 0);
                        XboxUsernamePopWindow.this.dismiss();
                        break;
                    default:
                        // Any other status shows the server's msg as the tip text. A null or empty
                        // msg hides that message line.
                        tipPopUpWindow.initData("错误提示", response.msg,"");
                        tipPopUpWindow.showAtLocation(mParentView, Gravity.CENTER, 0, 0);
                        break;
                }
            }
        });
        CustomRestClient.execute(infoAPIModifyUser);
    }
}
