/*
 * Builds one launcher tile from an inflated layout: a background image, a description overlaid on
 * it and a second description strip, sized from the module XML and filled from a module record.
 * Callers assign moduleXml, and optionally mParentActivity and mTagName, before initData, which
 * sizes the views first and then fills them. initUiParams sets the bShowDesc/bShowDescBg flags
 * that initUiData and onFocusChange both read. Gaining focus starts marquee text, plays a sound
 * and animates in the description that is hidden at rest. Click or touch starts another app or
 * activity and sends a page-view record, and D-pad left/right reports a scroll distance to the
 * registered listener.
 */
package com.norveren.tv.room.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.norveren.sdk.model.Device;
import com.norveren.sdk.model.xml.BgImageXml;
import com.norveren.sdk.model.xml.ModuleXml;
import com.norveren.sdk.util.DensityUtil;
import com.norveren.sdk.util.ImageLoaderUtil;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.tv.room.R;
import com.norveren.tv.room.activity.BaseActivity;
import com.norveren.tv.room.fragment.BaseFragment;
import com.norveren.tv.room.net.InfoLogsavepageview;
import com.norveren.tv.room.net.http.BasicResponse;
import com.norveren.tv.room.net.http.CustomHttpResponseHandler;
import com.norveren.tv.room.net.http.CustomRestClient;
import com.norveren.tv.room.util.ScaleAnimEffect;

/**
 * block 主模块 include 背景图及文字列表说明
 */
@SuppressLint("NewApi")
public class MainBlock implements OnClickListener,OnFocusChangeListener, OnKeyListener, OnTouchListener{

	private Context mContext;
	// 父窗口的activity
	public BaseActivity mParentActivity;
	// 操作响应父窗口
	public BaseFragment mBaseFragment;

	// 是否显示说明
	public boolean bShowDesc = false;
	// 是否显示背景说明
	public boolean bShowDescBg = false;
	/**
	 * module.xml 对象
	 */
	public ModuleXml moduleXml;
	/**
	 * Record set by initData; almost every method dereferences it, so none should run before
	 * initData.
	 */
	private com.norveren.sdk.model.Module module;
	private MediaPlayer music=null;
	/**
	 * 模块布局
	 */
	public View mView;
	// 背景图片父窗口
	public RelativeLayout bgLayout;
	// 背景图
	public ImageView bgImage;
	// 内部文字说明父窗口
	private RelativeLayout mDescLayout;
	// 内部文字说明背景图
	public ImageView mDescLayoutImage;
	// 内部文字说明父窗口
	private RelativeLayout mDescInsideLayout;
	// 背景图上文字 左边说明
	private TextViewWidget mLeftDesc;
	// 背景图上文字 右边说明
	private TextViewWidget mRightDesc;

	// 背景下文字说明父窗口
	private RelativeLayout mDescBgLayout;
	// 背景下文字 左边说明
	private TextViewWidget mDescBgDesc;
	// 背景下文字 右边说明
	private TextViewWidget mDescBgRightDesc;
	// 动画效果
	private ScaleAnimEffect animEffect;

	/**
	 * Target of onKey's scroll offsets; set through initScrollMoveLinstener.
	 */
	private ScrollMoveLinstener moveLinstener;

	/**
	 * Resolves the launch intent when the module names a package.
	 */
	public PackageManager pm;
	/**
	 * Sent as the page name in the page-view record.
	 */
	public String mTagName;
	/**
	 * Told how many pixels to scroll when D-pad left/right is pressed on this tile.
	 */
	public interface ScrollMoveLinstener {
		void moveRight(int px);

