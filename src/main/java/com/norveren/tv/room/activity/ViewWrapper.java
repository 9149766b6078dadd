/*
 * Wraps a row's root view and looks up its child views lazily, caching each one so later calls
 * skip the lookup. Each getter checks its field for null, binds the child by id against base on
 * the first call, and returns the cached view.
 */
package com.norveren.tv.room.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norveren.sdk.util.DensityUtil;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.tv.room.R;

class ViewWrapper {

	View base;
	TextView name;// 名称
	TextView type;// 主播，统计人数
	RelativeLayout layout;
	RelativeLayout rlLayout;
	ImageView arrow;// 箭头
	ImageView zb; // 主播图标
	ImageView ivnew; // 新版提示
	ViewWrapper(View base) {
		this.base = base;
	}

	/**
	 * On first use the name is also sized to 25 and capped at 500 scaled by rateWidth; with a
	 * rateWidth of 1.5, for example, the cap is 750 px.
	 */
	TextView getName() {
		if (name == null) {
			name = (TextView) DensityUtil.setView(base, R.id.tv_name, name);
			DensityUtil.setTextSize(name, 25);
			name.setMaxWidth((int)(SDKConstants.rateWidth*500));
		}
		return name;
	}

	TextView getType() {
		if (type == null) {
			// Unlike the name, the type view gets no size or width adjustment here.
			type = (TextView) DensityUtil.setView(base, R.id.tv_type,
					type);
		}
		return type;
	}
	

	ImageView getArrow() {
		if (arrow == null) {
			arrow = (ImageView) DensityUtil.setView(base, R.id.iv_arrow, arrow);
		}
		return arrow;
	}

	ImageView getZb() {
		if (zb == null) {
			zb = (ImageView) DensityUtil.setView(base,R.id.iv_type,zb);
		}
		return zb;
	}
	
	ImageView getNew() {
		if (ivnew == null) {
			ivnew = (ImageView) DensityUtil.setView(base,R.id.iv_new,ivnew);
		}
		return ivnew;
	}
	
	RelativeLayout getRelativeLayout() {
		if (rlLayout == null) {
			rlLayout = (RelativeLayout) DensityUtil.setView(base, R.id.rl_layout, rlLayout);
		}
		return rlLayout;
	}
	
	RelativeLayout getLayout() {
		if (layout == null) {
			layout = (RelativeLayout) DensityUtil.setView(base, R.id.layout, layout);
		}
		return layout;
	}

}
