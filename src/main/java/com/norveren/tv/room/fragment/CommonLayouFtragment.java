/*
 * Builds a TV page from one Category: init parses the category's template XML into a
 * LayoutConfigXml, initUiLayout indexes its module and label slots by index, and initLabels and
 * initUiData place one TextView per Label and one MainBlock per Module into two FrameLayouts at
 * margins scaled by SDKConstants.rateWidth and rateHeight. The slot maps must be filled before
 * labels or modules are placed, because both look their slot up by view index. Each MainBlock
 * reports focus movement back through moveRight and moveLeft, which scroll the
 * HorizontalScrollView.
 */
package com.norveren.tv.room.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.norveren.sdk.model.Category;
import com.norveren.sdk.model.Label;
import com.norveren.sdk.model.Module;
import com.norveren.sdk.model.xml.LabelXml;
import com.norveren.sdk.model.xml.LayoutConfigXml;
import com.norveren.sdk.model.xml.LayoutMainXml;
import com.norveren.sdk.model.xml.ModuleXml;
import com.norveren.sdk.util.DensityUtil;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.sdk.util.SDKHelper;
import com.norveren.tv.room.R;
import com.norveren.tv.room.activity.CommonLayoutActivity;
import com.norveren.tv.room.view.MainBlock;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommonLayouFtragment extends BaseFragment implements MainBlock.ScrollMoveLinstener {

	/**
	 * Set in onAttach; the host must be a CommonLayoutActivity or the cast throws
	 * ClassCastException.
	 */
	private CommonLayoutActivity mActivity;

	private FrameLayout mRootLayout;
	private FrameLayout mLabelLayout;

	/**
	 * Slot lookup tables keyed by the index read from the template XML; recreated on every init
	 * call.
	 */
	private Map<Integer, ModuleXml> moduleXmlMaps;
	private Map<Integer, LabelXml> labelXmlMaps;
	private LayoutConfigXml layoutConfigXml;

	public HorizontalScrollView mScroll;
	/**
	 * Scroll positions used by moveRight and moveLeft to tell which way the view last moved.
	 */
	private int currentX, lastX;
	public int postion;

	public Category category;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (CommonLayoutActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contextView = inflater.inflate(R.layout.fragment_commonlayout, container, false);
		mRootLayout = (FrameLayout) contextView.findViewById(R.id.root_framelayout);
		mLabelLayout = (FrameLayout) contextView.findViewById(R.id.label_framelayout);
		mScroll = (HorizontalScrollView) contextView.findViewById(R.id.scroll);
		DensityUtil.setLocalPxMargin(mScroll);
		mScroll.setSmoothScrollingEnabled(true); 
		// Builds from the category field, so category must be assigned before the view is created;
		// with null nothing is added.
		initData();
		return contextView;
	}

	private void initData() {
		// moduleXmlMaps and layoutConfigXml are only read while init runs, so they are dropped
		// once the page is built.
		init(category);
		moduleXmlMaps = null;
		layoutConfigXml = null;

	}

	public void init(Category category) {
		moduleXmlMaps = new HashMap<Integer, ModuleXml>();
		labelXmlMaps = new HashMap<Integer, LabelXml>();
		if (category != null) {
			String layout_data_str = category.getTemplate();
			// The template string is parsed by SDKHelper into a LayoutConfigXml that holds the
			// slot geometry.
			layoutConfigXml = new LayoutConfigXml();
			layoutConfigXml = (LayoutConfigXml) SDKHelper.getObjectByXml(layoutConfigXml, layout_data_str,
					LayoutConfigXml.class);
			// Order matters: the maps filled here are read by initLabels and initUiData just
			// below.
			initUiLayout(layoutConfigXml);
			List<Module> modules = category.getModuleList();
		    List<Label> labels=category.getLabelList();
		    initLabels(labels);
			initUiData(modules);
		}

	}

	@Override
	protected void lazyLoad() {
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		for (int i = 0; i < mRootLayout.getChildCount(); i++) {
			mRootLayout.getChildAt(i);
	
		}
		mRootLayout.removeAllViews();
	}

	/**
	 * 初始化UI
	 */
	public void initUiLayout(LayoutConfigXml layoutConfigXml) {
		DensityUtil.setLocalPxMargin(mLabelLayout);
		DensityUtil.setLocalPxMargin(mRootLayout);
		LayoutMainXml layoutMainXml = (LayoutMainXml) layoutConfigXml.getLayoutMainXml();

		List<ModuleXml> datas = layoutMainXml.getModuleList();
		// A later entry with the same index replaces an earlier one in the map.
		for (ModuleXml moduleXml : datas) {
			int index = moduleXml.getIndex();
			moduleXmlMaps.put(index, moduleXml);
		}

		List<LabelXml> labelDatas = layoutMainXml.getLabelList();
		for (LabelXml labelXml : labelDatas) {
			int index = labelXml.getIndex();
			labelXmlMaps.put(index, labelXml);
		}
	}

	public void initLabels(List<Label> datas){
	     if(datas!=null&&datas.size()!=0){
	    	 for(int i=0;i<datas.size();i++){
	    		 Label label=datas.get(i);
	    		// The label's view index is a String parsed to an int, so non-numeric text throws
	    		// NumberFormatException.
	    		LabelXml labelXml= labelXmlMaps.get(Integer.parseInt(label.getViewindex()));
	    		FrameLayout.LayoutParams layoutParams=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
	    		// Template spacing is scaled to screen pixels and truncated, e.g. leftspace 101 at
	    		// rateWidth 1.5 gives 151.5, cast to 151 px.
	    		layoutParams.setMargins((int)(SDKConstants.rateWidth*labelXml.getLeftspace()), (int)(SDKConstants.rateHeight*labelXml.getTopspace()),0,0);
	    		TextView textView=new TextView(mActivity);
	    		textView.setTextColor(getResources().getColor(R.color.text_white_f0f0f0));
	    		textView.setText(label.getName());
	    		DensityUtil.setTextSize(textView, 24);
	    		mLabelLayout.addView(textView,layoutParams);
	    	 }
	    	 
	     }else{
	    	 // With no labels the label strip is hidden so it takes no space.
	    	 mLabelLayout.setVisibility(View.GONE);
	     }

	}
	/**
	 * 设置UI内容
	 */
	public void initUiData(List<Module> datas) {
		if (datas != null && datas.size() != 0) {
			for (int i = 0; i < datas.size(); i++) {
				Module module = datas.get(i);
				// A Module is matched to its slot by view index; the slot's spacing sets the
				// block's margins below.
				ModuleXml moduleXml = moduleXmlMaps.get(module.getViewindex());
				Log.e("ceshi", "module.getViewindex()=" + module.getViewindex()+"module="+module.getDescription());
				MainBlock moduleView = new MainBlock(mActivity);
				moduleView.moduleXml = moduleXml;
				moduleView.mBaseFragment = this;
				moduleView.mParentActivity = mActivity;
				moduleView.bShowDesc = true;
				moduleView.bShowDescBg = true;
				moduleView.initOnClick(null);
				// Registers this fragment so the block's focus moves drive moveRight and moveLeft.
				moduleView.initScrollMoveLinstener(this);
				FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) (FrameLayout.LayoutParams.WRAP_CONTENT), (int) (FrameLayout.LayoutParams.WRAP_CONTENT));
				layoutParams.setMargins((int) (SDKConstants.rateWidth * moduleXml.getLeftspace()),
						(int) (SDKConstants.rateHeight * moduleXml.getTopspace()),
						(int) (SDKConstants.rateWidth * moduleXml.getRightspace()), 0);
				moduleView.initData(module);
				mRootLayout.addView(moduleView.mView, layoutParams);

			}
			// Gives initial focus to the first placed block; only reached when at least one module
			// was added.
			mRootLayout.getChildAt(0).requestFocus();
		}

	}

	@Override
	public void moveRight(final int x) {
		// Scrolls only if the view has moved right since the last call; e.g. lastX 100, currentX
		// 150 gives 50 > 0, so it scrolls by x.
		currentX = mScroll.getScrollX();
		if (currentX - lastX > 0){
			mScroll.smoothScrollBy(x, 0);
		}
			// Recorded right after the request, so the next call compares against the position at
			// this moment.
			lastX = mScroll.getScrollX();
	}

	@Override
	public void moveLeft(final int x) {
		currentX = mScroll.getScrollX();
		// Mirror of moveRight: scrolls left by x only when the position has dropped since the last
		// recorded one.
		if (currentX - lastX < 0){
			mScroll.smoothScrollBy(-x, 0);
			}
		lastX = mScroll.getScrollX();
	}

	

}
