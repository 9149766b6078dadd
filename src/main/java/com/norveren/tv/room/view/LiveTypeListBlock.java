/*
 * Wraps an inflated live-category tile, not itself a View: a background poster, a name label, and
 * a dark overlay strip carrying a second name label. The constructor finds the views, shows the
 * overlay and sizes the tile. initData then fills the poster and name from mGame and encodes the
 * category into mContentLayout's content description. showText replays the overlay as a
 * grow-and-fade-in animation. Click and focus listeners go on mContentLayout.
 */
package com.norveren.tv.room.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norveren.sdk.util.DensityUtil;
import com.norveren.sdk.util.ImageLoaderUtil;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.sdk.util.SDKHelper;
import com.norveren.tv.room.R;
import com.norveren.tv.room.model.LiveType;

public class LiveTypeListBlock  implements View.OnFocusChangeListener{
	private Context mContext;
	public View mView;
	public RelativeLayout mContentLayout;
	private RelativeLayout mAppNameLayout;
	private RelativeLayout mBgAppNameLayout;
	private ImageView mAppPoster;
	public TextViewWidget mAppText;
	private TextViewWidget mBgAppText;
	public LiveType mGame;
	public int position;
	/**
	 * Fixed at construction and written into the content description as its third field.
	 */
	private int index;
	public LiveTypeListBlock(Context context,int index) {
		mContext = context;
		this.index = index;
		mView = LayoutInflater.from(context).inflate(R.layout.activity_app_livetype_block_two, null);
		mContentLayout = (RelativeLayout) mView.findViewById(R.id.content_layout);	
		mAppNameLayout = (RelativeLayout) mView.findViewById(R.id.appname_layout);	
		mAppPoster = (ImageView) DensityUtil.setView(mView, R.id.app_post,  mAppPoster);
		mAppText = (TextViewWidget) DensityUtil.setView(mView, R.id.name,  mAppText);
		
		mBgAppNameLayout = (RelativeLayout) DensityUtil.setView(mView, R.id.bg_appname_layout,  mBgAppNameLayout);
		mBgAppText = (TextViewWidget) DensityUtil.setView(mView, R.id.bg_name,  mBgAppText);
		mContentLayout.setId(SDKHelper.generateViewId());
		// #c0000000 is black at alpha 0xc0, 192 of 255, so the overlay is about three quarters
		// opaque.
		mBgAppNameLayout.setBackgroundColor(Color.parseColor("#c0000000"));
		mBgAppNameLayout.setVisibility(View.VISIBLE);
		mAppText.setVisibility(View.VISIBLE);
		// Sizing is done once here, so initData only fills data.
		initUiParams();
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
	
	public void showText(){
		AnimationSet animSetBig=new AnimationSet(true);	
        // The start scale is the name layout's share of its parent, e.g. width 200 in a parent of
        // 400 gives 0.5. Call this only after layout, since with zero sizes the ratio is not a
        // finite number.
        float fromXScale = (float)mAppNameLayout.getWidth()/((View)mAppNameLayout.getParent()).getWidth();
        float fromYScale = (float)mAppNameLayout.getHeight()/((View)mAppNameLayout.getParent()).getHeight();
        // The pivot, in pixels, is the name layout's centre taken from its position in its parent.
        // getWidth()/2 is integer division, so a width of 201 adds 100.
        float fromXValue = mAppNameLayout.getX()+(mAppNameLayout.getWidth()/2);
        float fromYValue = mAppNameLayout.getY()+(mAppNameLayout.getHeight()/2);
		ScaleAnimation animation =   new ScaleAnimation(fromXScale,1.0f,fromYScale,1.0f,fromXValue,fromYValue);
		animation.setDuration(300);
		// The fade takes 100 ms of the 300 ms scale, so the overlay is fully opaque well before it
		// reaches full size.
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.2f, 1.0f);
		alphaAnimation.setDuration(100);
		animSetBig.addAnimation(animation);
		animSetBig.addAnimation(alphaAnimation);
		mBgAppNameLayout.startAnimation(animSetBig);
		// Colour and visibility are set again so the overlay shows even if something hid it after
		// construction.
		mBgAppNameLayout.setBackgroundColor(Color.parseColor("#c0000000"));
		mBgAppNameLayout.setVisibility(View.VISIBLE);
		mAppText.setVisibility(View.VISIBLE);
	}
	
	public void initData(){
		initUiData();
	}
	
	private void initUiParams() {
		DensityUtil.setLocalPxSize(mContentLayout);
		DensityUtil.setTextSize(mAppText,SDKConstants.TEXT_SIZE_24);
		DensityUtil.setTextSize(mBgAppText,SDKConstants.TEXT_SIZE_24);
	}

	private void initUiData() {
		if(mGame != null){	
			// The content description is gtypeid, ctype and index joined by ";", with videoid
			// appended only when present. For example "12", "3", index 5 gives "12;3;5", and a
			// videoid "v9" makes it "12;3;5;v9".
			String videoId = TextUtils.isEmpty(mGame.getVideoid())?"":";"+mGame.getVideoid();
			mContentLayout.setContentDescription(mGame.getGtypeid()+";"+mGame.getCtype()+";"+index+videoId);
			ImageLoaderUtil.getInstance().downLoadImage(mContext.getApplicationContext(), 
					mAppPoster, mGame.getBgimage(), true, false, null, null);
			// A blank name keeps the label's earlier text.
			if(SDKHelper.isNotBlank(mGame.getGtname())){
				mAppText.setText(mGame.getGtname());
			}	
		}
	}

	/**
	 * This is empty, and no code here registers this object as a listener, so focus behaviour
	 * comes only from a listener passed to initOnFocusListener.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
	}
	
}
