/*
 * Builds one focusable tile for an app or game entry: the constructor inflates the layout and
 * looks up its child views. The caller then sets mGame, mBlockType, position and mParentActivity
 * and calls initData, which first sizes the views and then fills them from mGame. Focus changes on
 * mContentLayout reach onFocus, which darkens the name strip, plays a sound through the parent
 * activity and animates the strip in, and on focus loss clears it again. The block type changes
 * the behaviour: LIVE keeps the name shown and skips all focus effects, RANK adds a medal for
 * positions 0 to 2, and ALLLIST adds a corner badge.
 */
package com.norveren.tv.room.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norveren.sdk.model.BlockIconCms;
import com.norveren.sdk.util.DensityUtil;
import com.norveren.sdk.util.ImageLoaderUtil;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.sdk.util.SDKHelper;
import com.norveren.tv.room.R;
import com.norveren.tv.room.activity.BaseActivity;

@SuppressLint("NewApi")
public class AppListBlock implements View.OnFocusChangeListener {
    private Context mContext;
    public View mView;
    public RelativeLayout mContentLayout;
    private RelativeLayout mAppNameLayout;
    private ImageView mLeftTopImage;
    private ImageView mAppPoster;
    private ImageView mModeImage;
    public BlockIconCms mGame;
    public BaseActivity mParentActivity;
    /**
     * Zero-based rank index; setRank reads it only when mBlockType is BLOCK_TYPE_RANK.
     */
    public int position;//表示第几个排行的item
    private RelativeLayout mBgAppNameLayout;
    private TextViewWidget mBgAppText;
    private TextViewWidget mAppText;
    public static final int BLOCK_TYPE_DEFAULT = 0;
    public static final int BLOCK_TYPE_RANK = 1;
    public static final int BLOCK_TYPE_ALLLIST = 2;
    public static final int BLOCK_TYPE_LIVE = 3;
    public int mBlockType = BLOCK_TYPE_DEFAULT;

    public AppListBlock(Context context) {
        mContext = context;
        // Inflated without a parent, so the caller must add mView to a container itself.
        mView = (LayoutInflater.from(mContext)).inflate(R.layout.activity_app_list_block, null);

        mContentLayout = (RelativeLayout) mView.findViewById(R.id.content_layout);
        mAppNameLayout = (RelativeLayout) mView.findViewById(R.id.appname_layout);
        mLeftTopImage = (ImageView) mView.findViewById(R.id.left_top_image);
        mAppPoster = (ImageView) mView.findViewById(R.id.app_post);
        mModeImage = (ImageView) mView.findViewById(R.id.mode_image);
        mBgAppNameLayout = (RelativeLayout) DensityUtil.setView(mView, R.id.bg_appname_layout, mBgAppNameLayout);
        mBgAppText = (TextViewWidget) DensityUtil.setView(mView, R.id.bg_name, mBgAppText);
        mAppText = (TextViewWidget) DensityUtil.setView(mView, R.id.name, mAppText);
        mView.setId(SDKHelper.generateViewId());
        // The block listens to its own focus by default; a single view holds only one focus
        // listener, so initOnFocusListener replaces this one and onFocus then runs only if the new
        // listener forwards to it.
        mContentLayout.setOnFocusChangeListener(this);
    }

