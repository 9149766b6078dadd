/*
 * Builds one entry of a followed or history list: a poster and a name taken from the LiveRoom in
 * concernAnchor. The block is its own focus and click listener, wired to the content layout in the
 * constructor. Callers may swap in other listeners, set concernAnchor and then call initData() to
 * size and fill the views. A click opens the room detail screen for that room.
 */
package com.norveren.tv.room.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norveren.sdk.model.LiveRoom;
import com.norveren.sdk.util.DensityUtil;
import com.norveren.sdk.util.ImageLoaderUtil;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.tv.room.R;
import com.norveren.tv.room.activity.BaseActivity;
import com.norveren.tv.room.activity.LiveRoomDetailActivity;

/**
 * 关注列表、历史内容项
 * 
 */
public class ConcernListBlock implements View.OnFocusChangeListener, View.OnClickListener {
	/**当前View对象*/
	public View mView;
	/**上层activity*/
	public BaseActivity mParentActivity;
	/**关注主播*/
	public LiveRoom concernAnchor;
	/**内容布局xml*/
	public RelativeLayout mContentLayout;
	/**主播图标*/
	private ImageView mPoster;
	/**主播名字*/
	private TextView mText;
	/**上下文内容*/
	private Context mContext;

	public ConcernListBlock(Context context) {
		mContext = context;
		mView = LayoutInflater.from(context).inflate(
				R.layout.activity_history_video_block, null);

		// DensityUtil.setView returns the found view, which is cast here; the current field value
		// is passed in but is still null at this point.
		mContentLayout = (RelativeLayout) DensityUtil.setView(mView,
				R.id.content_layout, mContentLayout);
		mPoster = (ImageView) DensityUtil.setView(mView, R.id.app_post, mPoster);
		mText = (TextView) DensityUtil.setView(mView, R.id.bg_name, mText);
		
		// An Android view keeps one listener of each kind, so initOnFocusListener and
		// initOnClickLinster below replace these defaults rather than add to them.
		mContentLayout.setOnFocusChangeListener(this);//设置焦点改变事件
		mContentLayout.setOnClickListener(this);//设置点击事件
		
	}
	
	
	/**
	 * 设置点击事件
	 * @param onClickListener
	 */
	public void initOnClickLinster(View.OnClickListener onClickListener){
		// A null argument is ignored, so the block keeps handling its own clicks.
		if(onClickListener != null){
			mContentLayout.setOnClickListener(onClickListener);
		}
	}
	
	
	/**
	 * 设置焦点事件
	 * @param onFocusChangeListener
	 */
	public void initOnFocusListener(View.OnFocusChangeListener onFocusChangeListener){
		// A null argument is ignored, so the marquee behaviour in onFocusChange stays in place.
		if(onFocusChangeListener != null){
			mContentLayout.setOnFocusChangeListener(onFocusChangeListener);
		}
	}

	/**
	 * 填充数据
	 */
	public void initData() {
		initUiParams();//初始化布局参数
		initUiData();//初始化布局数据
	}

	/**
	 * 初始化布局参数
	 */
	private void initUiParams() {
		DensityUtil.setTextSize(mText, SDKConstants.TEXT_SIZE_24);
		
	}

	/**
	 * 初始化布局数据
	 */
	private void initUiData() {
		//设置内容
		if (concernAnchor != null) {
			// The application context is used for loading, so the image request is tied to the
			// application rather than to the activity.
			ImageLoaderUtil.getInstance()
					.downLoadImage(
							mContext.getApplicationContext(), mPoster, 
							concernAnchor.getBgimage(), true, false,
							null, null);
			mText.setText(concernAnchor.getNickname());
		}
	}

	/**
	 * 处理焦点事件
	 */
	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		// While focused the name scrolls as a marquee so a long name can be read; otherwise it is
		// cut with an ellipsis at the end.
		if (hasFocus) {
			mText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		} else {
			mText.setEllipsize(TextUtils.TruncateAt.END);
		}
	}
	
	/**
	 * 处理点击事件
	 */
	@Override
	public void onClick(View view) {
		 // If concernAnchor is null, getRoomid() throws; the catch block only prints the trace, so
		 // the click does nothing.
		 try {
			Intent intent = new Intent();
			intent.setClass(mContext,LiveRoomDetailActivity.class);
			Bundle bundle = new Bundle();
			// The detail screen gets the room id under the key "mrid".
			bundle.putString("mrid", concernAnchor.getRoomid());
			intent.putExtras(bundle);
			mContext.startActivity(intent);
		} catch (Exception e) {
		e.printStackTrace();
		}
	}
}
