/*
 * Builds a focusable, clickable row for a game with an available update, showing icon, name, new
 * version and new size from blockIconCms. Callers set blockIconCms and optionally downloadTask,
 * then call initData; the download state read at that moment decides what opTitle says and whether
 * mMessageLayout or opTitle is shown. mProgressBar is public so its value can be set from outside,
 * and this class itself only sets it when the download has finished.
 */
package com.norveren.tv.room.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norveren.sdk.model.BlockIconCms;
import com.norveren.sdk.util.DensityUtil;
import com.norveren.sdk.util.ImageLoaderUtil;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.sdk.util.SDKHelper;
import com.norveren.tv.room.R;
import com.norveren.tv.room.download.DownloadTask;

@SuppressLint("NewApi")
public class GameUpdateBlock extends RelativeLayout {
	private Context mContext;
	public View mView;
	public RelativeLayout mContentLayout;
	public LinearLayout mMessageLayout;
	private ImageView mIcon;
	private TextView mAppText;
	private TextView version;
	private TextView size;
	private TextView update;
	public TextView opTitle;
	public BlockIconCms blockIconCms;
	public DownloadTask downloadTask;
	public ProgressBar mProgressBar;
	public GameUpdateBlock(Context context) {
		super(context);
		this.mContext = context;
		mView = LayoutInflater.from(context).inflate(R.layout.widget_app_update_item, null);
		mContentLayout = (RelativeLayout) mView.findViewById(R.id.content_layout);
		mMessageLayout = (LinearLayout) mView.findViewById(R.id.message_layout);
		mIcon = (ImageView) mView.findViewById(R.id.icon);
		mAppText = (TextView) mView.findViewById(R.id.name);
		version = (TextView) mView.findViewById(R.id.version);
		size = (TextView) mView.findViewById(R.id.size);
		update = (TextView) mView.findViewById(R.id.update);
		opTitle = (TextView) mView.findViewById(R.id.op_title);
		mProgressBar = (ProgressBar) mView.findViewById(R.id.download_progress);
		this.setId(SDKHelper.generateViewId());
		this.setClickable(true);
		this.setFocusable(true);
		this.setBackgroundResource(R.drawable.detail_button_selector);
		this.setFocusableInTouchMode(true);
		this.addView(mView);
	}
	
	public void initData(){
		initUiParams();
		initUiData();
	}
	
	/**
	 * A null listener is ignored, leaving any earlier one in place.
	 */
	public void initOnClickLinster(OnClickListener onClickListener){
		if(onClickListener !=null){
			this.setOnClickListener(onClickListener);
		}
	}
	
	private void initUiParams() {
		DensityUtil.setLocalPxSize(mMessageLayout);
		DensityUtil.setLocalPxSize(mContentLayout);
		DensityUtil.setLocalPxSize(mIcon);
		DensityUtil.setLocalPxMargin(mAppText);
		DensityUtil.setLocalPxMargin(version);
		DensityUtil.setLocalPxMargin(opTitle);
		DensityUtil.setTextSize(mAppText, SDKConstants.TEXT_SIZE_24);
		DensityUtil.setTextSize(version, SDKConstants.TEXT_SIZE_24);
		DensityUtil.setTextSize(size, SDKConstants.TEXT_SIZE_24);
		DensityUtil.setTextSize(update, SDKConstants.TEXT_SIZE_24);
		DensityUtil.setTextSize(opTitle, SDKConstants.TEXT_SIZE_24);
		// Prefixes are reset on each initData and initUiData appends the new values, so calling
		// initData again does not duplicate the version or size.
		version.setText("最新版本 : ");
		update.setText("更新时间 : ");
		size.setText("游戏大小 : ");
	}
	
	private void initUiData(){
		if(blockIconCms != null  ){	
			if(blockIconCms.getIcon()!=null){
				ImageLoaderUtil.getInstance().downLoadImage(mContext.getApplicationContext(), 
						mIcon, blockIconCms.getIcon(), false, false, null, null);
			}
			if(SDKHelper.isNotBlank(blockIconCms.getName())){
				mAppText.setText(blockIconCms.getName());
			}
			if(SDKHelper.isNotBlank(blockIconCms.getNewsize())){
				size.setText(size.getText()+blockIconCms.getNewsize());
			} 
			if(SDKHelper.isNotBlank(blockIconCms.getNewversion())){
				version.setText(version.getText()+blockIconCms.getNewversion());
			}
			// With no task the title only gets the update text; the message layout and opTitle
			// keep the visibility they have from the layout or earlier calls.
			if(downloadTask == null){
				opTitle.setText("更新");
			}else{
				// The first four cases each set their own title, hide the details with INVISIBLE
				// and show opTitle. INVISIBLE keeps the details' space, so the row does not
				// shrink.
				switch (downloadTask.getDownloadState()) {
					case INITIALIZE:					
						opTitle.setText("准备更新");
						mMessageLayout.setVisibility(View.INVISIBLE);
						opTitle.setVisibility(View.VISIBLE);
						break;					
					case DOWNLOADING:
						opTitle.setText("正在更新");
						mMessageLayout.setVisibility(View.INVISIBLE);
						opTitle.setVisibility(View.VISIBLE);
						break;					
					case FAILED:
						opTitle.setText("重新更新");
						mMessageLayout.setVisibility(View.INVISIBLE);
						opTitle.setVisibility(View.VISIBLE);
						break;					
					case PAUSE:
						opTitle.setText("继续更新");	
						mMessageLayout.setVisibility(View.INVISIBLE);
						opTitle.setVisibility(View.VISIBLE);
						break;
					// A finished download fills the bar to 100 and sets the install text, but
					// leaves visibility as earlier calls set it. The case has no break and falls
					// into default, which does nothing more.
					case FINISHED:
						mProgressBar.setProgress(100);
						opTitle.setText("安装游戏");
					// Any other state leaves the title text and visibilities unchanged.
					default:
						break;
				}
			}
		}
	}
}