		void moveLeft(int px);
	}
	/**
	 * The layout is inflated with no parent, so the caller must add mView to a container. Only
	 * focus and key listeners are wired here; click handling is attached later by initOnClick.
	 */
	public MainBlock(Context context) {
		mContext = context;
		pm =mContext.getPackageManager();
		animEffect = new ScaleAnimEffect();

		// 加载Layout
		mView = LayoutInflater.from(context).inflate(
				R.layout.view_lanucher_module, null);

		bgLayout = (RelativeLayout) mView.findViewById(R.id.bg_layout);
		bgImage = (ImageView) mView.findViewById(R.id.bgimage);
		
		// Each description view is looked up through DensityUtil.setView, passing the field's
		// current (still null) value, and the returned view is stored.
		mDescLayout = (RelativeLayout) DensityUtil.setView(mView, R.id.desc_layout, mDescLayout);
		mDescLayoutImage = (ImageView)DensityUtil.setView(mView, R.id.desc_layout_image,mDescLayoutImage);
		mDescInsideLayout = (RelativeLayout) DensityUtil.setView(mView, R.id.desc_inside_layout, mDescInsideLayout);
		mLeftDesc = (TextViewWidget)DensityUtil.setView(mView, R.id.desc_left, mLeftDesc);
		mRightDesc = (TextViewWidget)DensityUtil.setView(mView, R.id.desc_rigth, mRightDesc);
		mDescBgLayout = (RelativeLayout)DensityUtil.setView(mView, R.id.desc_bg_layout, mDescBgLayout);
		mDescBgDesc = (TextViewWidget)DensityUtil.setView(mView, R.id.desc_bg_left, mDescBgDesc);
		mDescBgRightDesc = (TextViewWidget)DensityUtil.setView(mView, R.id.desc_bg_rigth, mDescBgRightDesc);
		
		bgLayout.setOnFocusChangeListener(this);// 设置监听
		bgLayout.setOnKeyListener(this);// 设置监听
		
	}
	/**
	 * A null argument makes the block handle its own clicks through onClick; otherwise the given
	 * listener serves both the description layout and the background layout.
	 */
	public void initOnClick(OnClickListener OnFocusChangeListeners){
		if(OnFocusChangeListeners!=null){
			mDescLayout.setOnClickListener(OnFocusChangeListeners);
			bgLayout.setOnClickListener(OnFocusChangeListeners);
		}else{
			mDescLayout.setOnClickListener(this);
			bgLayout.setOnClickListener(this);
		}
		
	}
	/**
	 * 初始化
	 */
	public void initScrollMoveLinstener(ScrollMoveLinstener moveLinstener) {
		// A null argument is ignored, so a listener set earlier stays in place.
		if (moveLinstener != null) {
			this.moveLinstener = moveLinstener;
		}
	}
	/**
	 * 初始化 DATA
	 */
	public void initData( com.norveren.sdk.model.Module module) {
		// initUiParams must run first because it sets the show flags that initUiData reads. Any
		// exception, such as moduleXml still being null, is printed and swallowed, leaving the
		// tile only partly set up.
		try {
			this.module = module;
			initUiParams();

			initUiData();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 初始化UI 布局
	 */
	public void initUiParams() {

		// Design sizes are scaled to the screen, e.g. width 300 with rateWidth 1.5 gives 450 px.
		BgImageXml bgImageXml=moduleXml.getBgImageXml();
		RelativeLayout.LayoutParams bgParams = (RelativeLayout.LayoutParams) bgImage
				.getLayoutParams();
		bgParams.width = (int) (bgImageXml.getWidth()* SDKConstants.rateWidth);
		bgParams.height = (int) (bgImageXml.getHeight() * SDKConstants.rateHeight);
		//布局
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bgLayout.getLayoutParams();
		layoutParams.leftMargin=(int) (bgImageXml.getLeftspace()* SDKConstants.rateWidth);
		layoutParams.topMargin=(int) (bgImageXml.getTopspace()* SDKConstants.rateHeight);
		
		// setLayoutParams keeps the passed object, so mDescLayoutImage now shares bgImage's params
		// and mDescLayout shares bgLayout's; a later change to either one shows in both views.
		mDescLayoutImage.setLayoutParams(bgParams);
		mDescLayout.setLayoutParams(layoutParams);

		// Text size is 24 design units in raw pixels, e.g. rateHeight 0.75 gives 18 px.
		mLeftDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				24f * SDKConstants.rateHeight);
		mRightDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				24f * SDKConstants.rateHeight);
		mDescBgDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				24f * SDKConstants.rateHeight);
		mDescBgRightDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				24f * SDKConstants.rateHeight);

		// 16-unit padding, scaled horizontally by rateWidth and vertically by rateHeight.
		mLeftDesc.setPadding((int) (16f * SDKConstants.rateWidth), (int) (16f * SDKConstants.rateHeight),
				(int) (16f * SDKConstants.rateWidth), (int) (16f * SDKConstants.rateHeight));
		mRightDesc.setPadding((int) (16f * SDKConstants.rateWidth), (int) (16f * SDKConstants.rateHeight),
				(int) (16f * SDKConstants.rateWidth), (int) (16f * SDKConstants.rateHeight));
		mDescBgDesc.setPadding((int) (16f * SDKConstants.rateWidth), (int) (16f * SDKConstants.rateHeight),
				(int) (16f * SDKConstants.rateWidth), (int) (16f * SDKConstants.rateHeight));
		mDescBgRightDesc.setPadding((int) (16f * SDKConstants.rateWidth),
				(int) (16f * SDKConstants.rateHeight),
				(int) (16f * SDKConstants.rateWidth),
				(int) (16f * SDKConstants.rateHeight));

		BgImageXml imageXml = moduleXml.getBgImageXml();
		// Only "1" sets a flag; other values leave it unchanged, and a null value throws into
		// initData's catch.
		if (module.getIsdescshow().equals("1")) {
			bShowDesc = true;
		}

		if (module.getIsdescbackshow().equals("1")) {
			bShowDescBg = true;
		}

	}

	/**
	 * Selection lets the left texts scroll as a marquee; the right texts are not touched.
	 */
	private void setTextMarquee() {
		mLeftDesc.setSelected(true);
		mDescBgDesc.setSelected(true);

	}

	private void setTextNoMarquee() {
		mLeftDesc.setSelected(false);
		mDescBgDesc.setSelected(false);
	}

	/**
	 * 初始化UI 数据
	 */
	public void initUiData() {
		// Both strips get the same description; the flags decide which one is visible.
		mLeftDesc.setText(module.getDescription());
		mDescBgDesc.setText(module.getDescription());
		if (bShowDesc) {
			mDescInsideLayout.setVisibility(View.VISIBLE);
		}
		if (bShowDescBg) {
			mDescBgLayout.setVisibility(View.VISIBLE);
		}
		// The image is loaded only for a non-null, non-empty address; otherwise bgImage keeps what
		// the layout gives it.
		if (module.getBgimage() != null && !"".equals(module.getBgimage())) {
			ImageLoaderUtil.getInstance().downLoadImage(
					mContext.getApplicationContext(), this.bgImage,
					module.getBgimage(), false, false, null, null);
		}
		// Type "LR" shows the visit count on the right; any other type sets both right texts to
		// GONE.
		if (module.getCtype().equals("LR")) {
			mRightDesc.setText("访问数:" + module.getVisitnum());
			mDescBgRightDesc.setText("访问数:" + module.getVisitnum());
		} else {
			mRightDesc.setVisibility(View.GONE);
			mDescBgRightDesc.setVisibility(View.GONE);
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			setTextMarquee();

			// The focus sound plays only when a parent activity with a non-null sp is attached.
			if (mParentActivity != null && mParentActivity.sp != null)
			mParentActivity.sp.play(1, 0, 1, 0, 0, 1);
			// 内部说明 显示

			if (!bShowDesc && !bShowDescBg) {
				if (module.getDescription().equals("")) {
					return;
				}
				mDescInsideLayout.setBackgroundColor(Color.parseColor("#c0000000"));
				
				showText(mDescInsideLayout);
				
			}

			// With only bShowDesc set, the inside overlay is already visible, so focus animates in
			// the strip below. With bShowDescBg set, nothing animates because initUiData already
			// made the shown layouts visible.
			if (bShowDesc && !bShowDescBg) {
				showText(mDescBgLayout);
			}

		} else {
			setTextNoMarquee();
			// Reverses the focus-gain changes for the same two flag cases.
			if (!bShowDesc && !bShowDescBg) {
				mDescInsideLayout.setBackgroundColor(Color.TRANSPARENT);
				mDescInsideLayout.setVisibility(View.INVISIBLE);
			}
			if (bShowDesc && !bShowDescBg) {
				mDescBgLayout.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Grows the view from its size relative to its parent up to full size, e.g. width 200 in a
	 * 400-wide parent scales X from 0.5 to 1.
	 */
	private void showText(View v){
		AnimationSet animSet = new AnimationSet(true);
		float fromX = (float) v.getWidth() / (float) ((View) v.getParent())
				.getWidth();
		float toX = 1;
		float fromY = (float) v.getHeight()
				/ (float) ((View) v.getParent()).getHeight();
		float toY = 1;
		// Pivot is the view's centre added to its position in the parent, e.g. x 10 and width 200
		// give 110; width/2 uses integer division.
		float pivotX = v.getX() + v.getWidth() / 2;
		float pivotY = v.getY() + v.getHeight() / 2;
		// 控件以（pivotX,pivotY）为轴缩放
		ScaleAnimation sa = new ScaleAnimation(fromX 
				, toX, fromY , toY, pivotX, pivotY);
		// Scale runs for 300 ms and fade-in for 100 ms, starting together; the set shares one
		// interpolator.
		sa.setDuration(300);
		// 前2个参数。开始的透明度和结束时的透明度
		AlphaAnimation aa = new AlphaAnimation(0.2f, 1.0f);
		aa.setDuration(100);
		animSet.addAnimation(sa);
		animSet.addAnimation(aa);
		v.startAnimation(animSet);
		// Visibility is set right after the animation starts.
		v.setVisibility(View.VISIBLE);
		
	}

	@Override
	public void onClick(View v) {
		try{
			Log.e("ceshi", "####################");
			if(!(module.getPacketname()==null) && !"".equals(module.getPacketname())){
					Intent intent =pm.getLaunchIntentForPackage(module.getPacketname());
					mContext.startActivity(intent);
					
			}else{
				if(module.getActiontype()==1 && !"".equals(module.getAction())){
					String className=module.getAction();
					Intent intent = new Intent();
					try {
						// ClassNotFoundException is caught here, so the record is still sent;
						// other failures skip it and reach the outer catch.
						intent.setClass(mContext, Class.forName(className));
						Bundle bundle = new Bundle();
							bundle.putString("mrid",module.getMrid());
							bundle.putString("ctype",module.getCtype());
							intent.putExtras(bundle);
						// Blocks the calling thread for 200 ms before starting the activity.
						Thread.sleep(200);
						mContext.startActivity(intent);
						// 这个是专门用来设置手机的切换效果的。
						mParentActivity.overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit); 
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
					
				}
				if("".equals(module.getAction())){
					Toast.makeText(mContext, "此页面正在改版，敬请期待!",1000).show();
				}
				 // Sent whether or not an activity was started, including when the action is
				 // empty.
				 log(module.getCid(),module.getCtype(),module.getMid(),mTagName,module.getDescription(),module.getMrid(),module.getViewindex());
			}
			
		}catch(Exception e){
			Toast.makeText(mContext, "此页面正在改版，敬请期待!",1000).show();
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {

		// Half of 1.12 times the image width, e.g. width 400 gives 448 and then 224. Returning
		// false leaves the key unconsumed, so normal focus movement still happens.
		int px = (int) (bgImage.getLayoutParams().width * 1.12) / 2;
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			moveLinstener.moveRight(px);
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			moveLinstener.moveLeft(px);
			break;
		}
		return false;
	}
/**
 * 统计标签
 * @param pageid 页面id
 * @param ctype 类型
 * @param viewid 模块id
 * @param pagename 页面名称
 * @param viewname 当前模块显示内容
 * @param mrid 页面数据id
 * @param viewindex 模块排序
 */
private void log(String pageid,String ctype,String viewid,String pagename,String viewname,String mrid,int viewindex){

	// The device id plus the tile's identifiers form the record that CustomRestClient sends.
	InfoLogsavepageview log = new InfoLogsavepageview(new Device(
			this.mContext).getDeviceid(),pageid,ctype,viewid,pagename,viewname,mrid,viewindex);

	// The handler is built with the record and callback but not kept here; the outcome reaches
	// only the debug log, with status 0 meaning success.
	new CustomHttpResponseHandler(log,
			new BasicResponse.APIFinishCallback() {

				@Override
				public void OnRemoteApiFinish(BasicResponse response) {
					// 记录结果
					switch (response.status) {
					case 0:
						
						Log.d("TEA", "InfoLogsavepageview OK");
					
						break;

					default:
						Log.d("TEA", "InfoLogsavepageview NO :"+response.status+","+response.msg);
						
					}
					

				}
			});
	CustomRestClient.execute(log);
}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		try{
			Log.e("ceshi", "####################");
			if(!(module.getPacketname()==null) && !"".equals(module.getPacketname())){
					Intent intent =pm.getLaunchIntentForPackage(module.getPacketname());
					mContext.startActivity(intent);
					
			}else{
				if(module.getActiontype()==1 && !"".equals(module.getAction())){
					String className=module.getAction();
					Intent intent = new Intent();
					try {
						intent.setClass(mContext, Class.forName(className));
						Bundle bundle = new Bundle();
							bundle.putString("mrid",module.getMrid());
							bundle.putString("ctype",module.getCtype());
							intent.putExtras(bundle);
						Thread.sleep(200);
						mContext.startActivity(intent);
						// 这个是专门用来设置手机的切换效果的。
						mParentActivity.overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit); 
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
					
				}
				if("".equals(module.getAction())){
					Toast.makeText(mContext, "此页面正在改版，敬请期待!",1000).show();
				}
				 log(module.getCid(),module.getCtype(),module.getMid(),mTagName,module.getDescription(),module.getMrid(),module.getViewindex());
			}
			
		}catch(Exception e){
			Toast.makeText(mContext, "此页面正在改版，敬请期待!",1000).show();
			e.printStackTrace();
		}
		return false;
	}



}
