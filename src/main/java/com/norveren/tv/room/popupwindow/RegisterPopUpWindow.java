/*
 * Shows a fixed-width register popup built from the window_register layout. The constructor
 * inflates the layout and looks up each child view. It then runs initUiParams, which scales sizes,
 * margins and pixel text sizes and configures the window, and after that initUiData, which fills
 * in the fixed label texts. Clicks on the register area go to whatever listener the caller passes
 * to initRegisterOnclickListener. Callers can read or change mEditText and mMessage directly
 * because both fields are public.
 */
package com.norveren.tv.room.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norveren.sdk.util.DensityUtil;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.tv.room.R;

public class RegisterPopUpWindow extends PopupWindow implements OnClickListener ,OnFocusChangeListener{

    private Context mContext;

    private View mView;

    private RelativeLayout mContentLayout;

    private ImageView mIcon;

    private RelativeLayout mEditLayout;

    /**
     * Public so the owner can read the entered text, for example inside the listener it attaches
     * to the register area.
     */
    public EditText mEditText;

    private RelativeLayout mRegisterLayout;

    private TextView mRegister;

    /**
     * Public so the owner can replace the status text after construction, which initially holds
     * the fixed message from initUiData.
     */
    public TextView mMessage;

    private TextView mOne;

    private TextView mTwo;

    private TextView mThree;

    private TextView mFour;

    private RelativeLayout mPromptLayout;

    /**
     * Every findViewById must run before initUiParams, because that method dereferences each of
     * these fields. A missing id would therefore fail there with a NullPointerException.
     */
    public RegisterPopUpWindow(Context context) {

        mContext = context;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 加载popupWindow的布局文件
        mView = inflater.inflate(R.layout.window_register, null);

        mContentLayout = (RelativeLayout) mView.findViewById(R.id.content_layout);

        mIcon = (ImageView) mView.findViewById(R.id.icon);

        mEditLayout = (RelativeLayout) mView.findViewById(R.id.edit_layout);

        mEditText = (EditText) mView.findViewById(R.id.phone);

        mRegisterLayout = (RelativeLayout) mView.findViewById(R.id.register_layout);

        mRegister = (TextView) mView.findViewById(R.id.register_submit);

        mMessage = (TextView) mView.findViewById(R.id.message);

        mOne = (TextView) mView.findViewById(R.id.prompt_one);

        mTwo = (TextView) mView.findViewById(R.id.prompt_two);

        mThree = (TextView) mView.findViewById(R.id.prompt_three);

        mFour = (TextView) mView.findViewById(R.id.prompt_four);

        mPromptLayout = (RelativeLayout) mView.findViewById(R.id.prompt_layout);


        // initUiParams must run first, since it calls setContentView and reads the already-scaled
        // width of mContentLayout. initUiData only sets texts.
        initUiParams();
        initUiData();

    }

    /**
     * The register area's click handling belongs entirely to the caller, because this class never
     * attaches its own onClick to it. A View holds one click listener, so a second call replaces
     * the first, and until this is called clicks do nothing.
     */
    public void initRegisterOnclickListener(OnClickListener onClickListener) {
        mRegisterLayout.setOnClickListener(onClickListener);
    }

    /**
     * Scaling must happen before setWidth at the end, because the window width is read from
     * mContentLayout's layout params after DensityUtil has adjusted them.
     */
    private void initUiParams() {
        mEditText.setOnFocusChangeListener(this);

        DensityUtil.setLocalPxSize(mContentLayout);

        DensityUtil.setLocalPxSize(mIcon);
        DensityUtil.setLocalPxMargin(mIcon);

        DensityUtil.setLocalPxSize(mEditLayout);
        DensityUtil.setLocalPxMargin(mEditLayout);

        DensityUtil.setLocalPxSize(mRegisterLayout);
        DensityUtil.setLocalPxMargin(mRegisterLayout);

        DensityUtil.setLocalPxMargin(mMessage);

        DensityUtil.setLocalPxSize(mPromptLayout);
        DensityUtil.setLocalPxMargin(mPromptLayout);

        DensityUtil.setLocalPxMargin(mOne);
        DensityUtil.setLocalPxMargin(mTwo);
        DensityUtil.setLocalPxMargin(mThree);
        DensityUtil.setLocalPxMargin(mFour);

        // Text sizes are given in raw pixels as the base constant times SDKConstants.rateHeight.
        // For example, a rate of 1.5 makes each text 1.5 times its base pixel size.
        mEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, SDKConstants.TEXT_SIZE_36 * SDKConstants.rateHeight);
        mRegister.setTextSize(TypedValue.COMPLEX_UNIT_PX, SDKConstants.TEXT_SIZE_48 * SDKConstants.rateHeight);
        mMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, SDKConstants.TEXT_SIZE_36 * SDKConstants.rateHeight);
        mOne.setTextSize(TypedValue.COMPLEX_UNIT_PX, SDKConstants.TEXT_SIZE_36 * SDKConstants.rateHeight);
        mTwo.setTextSize(TypedValue.COMPLEX_UNIT_PX, SDKConstants.TEXT_SIZE_36 * SDKConstants.rateHeight);
        mThree.setTextSize(TypedValue.COMPLEX_UNIT_PX, SDKConstants.TEXT_SIZE_36 * SDKConstants.rateHeight);
        mFour.setTextSize(TypedValue.COMPLEX_UNIT_PX, SDKConstants.TEXT_SIZE_36 * SDKConstants.rateHeight);

        // setWidth below takes the content layout's width as already scaled at the top of this
        // method, so the popup matches the layout's width. The height wraps the content.
        setContentView(mView);
        // 设置弹出窗体的宽
        setWidth(mContentLayout.getLayoutParams().width);
        // 设置弹出窗体的高
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可获取焦点
        setFocusable(true);
        // 实例化一个ColorDrawable颜色为透明

        ColorDrawable dw = new ColorDrawable(0x00000000);
        // 点back键和其他地方使其消失,设置了这个才能触发OnDismisslistener
        setBackgroundDrawable(dw);

    }

    /**
     * All label texts are fixed in code rather than taken from resources.
     */
    private void initUiData(){
        mRegister.setText("快速注册");
        mMessage.setText("登录验证已发送到您手机，请您回复验证信息");
        mOne.setText("返回");
        mTwo.setText("手柄");
        mThree.setText("返回");
        mFour.setText("遥控器");
    }


    /**
     * This is required by OnClickListener but never registered on any view here, so it is never
     * triggered by this class's own views.
     */
    @Override
    public void onClick(View view) {

    }

    /**
     * This is registered on mEditText in initUiParams and fires on both gaining and losing focus.
     * It only writes a log line and ignores the focus flag.
     */
    @Override
    public void onFocusChange(View view, boolean b) {
        Log.e("ceshi","弹出输入法");
    }

}
