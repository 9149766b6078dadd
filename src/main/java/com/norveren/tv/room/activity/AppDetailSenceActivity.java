/*
 * Full-screen pager over the screenshot URLs passed in the SENCEURL extra, with a "current /
 * total" counter. onCreate reads the URLs and the optional start index. LocalPagerAdapder creates
 * one ImageView per page, loads its image and records it in mDatas, which onDestroy walks to clear
 * each view.
 */
package com.norveren.tv.room.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norveren.sdk.util.ImageLoaderUtil;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.tv.room.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏截图
 *
 */
public class AppDetailSenceActivity extends BaseActivity {
	private ViewPager mViewPager;
	private TextView mCurrentIndex;
	private TextView mFuhao;
	private TextView mTotalPager;
	private String[] mPaths;
	private List<ImageView> mDatas;
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.zoom_enter2, R.anim.zoom_enter);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_detail_sence);
		mDatas=new ArrayList<ImageView>();
		mViewPager=(ViewPager)findViewById(R.id.viewpager);
		mPaths=getIntent().getStringArrayExtra("SENCEURL");
		mCurrentIndex=(TextView)findViewById(R.id.currentIndex);
		mFuhao=(TextView)findViewById(R.id.fuhao);
    	mTotalPager=(TextView)findViewById(R.id.total_pager);
    	// All three counter labels get the same height-scaled text size.
    	mCurrentIndex.setTextSize(TypedValue.COMPLEX_UNIT_PX, SDKConstants.TEXT_SIZE_48*SDKConstants.rateHeight);
    	mFuhao.setTextSize(TypedValue.COMPLEX_UNIT_PX, SDKConstants.TEXT_SIZE_48*SDKConstants.rateHeight);
    	mTotalPager.setTextSize(TypedValue.COMPLEX_UNIT_PX, SDKConstants.TEXT_SIZE_48*SDKConstants.rateHeight);
		// With no URLs the pager gets no adapter and the counter stays blank.
		if(mPaths==null||mPaths.length==0){
			return;
		}
    	mFuhao.setText("/");
    	mTotalPager.setText(mPaths.length+"");
        // index is zero-based. The default -1 leaves the pager on its first page with the counter
        // at 1; index 2 opens the third screenshot and shows 3.
        int index=getIntent().getIntExtra("index", -1);
    	LocalPagerAdapder adapder=new LocalPagerAdapder(this, mPaths);
    	mViewPager.setAdapter(adapder);
    	// Keeps every page alive, so each screenshot is created once rather than re-instantiated
    	// while paging.
    	mViewPager.setOffscreenPageLimit(mPaths.length);
    	if(index!=-1){
    		mCurrentIndex.setText((index+1)+"");
    		mViewPager.setCurrentItem(index);
    	}else{
    		mCurrentIndex.setText("1");
    	}
    	mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				mCurrentIndex.setText((position+1)+"");
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	}
	
	class LocalPagerAdapder extends PagerAdapter{
		private Context mContext;
		private String[] mPaths;
		public LocalPagerAdapder(Context context,String[] paths) {
			// Views are built on the application context, so they hold no reference to this
			// activity.
			mContext=context.getApplicationContext();
			mPaths=paths;
		}
		public void change(String[] paths){
			mPaths=paths;
		}
		@Override
		public int getCount() {
			return mPaths.length;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the ImageView itself as the page key, so an identity check
			// is enough.
			return arg0 == ((View) arg1);
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView iv = new ImageView(mContext);
			ImageLoaderUtil.getInstance().downLoadImage(mContext.getApplicationContext(), iv, mPaths[position]+"", false, false, null, null);
			// Each created view is remembered so onDestroy can clear it.
			mDatas.add(iv);
			((ViewPager)container).addView(iv,0);
			return iv;
		}
		
	

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View)object);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		for(ImageView imageView:mDatas){
			clearBitmap(imageView);
		}
		System.gc();
	}
	private void clearBitmap(ImageView imageView){
	}
}
