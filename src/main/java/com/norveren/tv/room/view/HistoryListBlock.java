/*
 * Wraps an inflated watch-history tile, not itself a View, that shows a poster and name from
 * historyVideo. By default the content layout uses this object as both its focus and click
 * listener. Focus switches the name between marquee scrolling and an end ellipsis, and a click
 * opens DBDetailActivity for the stored video. Callers set historyVideo and call initData.
 * initOnClickLinster and initOnFocusListener replace these built-in handlers rather than adding to
 * them, since a View holds one listener of each kind.
 */
package com.norveren.tv.room.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norveren.sdk.model.HistoryVideo;
import com.norveren.sdk.util.DensityUtil;
import com.norveren.sdk.util.ImageLoaderUtil;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.tv.room.R;
import com.norveren.tv.room.activity.BaseActivity;
import com.norveren.tv.room.activity.DBDetailActivity;

@SuppressLint("NewApi")
public class HistoryListBlock  implements View.OnClickListener,View.OnFocusChangeListener{
	private Context mContext;
	public View mView;
	public RelativeLayout mContentLayout;
	private ImageView mPoster;
	private TextView mText;
	public HistoryVideo historyVideo;
	public BaseActivity mParentActivity;
	public HistoryListBlock(Context context) {
		this.mContext = context;
		mView = LayoutInflater.from(context).inflate(R.layout.activity_history_video_block, null);
		mContentLayout = (RelativeLayout) DensityUtil.setView(mView, R.id.content_layout,  mContentLayout);
		mPoster = (ImageView) DensityUtil.setView(mView, R.id.app_post,  mPoster);
		mText = (TextView) DensityUtil.setView(mView, R.id.bg_name,  mText);
		// These defaults apply until a caller passes a non-null listener through the init methods
		// below.
		mContentLayout.setOnFocusChangeListener(this);
		mContentLayout.setOnClickListener(this);
	}
	
	public void initOnClickLinster(View.OnClickListener listener){
		if(listener!=null){
			mContentLayout.setOnClickListener(listener);
		}
	}
	
	public void initOnFocusListener(View.OnFocusChangeListener listener){
		if(listener!=null){
			mContentLayout.setOnFocusChangeListener(listener);
		}
	}
	
	public void initData(){
		initUiParams();
		initUiData();
	}
	
	private void initUiParams() {
		DensityUtil.setTextSize(mText, SDKConstants.TEXT_SIZE_24);
	}
	
	private void initUiData(){
		// With no historyVideo the poster and name keep the images and text from the layout.
		if(historyVideo != null  ){	
				ImageLoaderUtil.getInstance().downLoadImage(mContext.getApplicationContext(), mPoster, 
						historyVideo.getImageurl(), true, false, null, null);
				mText.setText(historyVideo.getName());
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// The name scrolls while the tile has focus and is cut with an ellipsis at the end
		// otherwise.
		if(hasFocus){
			mText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		}else{
			mText.setEllipsize(TextUtils.TruncateAt.END);
		}
	}

	@Override
	public void onClick(View v) {
		try{
		Intent it = new Intent();
		it.setClass(mContext, DBDetailActivity.class);
		Bundle bundle = new Bundle();
		// The extras carry gtypeid under "mrid", id under "roomid" and ctype under "ctype".
		bundle.putString("mrid", historyVideo.getGtypeid());
		bundle.putString("roomid",historyVideo.getId());
		bundle.putString("ctype",historyVideo.getCtype());
		it.putExtras(bundle);
		mContext.startActivity(it);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
}
