/*
 * Builds a full-screen popup with a transparent background that shows a title, up to four message
 * lines and two buttons, all from the dialog_tip layout. The constructor finds the views and makes
 * the second button close the window. Callers then set the public message2–message4 strings if
 * they need them, call initData to fill in the text and hide empty lines, and may attach a handler
 * to the first button with initOnClickLinster before showing the window. initData is the only
 * place that reads message2–message4, so they must be assigned before it is called.
 */
package com.norveren.tv.room.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norveren.sdk.util.DensityUtil;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.tv.room.R;

public class XboxTipPopUpWindow extends PopupWindow {

	private View mView;
	private RelativeLayout mContentLayout;
	private TextView mTitle;
	private TextView mMessage;
	public TextView mMessage2;
	public TextView mMessage3;
	public TextView mMessage4;
	private LinearLayout mOpLayout;
	private TextView mOne;
	private TextView mTwo;
	private RelativeLayout mOneLayout;
	private RelativeLayout mTwoLayout;

	/**
	 * Extra message lines read only by initData. A null or empty value hides the matching
	 * TextView, and changes made after initData are not applied.
	 */
	public String message2;
	public String message3;
	public String message4;

	/**
	 * Every child view comes from the one inflated dialog_tip view, so every id used below must
	 * exist in that layout.
	 */
	public XboxTipPopUpWindow(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = inflater.inflate(R.layout.dialog_tip, null);
		mContentLayout = (RelativeLayout) DensityUtil.setView(mView,
				R.id.contentlayout, mContentLayout);
		mTitle = (TextView) DensityUtil.setView(mView, R.id.title, mTitle);
		mMessage = (TextView) DensityUtil
				.setView(mView, R.id.message, mMessage);
		mMessage2 = (TextView) DensityUtil.setView(mView, R.id.message2,
				mMessage2);
		mMessage3 = (TextView) DensityUtil.setView(mView, R.id.message3,
				mMessage3);
		mMessage4 = (TextView) DensityUtil.setView(mView, R.id.message4,
				mMessage4);

		mOpLayout = (LinearLayout) DensityUtil.setView(mView,
				R.id.oplayout, mOpLayout);
		mOne = (TextView) DensityUtil.setView(mView, R.id.one, mOne);
		mTwo = (TextView) DensityUtil.setView(mView, R.id.two, mTwo);
		mOneLayout = (RelativeLayout) DensityUtil.setView(mView, R.id.one_layout, mOneLayout);
		mTwoLayout = (RelativeLayout) DensityUtil.setView(mView, R.id.two_layout, mTwoLayout);
		
		// Sizes come from the SDK constants: 48 for the title, 36 for the message lines and 24 for
		// the button labels.
		DensityUtil.setTextSize(mMessage, SDKConstants.TEXT_SIZE_36);
		DensityUtil.setTextSize(mMessage2, SDKConstants.TEXT_SIZE_36);
		DensityUtil.setTextSize(mMessage3, SDKConstants.TEXT_SIZE_36);
		DensityUtil.setTextSize(mMessage4, SDKConstants.TEXT_SIZE_36);
		DensityUtil.setTextSize(mTitle, SDKConstants.TEXT_SIZE_48);
		DensityUtil.setTextSize(mOne, SDKConstants.TEXT_SIZE_24);
		DensityUtil.setTextSize(mTwo, SDKConstants.TEXT_SIZE_24);
		// The second button always has a label and always dismisses, so the window can still be
		// closed when initData hides the first button.
		mTwo.setText("返回");
		mTwoLayout.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View view) {
		    	dismiss();
		    }
		});

		// Matching the parent in both directions while using a transparent background makes the
		// popup cover the screen while the layout decides what is visible. Setting a background
		// and focusability lets the popup take key input, including back.
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setContentView(mView);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		setBackgroundDrawable(dw);
	}
	
	/**
	 * The title is always set, and each message line appears only when its string is non-null and
	 * non-empty. For example, initData("t", "", "OK") with message2 null hides mMessage and
	 * mMessage2 but shows the first button labelled OK and gives it focus.
	 */
	public void initData(String title, String message, String button){
		mTitle.setText(title);
		mMessage.setText(message);
		if(message!=null&&!message.equals("")){
			mMessage.setText(message);
		}else{
			mMessage.setVisibility(View.GONE);
		}
		
		if(message2!=null&&!message2.equals("")){
			mMessage2.setText(message2);
		}else{
			mMessage2.setVisibility(View.GONE);
		}
		
		if(message3!=null&&!message3.equals("")){
			mMessage3.setText(message3);
		}else{
			mMessage3.setVisibility(View.GONE);
		}
		
		if(message4!=null&&!message4.equals("")){
			mMessage4.setText(message4);
		}else{
			mMessage4.setVisibility(View.GONE);
		}
		
		// The first button is shown and focused only when a label is given, and hidden otherwise.
		if (!TextUtils.isEmpty(button))
		{
		    mOne.setText(button);
		    mOneLayout.setVisibility(View.VISIBLE);
		    mOneLayout.requestFocus();
		}else{
		    mOneLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The first button has no click handler until this runs. Passing null leaves any earlier
	 * listener in place.
	 */
	public void initOnClickLinster(View.OnClickListener onClickListener)
	{
	    if(onClickListener != null)
            {
                mOneLayout.setOnClickListener(onClickListener);
            }
	}
}
