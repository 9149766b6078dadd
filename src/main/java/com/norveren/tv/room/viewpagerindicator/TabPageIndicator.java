/*
 * setViewPager must be called first: it registers this strip as a page-change listener and builds
 * one tab per adapter page. From then on, a page change from any source reaches onPageSelected,
 * which marks one tab selected and scrolls it to the centre of the strip. A tab that gains focus
 * or is clicked sets the pager's page, which comes back through the same listener. Because of this
 * loop, the selected tab always follows the pager rather than the other way round.
 */
package com.norveren.tv.room.viewpagerindicator;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norveren.sdk.util.DensityUtil;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.sdk.util.SDKHelper;

/**
 * Home tab strip: one focusable tab per page of a ViewPager, titled with the adapter's page titles.
 * The selected tab follows the pager; focusing or clicking a tab turns the pager to its page.
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

	private final LinearLayout mTabLayout;
	private ViewPager mViewPager;
	/**
	 * The tab last marked selected. The focus listener compares against it, so returning focus to
	 * that tab does not set the page again.
	 */
	private int mSelectedTabIndex;

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		mTabLayout = new LinearLayout(context);
		mTabLayout.setOrientation(LinearLayout.HORIZONTAL);
		// The tab row wraps its content, so the strip scrolls when the tabs are wider than the
		// view.
		addView(mTabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setViewPager(ViewPager view, int initialPosition) {
		// Detaching from the previous pager stops it from driving these tabs.
		if (mViewPager != null) {
			mViewPager.removeOnPageChangeListener(this);
		}
		mViewPager = view;
		// added, not set: the activity sets its own listener on the pager afterwards
		view.addOnPageChangeListener(this);
		// Tabs are rebuilt from scratch on every call. The pager must already have its adapter,
		// because a null adapter fails at getCount.
		mTabLayout.removeAllViews();
		PagerAdapter adapter = view.getAdapter();
		int count = adapter.getCount();
		// The first matching state set wins: selected or focused tabs get the light colour, and
		// the empty set, which matches anything, must stay last to give the grey default.
		ColorStateList colors = new ColorStateList(new int[][] { { android.R.attr.state_selected },
				{ android.R.attr.state_focused }, {} }, new int[] { Color.parseColor("#f0f0f0"),
				Color.parseColor("#f0f0f0"), Color.parseColor("#666666") });
		for (int i = 0; i < count; i++) {
			TabView tab = new TabView(getContext(), i);
			CharSequence title = adapter.getPageTitle(i);
			// A null title still gives a focusable tab, just an empty one.
			tab.setText(title == null ? "" : title);
			tab.setTextColor(colors);
			mTabLayout.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		setCurrentItem(initialPosition);
	}

	public void setCurrentItem(int item) {
		// The pager fires onPageSelected only when the page changes, so selectTab is called
		// directly to mark the tab even when the page is unchanged.
		mViewPager.setCurrentItem(item);
		selectTab(item);
	}

	public TabView getTabView(int index) {
		// getChildAt returns null for an index outside the tabs.
		return (TabView) mTabLayout.getChildAt(index);
	}

	private void selectTab(int item) {
		mSelectedTabIndex = item;
		for (int i = 0; i < mTabLayout.getChildCount(); i++) {
			// Exactly one tab is marked when item is in range; none is marked when it is out of
			// range.
			mTabLayout.getChildAt(i).setSelected(i == item);
		}
		final View tab = mTabLayout.getChildAt(item);
		if (tab != null) {
			// Posting defers the scroll until layout has given the tab its position and width. A
			// 200-wide tab at left 1200 in a 1000-wide strip scrolls to 1200 - 400 = 800, centring
			// it; smoothScrollTo clamps values below 0.
			post(new Runnable() {
				@Override
				public void run() {
					smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
				}
			});
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the tabs in step when the page turns by any means: swipe, key or code.
		selectTab(position);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/** One tab: a focusable title with an id of its own, so other views can point focus at it. */
	public class TabView extends TextView {
		private final int mIndex;

		TabView(Context context, int index) {
			super(context);
			mIndex = index;
			// A generated id lets other views name this tab as their next focus target.
			setId(SDKHelper.generateViewId());
			setFocusable(true);
			setGravity(Gravity.CENTER);
			setSingleLine(true);
			// Scaled by the screen-width ratio, e.g. 40 becomes 60 at a ratio of 1.5, truncated to
			// int.
			int pad = (int) (40 * SDKConstants.rateWidth);
			setPadding(pad, 0, pad, 0);
			DensityUtil.setTextSize(this, 36);
			setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(mIndex);
				}
			});
			setOnFocusChangeListener(new OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// Moving focus along the tabs turns the pages. Focus landing on the tab
					// already selected leaves the pager alone.
					if (hasFocus && mSelectedTabIndex != mIndex) {
						mViewPager.setCurrentItem(mIndex);
					}
				}
			});
		}
	}
}
