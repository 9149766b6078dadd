/*
 * Builds a focusable tile for a cartoon room in the same way AppListBlock builds one for an app
 * entry, but fills it from a LiveRoom. Sizing runs inside the constructor, while initData only
 * marks the block as initialised and fills in the data. The id and content description go on
 * mContentLayout, and the description carries the room id and content type joined by ";". Focus on
 * mContentLayout reaches onFocus, which runs the same dark-strip, sound and scale/fade effect, and
 * LIVE blocks skip it. The corner badge depends only on the room's includenew flag, whatever the
 * block type.
 */
package com.norveren.tv.room.view;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norveren.sdk.model.LiveRoom;
import com.norveren.sdk.util.DensityUtil;
import com.norveren.sdk.util.ImageLoaderUtil;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.sdk.util.SDKHelper;
import com.norveren.tv.room.R;
import com.norveren.tv.room.activity.BaseActivity;

/**
 * 游戏block
 */
public class CartoonListBlock implements View.OnFocusChangeListener {
    private Context mContext;
    public View mView;
    public RelativeLayout mContentLayout;
    private RelativeLayout mAppNameLayout;
    private ImageView mLeftTopImage;
    private ImageView mAppPoster;
    private ImageView mModeImage;
    public LiveRoom mGame;
    public BaseActivity mParentActivity;
    public int position;
    private RelativeLayout mBgAppNameLayout;
    private TextViewWidget mBgAppText;
    private TextViewWidget mAppText;
    public static final int BLOCK_TYPE_DEFAULT = 0;
    public static final int BLOCK_TYPE_RANK = 1;
    public static final int BLOCK_TYPE_ALLLIST = 2;
    public static final int BLOCK_TYPE_LIVE = 3;
    public int mBlockType = BLOCK_TYPE_DEFAULT;
    /**
     * Becomes true on the first initData call and is never cleared in this class.
     */
    public boolean bInit = false;

    public CartoonListBlock(Context context) {
        mContext = context;
        mView = (LayoutInflater.from(mContext)).inflate(R.layout.activity_cartoon_block, null);

        mContentLayout = (RelativeLayout) mView.findViewById(R.id.content_layout);
        mAppNameLayout = (RelativeLayout) mView.findViewById(R.id.appname_layout);
        mLeftTopImage = (ImageView) mView.findViewById(R.id.left_top_image);
        mAppPoster = (ImageView) mView.findViewById(R.id.app_post);
        mModeImage = (ImageView) mView.findViewById(R.id.mode_image);
        mBgAppNameLayout = (RelativeLayout) DensityUtil.setView(mView, R.id.bg_appname_layout, mBgAppNameLayout);
        mBgAppText = (TextViewWidget) DensityUtil.setView(mView, R.id.bg_name, mBgAppText);
        mAppText = (TextViewWidget) DensityUtil.setView(mView, R.id.name, mAppText);
        // The generated id goes on the focusable content layout, not on the root mView.
        mContentLayout.setId(SDKHelper.generateViewId());
        mContentLayout.setOnFocusChangeListener(this);
        // Sizing happens during construction, before a caller can assign mBlockType, so it reads
        // the default type.
        initUiParams();
    }

    public void initOnClickLinster(View.OnClickListener listener) {
        if (listener != null) {
            mContentLayout.setOnClickListener(listener);
        }
    }

    public void initOnFocusListener(View.OnFocusChangeListener listener) {
        if (listener != null) {
            mContentLayout.setOnFocusChangeListener(listener);
        }
    }


