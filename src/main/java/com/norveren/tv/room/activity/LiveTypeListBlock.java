/*
 * Builds one tile in a grid of live-stream categories. The constructor inflates the tile layout,
 * finds its child views, sets a right margin for a GridLayout and shows a translucent name bar.
 * mGame must be set before initData, which first scales view sizes and text, then fills in the
 * poster, name and "new" badge. Click and focus listeners go on the content layout, not the root
 * view. showText replays a grow-and-fade animation on the background name bar.
 */
package com.norveren.tv.room.activity;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norveren.sdk.util.DensityUtil;
import com.norveren.sdk.util.ImageLoaderUtil;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.sdk.util.SDKHelper;
import com.norveren.tv.room.R;
import com.norveren.tv.room.model.LiveType;
import com.norveren.tv.room.view.TextViewWidget;

class LiveTypeListBlock implements View.OnFocusChangeListener{
	private Context mContext; 

	private RelativeLayout mAppNameLayout; //游戏名称Layout
	private TextViewWidget mAppText;

	private ImageView mAppPoster;

	private ImageView mModeImage;
	private ImageView mLeftTopImage;
	private RelativeLayout mBgAppNameLayout;
	private TextViewWidget mBgAppText;
	public  RelativeLayout mContentLayout;  
	public static final int BLOCK_TYPE_DEFAULT = 0;
	public static final int BLOCK_TYPE_RANK = 1;
	public static final int BLOCK_TYPE_ALLLIST = 2;
	public int mBlockType = BLOCK_TYPE_DEFAULT;
	public View mView;
	public LiveType mGame;
	public int position;
	/**
	 * Tile index, appended to the content description that initUiData writes.
	 */
	private int index;


	public LiveTypeListBlock(Context context,int index){ 
		super();
		mContext = context;
		this.index = index;
		mView = LayoutInflater.from(context).inflate(R.layout.activity_app_rank_list_block, null);
		mContentLayout = (RelativeLayout) mView.findViewById(R.id.content_layout);
		mAppNameLayout = (RelativeLayout) mView.findViewById(R.id.appname_layout);
		mLeftTopImage =  (ImageView) mView.findViewById(R.id.left_top_image);
		mAppPoster = (ImageView) mView.findViewById(R.id.app_post);
		mModeImage = (ImageView) mView.findViewById(R.id.mode_image);
		
		mAppText = (TextViewWidget) DensityUtil.setView(mView,R.id.name,mAppText) ;


		mBgAppNameLayout = (RelativeLayout) DensityUtil.setView(mView,R.id.bg_appname_layout,mBgAppNameLayout) ;
		mBgAppText = (TextViewWidget) DensityUtil.setView(mView,R.id.bg_name,mBgAppText) ;

		// Every inflation of this layout gives the content layout the same XML id, so each tile
		// gets its own generated id instead.
		mContentLayout.setId(SDKHelper.generateViewId());  

		GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
		// The margin scales with SDKConstants.rateWidth and the cast truncates, so a rate of 1.5
		// gives (int) 13.5, which is 13 px.
		lp.rightMargin = (int) (SDKConstants.rateWidth * 9);
		mView.setLayoutParams(lp);;


		mBgAppNameLayout.setBackgroundColor(Color.parseColor("#c0000000"));
		mBgAppNameLayout.setVisibility(View.VISIBLE);
		mAppText.setVisibility(View.VISIBLE);
	}


	public  void initOnClickLinster(View.OnClickListener onClickListener) {

		// A null listener is ignored, so any listener already set stays in place.
		if(onClickListener!=null){
			mContentLayout.setOnClickListener(onClickListener);
		}
	} 	

	public  void initOnFocusListener(View.OnFocusChangeListener onFocusChangeListener) {

		if(onFocusChangeListener!=null){
			mContentLayout.setOnFocusChangeListener(onFocusChangeListener);
		}

	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		
	}
	
