/*
 * Shows a menu with three entries and a back entry, built for focus navigation. Each entry has a
 * highlight layer: when the entry gains focus the layer is scaled up from the entry's size to full
 * size and faded in, and when focus leaves it is hidden. Clicking an entry starts the version,
 * announcement or about activity, and the back entry calls onBackPressed. onCreate binds the
 * views, then initUiParams sets the top bar, listeners and text sizes, then initUiData fills the
 * labels.
 */
package com.norveren.tv.room.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norveren.sdk.util.DensityUtil;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.tv.room.R;
import com.norveren.tv.room.view.TopBar;

public class MoreActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {

    private RelativeLayout mOneLayout;
    private ImageView mOneImage;
    private TextView mOne;
    private RelativeLayout mTwoLayout;
    private ImageView mTwoImage;
    private TextView mTwo;
    private RelativeLayout mThreeLayout;
    private ImageView mThreeImage;
    private TextView mThree;
    private RelativeLayout mCancelLayout;
    private TextView mCancel;
    private TextView mTitle;
    private RelativeLayout mOneBgLayout;
    private TextView mBgOne;
    private RelativeLayout mTwoBgLayout;
    private TextView mBgTwo;
    private RelativeLayout mThreeBgLayout;
    private TextView mBgThree;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);
        // Each view is bound through DensityUtil.setView with its id and the current field value,
        // after setContentView has set the layout.
        mOneLayout = (RelativeLayout) DensityUtil.setView(this, R.id.one_layout, mOneLayout);
        mOneImage = (ImageView) DensityUtil.setView(this, R.id.oneimage, mOneImage);
        mOne = (TextView) DensityUtil.setView(this, R.id.one, mOne);
        mOneBgLayout = (RelativeLayout) DensityUtil.setView(this, R.id.one_bg_layout, mOneBgLayout);
        mBgOne = (TextView) DensityUtil.setView(this, R.id.one_bg_text, mBgOne);
        mTwoLayout = (RelativeLayout) DensityUtil.setView(this, R.id.two_layout, mTwoLayout);
        mTwoImage = (ImageView) DensityUtil.setView(this, R.id.twoimage, mTwoImage);
        mTwo = (TextView) DensityUtil.setView(this, R.id.two, mTwo);
        mTwoBgLayout = (RelativeLayout) DensityUtil.setView(this, R.id.two_bg_layout, mOneBgLayout);
        mBgTwo = (TextView) DensityUtil.setView(this, R.id.two_bg_text, mBgTwo);
        mTitle = (TextView) DensityUtil.setView(this, R.id.title, mTitle);
        mThreeLayout = (RelativeLayout) DensityUtil.setView(this, R.id.three_layout, mThreeLayout);
        mThreeImage = (ImageView) DensityUtil.setView(this, R.id.threeimage, mThreeImage);
        mThree = (TextView) DensityUtil.setView(this, R.id.three, mThree);
        mThreeBgLayout = (RelativeLayout) DensityUtil.setView(this, R.id.three_bg_layout, mThreeBgLayout);
        mBgThree = (TextView) DensityUtil.setView(this, R.id.three_bg_text, mBgThree);
        mCancelLayout = (RelativeLayout) DensityUtil.setView(this, R.id.cancel_layout, mCancelLayout);
        mCancel = (TextView) DensityUtil.setView(this, R.id.cancel, mCancel);
        initUiParams();
        initUiData();
    }

    /**
     * Hides the top bar's two side layouts and its title, applies the density margin, then makes
     * the bar itself visible.
     */
    private void initTopBar() {
        TopBar mTopBar = (TopBar) findViewById(R.id.topBar);
        mTopBar.mOneLayout.setVisibility(View.INVISIBLE);
        mTopBar.mTwoLayout.setVisibility(View.INVISIBLE);
        mTopBar.mTitle.setVisibility(View.INVISIBLE);
        DensityUtil.setLocalPxMargin(mTopBar);
        mTopBar.setVisibility(View.VISIBLE);
    }

    private void initUiParams() {
        initTopBar();
        DensityUtil.setTextSize(mTitle, SDKConstants.TEXT_SIZE_48);
        // The three entries get both click and focus listeners; the back entry gets only a click
        // listener, so it has no highlight layer to show.
        mOneLayout.setOnClickListener(this);
        mOneLayout.setOnFocusChangeListener(this);
        mThreeLayout.setOnClickListener(this);
        mTwoLayout.setOnClickListener(this);
        mTwoLayout.setOnFocusChangeListener(this);
        mThreeLayout.setOnFocusChangeListener(this);
        mCancelLayout.setOnClickListener(this);
        DensityUtil.setTextSize(mOne, SDKConstants.TEXT_SIZE_24);
        DensityUtil.setTextSize(mBgOne, SDKConstants.TEXT_SIZE_24);
        DensityUtil.setTextSize(mTwo, SDKConstants.TEXT_SIZE_24);
        DensityUtil.setTextSize(mThree, SDKConstants.TEXT_SIZE_24);
        DensityUtil.setTextSize(mBgTwo, SDKConstants.TEXT_SIZE_24);
        DensityUtil.setTextSize(mBgThree, SDKConstants.TEXT_SIZE_24);
        DensityUtil.setTextSize(mCancel, SDKConstants.TEXT_SIZE_24);
    }

    /**
     * Scales the layer from the ratio of its size to its parent's size up to 1.0 over 300 ms. For
     * example, a view half as wide as its parent starts at 0.5. At the same time its alpha goes
     * from 0.2 to 1.0 in the first 100 ms. The true flag makes both animations share one
     * interpolator.
     */
    private void showText(View view) {
        AnimationSet animSet = new AnimationSet(true);
        // The float cast comes before the division; integer division would give 0 for any view
        // smaller than its parent.
        float scaleX = (float) view.getWidth() / ((View) view.getParent()).getWidth();
        float scaleY = (float) view.getHeight() / ((View) view.getParent()).getHeight();

        // The pivot is the view's x position in its parent plus half its width. For example, x 100
        // and width 200 give pivotX 200. The width halving is integer division, so an odd width
        // drops half a pixel.
        float pivotX = view.getX() + view.getWidth() / 2;
        float pivotY = view.getY() + view.getHeight() / 2;
        ScaleAnimation sa = new ScaleAnimation(scaleX, 1.0f, scaleY, 1.0f, pivotX, pivotY);
        sa.setDuration(300);
        AlphaAnimation aa = new AlphaAnimation(0.2f, 1.0f);
        aa.setDuration(100);
        animSet.addAnimation(sa);
        animSet.addAnimation(aa);
        view.startAnimation(animSet);
        // Makes the layer visible after starting the animation; losing focus set it to INVISIBLE,
        // so this reveals it again.
        view.setVisibility(View.VISIBLE);
    }

    private void initUiData() {
        mTitle.setText("更多");
        mOne.setText("版本升级");
        mBgOne.setText("版本升级");
        mTwo.setText("声明");
        mBgTwo.setText("声明");
        mThree.setText("关于");
        mBgThree.setText("关于");
        mCancel.setText("返回");
    }

    @Override
    public void onClick(View v) {
        // One intent is created per click but is given a target class only for the three entries;
        // the back entry leaves it unused.
        int i = v.getId();
        Intent intent = new Intent();
        if (i == R.id.one_layout) {
            intent.setClass(this, VersionActivity.class);
            startActivity(intent);
        } else if (i == R.id.two_layout) {
            intent.setClass(this, AnnounceActivity.class);
            startActivity(intent);
        } else if (i == R.id.three_layout) {
            intent.setClass(this, AboutActivity.class);
            startActivity(intent);
        } else if (i == R.id.cancel_layout) {
            onBackPressed();
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        int i = v.getId();
        if (hasFocus) {
            if (i == R.id.one_layout) {
                showText(mOneBgLayout);
                return;
            } else if (i == R.id.two_layout) {
                showText(mTwoBgLayout);
                return;
            } else if (i == R.id.three_layout) {
                showText(mThreeBgLayout);
                return;
            }
        }
        if (!hasFocus) {
            if (i == R.id.one_layout) {
                mOneBgLayout.setVisibility(View.INVISIBLE);
            } else if (i == R.id.two_layout) {
                mTwoBgLayout.setVisibility(View.INVISIBLE);
            } else if (i == R.id.three_layout) {
                mThreeBgLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

}
