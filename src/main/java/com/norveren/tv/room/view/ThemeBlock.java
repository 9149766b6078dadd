/*
 * Builds one focusable home-screen tile from an inflated layout and binds a BlockIconCms poster
 * and name to it. All input arrives on bgLayout, which the constructor wires to this object as
 * click, focus and key listener. The caller must set mBlockIconCms before initData and before any
 * click. It must also set baseActivity before a click and register a ScrollMoveLinstener before a
 * left or right key arrives. Gaining focus plays a sound and animates the description panel in,
 * and losing focus hides it. A click opens AppDetailActivity for the block's bid, and left or
 * right keys report a scroll distance to the listener.
 */
package com.norveren.tv.room.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norveren.sdk.model.BlockIconCms;
import com.norveren.sdk.util.DensityUtil;
import com.norveren.sdk.util.ImageLoaderUtil;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.tv.room.R;
import com.norveren.tv.room.activity.AppDetailActivity;
import com.norveren.tv.room.activity.BaseActivity;
import com.norveren.tv.room.util.ScaleAnimEffect;

/**
 * 首页主题模块类
 */
@SuppressLint("NewApi")
public class ThemeBlock implements OnClickListener, OnFocusChangeListener,
		OnKeyListener {
	public View mView;
	public RelativeLayout bgLayout, descLayout;
	public ImageView bgImage;
	private TextView mDescText;

	private RelativeLayout refLayout;
	private ImageView refImage;
	public BlockIconCms mBlockIconCms;
	private Context mContext;
	private SoundPool sp;// 声明一个SoundPool
	private int music;// 定义一个整型用load（）；来设置suond
	private ScaleAnimEffect animEffect;
	public PackageManager pm;
	private ScrollMoveLinstener moveLinstener;
	public BaseActivity baseActivity;

	public ThemeBlock(Context context) {
		mContext = context;
		// Pool of up to 10 simultaneous streams on the system stream. music holds the id returned
		// by load, and onFocusChange plays it on every focus gain.
		sp = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
		music = sp.load(mContext, R.raw.shengyin7, 1);

		pm = mContext.getPackageManager();
		animEffect = new ScaleAnimEffect();
		mView = LayoutInflater.from(context).inflate(R.layout.view_theme_module,
				null);
		bgLayout = (RelativeLayout) mView.findViewById(R.id.bg_layout);
		bgImage = (ImageView) mView.findViewById(R.id.bgimage);
		mDescText = (TextView) mView.findViewById(R.id.desc_text);
		descLayout = (RelativeLayout) mView.findViewById(R.id.desc_layout);
		refLayout = (RelativeLayout) mView.findViewById(R.id.refimage_layout);
		refImage = (ImageView) mView.findViewById(R.id.refimage);
		bgLayout.setOnClickListener(this);
		bgLayout.setOnFocusChangeListener(this);
		bgLayout.setOnKeyListener(this);
	}

	/**
	 * A null argument is ignored, so an earlier listener stays registered.
	 */
	public void initScrollMoveLinstener(ScrollMoveLinstener moveLinstener) {
		if (moveLinstener != null) {
			this.moveLinstener = moveLinstener;
		}
	}

	/**
	 * 初始化Ui
	 */
	public void initData() {
		// Sizes are applied before the poster and name are bound.
		initUiParams();
		initUiData();
	}

	/**
	 * 初始化参数
	 */
	public void initUiParams() {
		DensityUtil.setLocalPxMargin(bgLayout);
		DensityUtil.setLocalPxSize(bgLayout);
		DensityUtil.setLocalPxSize(bgImage);
		DensityUtil.setLocalPxSize(refLayout);
		// Text size is the base size scaled by screen height. For example, 30 with rateHeight 1.5
		// gives 45 px.
		mDescText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				SDKConstants.TEXT_SIZE_30 * SDKConstants.rateHeight);
	}

	/**
	 * 初始化数据
	 */
	public void initUiData() {
		// Concatenating with an empty string turns a null poster into the text "null" instead of
		// passing null to the loader.
		ImageLoaderUtil.getInstance().downLoadImage(
				mContext.getApplicationContext(), bgImage,
				mBlockIconCms.getPoster() + "", false, true, bgImage, refImage);
		mDescText.setText(mBlockIconCms.getName());
	}

	private void showOnFocusAnimation() {

		// Brings the tile to the front so the enlarged tile draws over its neighbours.
		mView.bringToFront();
		// Grows from normal size to 112% over 300 ms. showLooseFocusAinimation runs the exact
		// reverse.
		animEffect.setAttributs(1.0f, 1.12f, 1.0f, 1.12f, 300);
		Animation animation = animEffect.createAnimation();
		animation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}
		});
		mView.startAnimation(animation);
	}

	private void showLooseFocusAinimation() {
		animEffect.setAttributs(1.12f, 1.0f, 1.12f, 1.0f, 300);
		mView.startAnimation(animEffect.createAnimation());
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Focus gain plays the loaded sound and animates the description panel in. Focus loss
		// hides the panel at once, without animation.
		if (hasFocus) {
			sp.play(music, 1, 1, 0, 0, 1);
			showText(descLayout);

		} else {
			descLayout.setVisibility(View.INVISIBLE);
		}
	}

	private void showText(View v) {
		AnimationSet animationSet = new AnimationSet(true);
		// Start scale is the panel's share of its parent. For example, a panel 300 px wide in a
		// 600 px parent starts at 0.5 width and grows to full size.
		float scaleX = (float) v.getWidth() / (float) ((View) v.getParent()).getWidth();
		float scaleY = (float) v.getHeight()
				/ (float) ((View) v.getParent()).getHeight();

		// Pivot is the panel centre measured in parent coordinates, from getX/getY plus half the
		// size.
		float startX = v.getX() + v.getWidth() / 2;
		float startY = v.getY() + v.getHeight() / 2;
		ScaleAnimation scale = new ScaleAnimation(scaleX, 1.0f, scaleY, 1.0f,
				startX, startY);
		scale.setDuration(300);
		// The fade runs 200 ms while the scale runs 300 ms, so the panel is fully opaque before it
		// stops growing.
		AlphaAnimation anim = new AlphaAnimation(0.2f, 1f);
		anim.setDuration(200);
		animationSet.addAnimation(scale);
		animationSet.addAnimation(anim);
		v.startAnimation(animationSet);
		// Made visible in the same call, so the first frame drawn is already animating.
		v.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		try {

			Intent intent = new Intent();
			intent.setClass(mContext, AppDetailActivity.class);
			Bundle bundle = new Bundle();
			// The detail screen receives the block's bid under the key "mrid".
			bundle.putString("mrid", mBlockIconCms.getBid());
			intent.putExtras(bundle);
			// Blocks the calling thread for 200 ms before the activity launches.
			Thread.sleep(200);
			mContext.startActivity(intent);
			// Runs after startActivity, so a null baseActivity throws only once the detail screen
			// has started. The catch then still shows the toast.
			baseActivity.overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
		} catch (Exception e) {

			// Any exception in the launch path ends here, including a null mBlockIconCms or an
			// interrupted sleep.
			Toast.makeText(mContext,
					"此页面正在改版，敬请期待!", 1000).show();
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Half the tile width scaled by the 1.12 focus zoom. For example, width 400 gives 448 / 2
		// = 224.
		int distance = (int) (bgLayout.getLayoutParams().width * 1.12) / 2;
		// The key action is not checked, so the listener is called on both key down and key up.
		if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			moveLinstener.moveRight(distance);
		}
		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			moveLinstener.moveLeft(distance);

		}
		// Returning false leaves the key unconsumed, so normal focus movement still happens.
		return false;
	}

	/**
	 * 平移接口
	 */
	public interface ScrollMoveLinstener {
		public void moveRight(int distance);

		public void moveLeft(int distance);
	}

}