    /**
     * 聚焦时缩放动画
     */
    public void showText() {
        AnimationSet animSet = new AnimationSet(true);
        // The start scale is the name layout's share of its parent; a 150 px strip in a 300 px
        // parent starts at 0.5, so layout must already have happened.
        float fromX = (float) mAppNameLayout.getWidth()
                / ((View) mAppNameLayout.getParent()).getWidth();
        float fromY = (float) mAppNameLayout.getHeight()
                / ((View) mAppNameLayout.getParent()).getHeight();
        // Pivot at the name layout's centre in parent coordinates, using integer halves of its
        // size.
        float centerX = mAppNameLayout.getX() + mAppNameLayout.getWidth() / 2;
        float centerY = mAppNameLayout.getY() + mAppNameLayout.getHeight() / 2;
        ScaleAnimation sa = new ScaleAnimation(fromX, 1.0f, fromY, 1.0f,
                centerX, centerY);// 设置动画效果
        sa.setDuration(300);
        // A 100 ms fade from 0.2 to full opacity runs alongside the 300 ms scale.
        AlphaAnimation aa = new AlphaAnimation(0.2f, 1.0f);// 初始化Alpha动画
        aa.setDuration(100);// 设置动画持续时间
        animSet.addAnimation(sa);
        animSet.addAnimation(aa);
        mBgAppNameLayout.startAnimation(animSet);// 设置view动画效果
        mBgAppNameLayout.setBackgroundColor(Color.parseColor("#c0000000"));
        mBgAppNameLayout.setVisibility(View.VISIBLE);
        mAppText.setVisibility(View.VISIBLE);
    }

    /**
     * The flag is set even when mGame is null and no data gets filled.
     */
    public void initData() {
        bInit = true;
        initUiData();
    }

    private void initUiParams() {

        DensityUtil.setLocalPxSize(mContentLayout);
        DensityUtil.setLocalPxSize(mModeImage);
        DensityUtil.setLocalPxMargin(mModeImage);
        DensityUtil.setLocalPxSize(mLeftTopImage);
        DensityUtil.setTextSize(mAppText, SDKConstants.TEXT_SIZE_24);
        DensityUtil.setTextSize(mBgAppText, SDKConstants.TEXT_SIZE_24);

        if (mBlockType == BLOCK_TYPE_LIVE) {
            mBgAppNameLayout.setBackgroundColor(Color.parseColor("#c0000000"));
            mAppText.setVisibility(View.VISIBLE);
        }
    }

    private void initUiData() {
        if (mGame != null) {
            // Logs the room name at error level under the tag "ceshi" each time data is filled.
            Log.e("ceshi","mGame.getRoomname()="+mGame.getRoomname());
            // Encodes the room for click handlers as id and type joined by ";", e.g. room 42 with
            // type 3 gives "42;3".
            mContentLayout.setContentDescription(mGame.getRoomid() + ";" + mGame.getCtype());
            ImageLoaderUtil.getInstance()
                    .downLoadImage(mContext.getApplicationContext(), mAppPoster,
                            mGame.getBgimage(), true, false, null, null);
            // A blank name leaves both text views with the layout's text.
            if (SDKHelper.isNotBlank(mGame.getRoomname())) {
                mAppText.setText(mGame.getRoomname());
                mBgAppText.setText(mGame.getRoomname());
            }
            // The badge check runs for every block type, unlike AppListBlock, which limits it to
            // ALLLIST.
            setAllGame();
        }
    }

    /**
     * 设置新游
     */
    private void setAllGame() {
        // Only the exact string "1" shows the new badge; any other value leaves the layout image.
        if (mGame.getIncludenew().equals("1")) {
            mLeftTopImage.setImageResource(R.drawable.new_game);
        }
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        onFocus(hasFocus);
    }

    /**
     * Public so that a replacement focus listener can forward to it; LIVE blocks get no focus
     * effect at all.
     */
    public void onFocus(boolean hasFocus) {
        if (mBlockType != BLOCK_TYPE_LIVE) {
            if (hasFocus) {
                mBgAppNameLayout.setBackgroundColor(Color.parseColor("#c0000000"));
                // The sound is skipped when no parent activity has been assigned, while the
                // animation still runs.
                if (mParentActivity != null)
                    mParentActivity.sp.play(1,
                            1, 1, 0, 0, 1);
                showText();
            } else {
                // On focus loss only the background and mAppText change; mBgAppText keeps its
                // visibility.
                mBgAppNameLayout.setBackgroundColor(Color.TRANSPARENT);
                mAppText.setVisibility(View.INVISIBLE);
            }
        }
    }

}