	public void showText(){

		//构造 AnimationSet动画 得到动画集合
		AnimationSet animSet = new AnimationSet(true);  

		//创建 ScaleAnimation(float fromX, float toX, float fromY, float toY, float pivotX, float pivotY)
		//参数一：动画开始的X坐标上的伸缩尺寸
		//参数二：动画结束的X坐标上的伸缩尺寸
		//参数三：动画开始的Y坐标上的伸缩尺寸
		//参数四：动画结束的Y坐标上的伸缩尺寸
		//参数五：缩放中心的x坐标
		//参数六：缩放中心的y坐标
		float x = mAppNameLayout.getWidth()/(float)(((View)mAppNameLayout.getParent()).getWidth());
		// x and y are the name layout's share of its parent's size, so the bar starts at that
		// fraction and scales up to full size. For example, a 100 px layout in a 400 px parent
		// starts at 0.25. Both sizes are 0 before layout, so call this only after the tile has
		// been laid out.
		float y =  mAppNameLayout.getHeight()/(float)(((View)mAppNameLayout.getParent()).getHeight());

		// The pivot is the centre of the name layout, measured from its parent's origin.
		float ax = mAppNameLayout.getX()+mAppNameLayout.getWidth()/2;
		float ay = mAppNameLayout.getY()+mAppNameLayout.getHeight()/2;

		ScaleAnimation sa = new ScaleAnimation(x,1.0f,y,1.0f,ax,ay);  
		sa.setDuration(300);

		AlphaAnimation aa = new AlphaAnimation(0.2f, 1.0f);  
		// The fade lasts 100 ms and the scale lasts 300 ms, so the bar is fully opaque well before
		// it reaches full size.
		aa.setDuration(100);

		//通过 AnimationSet添加动画   
		animSet.addAnimation(sa); 
		animSet.addAnimation(aa);

		mBgAppNameLayout.startAnimation(animSet);


		mBgAppNameLayout.setBackgroundColor(Color.parseColor("#c0000000"));
		mBgAppNameLayout.setVisibility(View.VISIBLE);
		mAppText.setVisibility(View.VISIBLE);
	}



	/**
	 * Sizes are applied before data, because the badge code below replaces the left-top image's
	 * layout params.
	 */
	public void initData(){
		//设置布局参数, 按照比例
		initUiParams();

		//设置布局数据 ex,name,id,type
		initUiData();
	}

	private void initUiParams() {
		//设置布局参数

		//设置资源位置布局大小 实际像素 = 浮点数 * 屏幕像素/分辨率像素
		DensityUtil.setLocalPxSize(mContentLayout);
		DensityUtil.setLocalPxSize(mModeImage);
		DensityUtil.setLocalPxMargin(mModeImage);
		DensityUtil.setLocalPxSize(mLeftTopImage);


		
		//设置Name文字大小 sp值 = 期望值 * 分辨率比值/屏幕分比率比值 
		DensityUtil.setTextSize(mAppText, SDKConstants.TEXT_SIZE_24);
		DensityUtil.setTextSize(mBgAppText, SDKConstants.TEXT_SIZE_24);
		
	}


	private void initUiData() {
		//设置数据
		if(mGame != null) {
			
			// The description has the form "gtypeid;ctype;index", for example "5;2;3".
			mContentLayout.setContentDescription(mGame.getGtypeid()+";"+mGame.getCtype()+";"+index);

			ImageLoaderUtil.getInstance().downLoadImage(mContext.getApplicationContext(), mAppPoster,mGame.getBgimage(),
					true, false, null, null);
			if (SDKHelper.isNotBlank(mGame.getGtname())) {
				mAppText.setText(mGame.getGtname());
			}
			//是否是明星待机
			if ("1".equals(mGame.getIsstarhosts()) && "0".equals(mGame.getIsonline())) 
				mAppText.setText(mAppText.getText() + "-未在线");

			// The badge is only set when includenew is "1". Its wrap_content params and raw 10 px
			// margins replace the scaled size set in initUiParams.
			if("1".equals(mGame.getIncludenew())){
				Log.d("TEA", "getIncludenew: "+mGame.getIncludenew());
				mLeftTopImage.setImageResource(R.drawable.new_video);
				mLeftTopImage.setScaleType(ImageView.ScaleType.CENTER);
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
				lp.leftMargin = 10;
				lp.topMargin = 10;
				mLeftTopImage.setLayoutParams(lp);
			}
		}
	}
}
