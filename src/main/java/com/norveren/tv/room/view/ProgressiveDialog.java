/*
 * A dialog in the ProgressiveDialog style whose content is a progress view, with optional
 * overrides for the background and the indicator drawable.
 */
package com.norveren.tv.room.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ProgressBar;

import com.norveren.tv.room.R;

public class ProgressiveDialog extends Dialog{

	private View mContentView;
	private ProgressBar mProgressBar;
	
	public ProgressiveDialog(Context context) {
		super(context, R.style.ProgressiveDialog);
		mContentView = getLayoutInflater().inflate(R.layout.progress_view, null);
		setContentView(mContentView);
		mProgressBar = (ProgressBar) findViewById(R.id.progress);
	}
	
	public void setBackground(int res){
		// Resource ids of 0 or below are ignored, so the layout's background stays.
		if(res>0){
			mContentView.setBackgroundResource(res);
		}
	}
	
	public void setIcon(Drawable icon){
		// A null drawable leaves the current indeterminate drawable in place.
		if(icon!=null){
			mProgressBar.setIndeterminateDrawable(icon);
		}
	}
}