    /**
     * A null listener is ignored, so whatever click listener was set before stays in place.
     */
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
        // The start scale is the name layout's share of its parent; a 200 px strip in a 400 px
        // parent starts at 0.5 and grows to 1.0, so both views must already be laid out when this
        // runs.
        float fromX = (float) mAppNameLayout.getWidth()
                / ((View) mAppNameLayout.getParent()).getWidth();
        float fromY = (float) mAppNameLayout.getHeight()
                / ((View) mAppNameLayout.getParent()).getHeight();
        // Pivot at the name layout's centre in parent coordinates; getWidth() / 2 is integer
        // division, so an odd width of 201 gives 100.
        float centerX = mAppNameLayout.getX() + mAppNameLayout.getWidth() / 2;
        float centerY = mAppNameLayout.getY() + mAppNameLayout.getHeight() / 2;
        ScaleAnimation sa = new ScaleAnimation(fromX, 1.0f, fromY, 1.0f, centerX, centerY);// 设置动画效果
        sa.setDuration(300);
        // The fade lasts 100 ms, well inside the 300 ms scale, so the strip is fully opaque before
        // it finishes growing.
        AlphaAnimation aa = new AlphaAnimation(0.2f, 1.0f);// 初始化Alpha动画
        aa.setDuration(100);// 设置动画持续时间
        animSet.addAnimation(sa);
        animSet.addAnimation(aa);
        mBgAppNameLayout.startAnimation(animSet);// 设置view动画效果
        // Translucent black behind the name; the same colour onFocus sets, so the strip stays dark
        // after the animation.
        mBgAppNameLayout.setBackgroundColor(Color.parseColor("#c0000000"));
        mBgAppNameLayout.setVisibility(View.VISIBLE);
        mAppText.setVisibility(View.VISIBLE);
    }

    /**
     * Sizing must come before data, and mGame and mBlockType must be assigned before this call
     * because both steps read them.
     */
    public void initData() {
        initUiParams();
        initUiData();
    }

    private void initUiParams() {

        DensityUtil.setLocalPxSize(mContentLayout);
        DensityUtil.setLocalPxSize(mModeImage);
        DensityUtil.setLocalPxMargin(mModeImage);
        DensityUtil.setLocalPxSize(mLeftTopImage);
        DensityUtil.setTextSize(mAppText, SDKConstants.TEXT_SIZE_24);
        DensityUtil.setTextSize(mBgAppText, SDKConstants.TEXT_SIZE_24);

        // LIVE tiles get no focus handling in onFocus, so their dark strip and name are turned on
        // here once and stay visible.
        if (mBlockType == BLOCK_TYPE_LIVE) {
            mBgAppNameLayout.setBackgroundColor(Color.parseColor("#c0000000"));
            mAppText.setVisibility(View.VISIBLE);
        }
    }

    private void initUiData() {
        if (mGame != null) {
            // Concatenating with "" turns a null package name into the text "null" rather than
            // failing.
            mView.setContentDescription(mGame.getPackageName() + "");
            mContentLayout.setContentDescription(mGame.getBid());
            ImageLoaderUtil.getInstance()
                    .downLoadImage(mContext.getApplicationContext(), mAppPoster,
                            mGame.getSquareposter(), true, false, null, null);
            // A blank or null name leaves both text views with whatever text the layout gave them.
            if (SDKHelper.isNotBlank(mGame.getName())) {
                mAppText.setText(mGame.getName());
                mBgAppText.setText(mGame.getName());
            }
            // Four flag combinations are possible; when neither joystick nor remote is set, none
            // of these branches runs and mModeImage keeps its layout image.
            if (mGame.isIsjoystick() && !mGame.isIsremotecontrol()) {
                mModeImage.setImageResource(R.drawable.xbox_block_mode_shoubing);
            }
            if (!mGame.isIsjoystick() && mGame.isIsremotecontrol()) {
                mModeImage.setImageResource(R.drawable.xbox_block_mode_yaokongqi);
            }
            if (mGame.isIsjoystick() && mGame.isIsremotecontrol()) {
                // The combined icon needs a wider slot: at rateWidth 1.5 it becomes 38 × 1.5 = 57
                // px.
                mModeImage.getLayoutParams().width = (int) (38 * SDKConstants.rateWidth);
                mModeImage.setImageResource(R.drawable.xbox_block_mode_shoubing_yaokongqi);
            }
            // Rank medals and list badges both draw into mLeftTopImage, and each block takes at
            // most one of the two paths.
            if (mBlockType == BLOCK_TYPE_RANK) {
                setRank();
            }
            if (mBlockType == BLOCK_TYPE_ALLLIST) {
                setAllGame();
            }
        }
    }

    /**
     * 设置排行
     */
    private void setRank() {
        // Only the top three positions get a medal; position 3 or higher leaves the layout's image
        // unchanged.
        if (position == 0) {
            mLeftTopImage.setImageResource(R.drawable.top_1);
        }
        if (position == 1) {
            mLeftTopImage.setImageResource(R.drawable.top_2);
        }
        if (position == 2) {
            mLeftTopImage.setImageResource(R.drawable.top_3);
        }
    }

    /**
     * 设置左上角标识
     */
    private void setAllGame() {
        // The new-game badge needs istbg to be exactly "0"; when istbg is "1" the next check runs
        // afterwards, so its logo is the one shown.
        if (mGame.isIsnewgame() && "0".equals(mGame.getIstbg())) {
            mLeftTopImage.setImageResource(R.drawable.new_game);
        }
        if ("1".equals(mGame.getIstbg())) {
            mLeftTopImage.setImageResource(R.drawable.tbg_logo);
        }
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        onFocus(hasFocus);
    }

    /**
     * Public so that a replacement focus listener set through initOnFocusListener can still
     * trigger these effects.
     */
    public void onFocus(boolean hasFocus) {
        if (mBlockType != BLOCK_TYPE_LIVE) {
            if (hasFocus) {
                mBgAppNameLayout.setBackgroundColor(Color.parseColor("#c0000000"));
                // The sound is skipped when no parent activity has been assigned, but the visual
                // effect still runs.
                if (mParentActivity != null)
                    mParentActivity.sp.play(1,
                            1, 1, 0, 0, 1);
                showText();
            } else {
                // On focus loss only the strip background and mAppText change; mBgAppText keeps
                // its visibility.
                mBgAppNameLayout.setBackgroundColor(Color.TRANSPARENT);
                mAppText.setVisibility(View.INVISIBLE);
            }
        }
    }

}
