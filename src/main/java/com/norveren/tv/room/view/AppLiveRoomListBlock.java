/*
 * Builds one tile for a live room: the constructor inflates the layout and resolves its views
 * through DensityUtil.setView. The caller sets mLiveRoom and type and then calls initData.
 * initUiParams picks a streaming-source icon and sizes the text, then initUiData fills in the
 * nickname, room name, visitor count and background image. The tile registers itself as its own
 * focus listener, but onFocusChange is empty, so focus has no visual effect unless the caller
 * supplies a listener.
 */
package com.norveren.tv.room.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norveren.repack.sdk.Constants;
import com.norveren.sdk.model.LiveRoom;
import com.norveren.sdk.util.DensityUtil;
import com.norveren.sdk.util.ImageLoaderUtil;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.sdk.util.SDKHelper;
import com.norveren.tv.room.R;
import com.norveren.tv.room.activity.BaseActivity;

@SuppressLint("NewApi")
public class AppLiveRoomListBlock implements View.OnFocusChangeListener {
    private Context mContext;
    public View mView;
    public RelativeLayout mContentLayout;
    private ImageView mAppPoster;
    private TextViewWidget mTopText;
    private TextViewWidget mBottomLeftText;
    private ImageView mTopRight;
    private TextViewWidget mBottomRightText;
    public LiveRoom mLiveRoom;
    public BaseActivity mParentActivity;
    public int position;
    /**
     * Layout variant; only the value 1 is checked, in initUiData.
     */
    public int type;

    public AppLiveRoomListBlock(Context context) {
        mContext = context;
        mView = (LayoutInflater.from(mContext)).inflate(R.layout.activity_app_list_live_room_block, null);

        // Each view reference comes from the value DensityUtil.setView returns, not from the field
        // passed in.
        mContentLayout = (RelativeLayout) DensityUtil.setView(mView, R.id.content_layout, mContentLayout);
        mAppPoster = (ImageView) DensityUtil.setView(mView, R.id.app_post, mAppPoster);
        mTopText = (TextViewWidget) DensityUtil.setView(mView, R.id.top_text, mTopText);
        mBottomLeftText = (TextViewWidget) DensityUtil.setView(mView, R.id.left_text, mTopText);
        mTopRight = (ImageView) DensityUtil.setView(mView, R.id.top_right_image, mTopRight);
        mBottomRightText = (TextViewWidget) DensityUtil.setView(mView, R.id.right_text, mTopText);
        mView.setId(SDKHelper.generateViewId());
        mContentLayout.setOnFocusChangeListener(this);
    }

    public void initOnClickLinster(View.OnClickListener listener) {
        if (null != listener) {
            mContentLayout.setOnClickListener(listener);
        }
    }

    public void initOnFocusListener(View.OnFocusChangeListener listener) {
        if (null != listener) {
            mContentLayout.setOnFocusChangeListener(listener);
        }
    }

    public void initData() {
        initUiParams();
        initUiData();
    }

    private void initUiParams() {
        if (null != mLiveRoom) {
            // Sources are matched as exact strings. The first match shows the icon with its layout
            // image, the other two swap in their own drawable, and an unknown source leaves the
            // icon's visibility as the layout sets it.
            if ("战旗".equals(mLiveRoom.getRoomsource())) {
                mTopRight.setVisibility(View.VISIBLE);
            } else if ("斗鱼".equals(mLiveRoom.getRoomsource())) {
                mTopRight.setImageResource(R.drawable.douyu);
                mTopRight.setVisibility(View.VISIBLE);
            } else if ("虎牙".equals(mLiveRoom.getRoomsource())) {
                mTopRight.setImageResource(R.drawable.huya);
                mTopRight.setVisibility(View.VISIBLE);
            }

        }

        DensityUtil.setTextSize(mTopText, SDKConstants.TEXT_SIZE_24);
        DensityUtil.setTextSize(mBottomLeftText, SDKConstants.TEXT_SIZE_24);
        DensityUtil.setTextSize(mBottomRightText, SDKConstants.TEXT_SIZE_24);
        //设置最大宽度
        mBottomLeftText.setMaxWidth((int) (300 * Constants.rateWidth));
    }

    private void initUiData() {
        if (null != mLiveRoom) {
            mTopText.setText(mLiveRoom.getNickname());
            mBottomLeftText.setText(mLiveRoom.getRoomname());
            // Only the exact string "0" hides the count, and INVISIBLE keeps its space in the
            // layout; any other value is shown after the label.
            if (mLiveRoom.getVisitnum().equals("0")) {
                mBottomRightText.setVisibility(View.INVISIBLE);
            } else {
                mBottomRightText.setText("访问人数：" + mLiveRoom.getVisitnum());
            }
            ImageLoaderUtil.getInstance()
                    .downLoadImage(mContext.getApplicationContext(), mAppPoster,
                            mLiveRoom.getBgimage(), true, false, null, null);

            // With type 1 the room name wraps its content and the visitor count is removed with
            // GONE so it takes no space; the max width set in initUiParams still caps the name.
            if (type == 1) {
                mBottomLeftText.getLayoutParams().width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                mBottomRightText.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Left empty, so the tile's own focus changes do nothing.
     */
    @Override
    public void onFocusChange(View arg0, boolean hasFocus) {

    }

    public void setTextMarquee() {
    }

    /**
     * 取消Marquee
     */
    public void setTextNoMarquee() {
        // Long room names are cut at the end with an ellipsis.
        mBottomLeftText.setEllipsize(TextUtils.TruncateAt.END);
    }
}
