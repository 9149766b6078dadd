/*
 * Full-screen coupon list popup for a D-pad driven screen: three left menu entries filter coupons
 * by status, and a GridLayout on the right shows the fetched coupons as blocks. Focus on a menu
 * entry drives everything: onFocusChange highlights the entry, records it in currentLeftId and
 * calls queryCoupon with that entry's status code. The network callback then hands the list to
 * initUiData, which lays out the blocks and wires their focus so Left leads back to the entry.
 * currentLeftId is the shared state that stops repeat queries and drops responses for an entry
 * that is no longer selected, while onKey only readies the grid when Right is pressed.
 */
package com.norveren.tv.room.popupwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norveren.sdk.util.DensityUtil;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.sdk.util.SDKHelper;
import com.norveren.tv.room.Main;
import com.norveren.tv.room.R;
import com.norveren.tv.room.model.CouponModel;
import com.norveren.tv.room.net.InfoAPICoupon;
import com.norveren.tv.room.net.http.BasicResponse;
import com.norveren.tv.room.net.http.CustomHttpResponseHandler;
import com.norveren.tv.room.net.http.CustomRestClient;
import com.norveren.tv.room.util.HttpUtil;
import com.norveren.tv.room.view.XboxCouponBlock;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券
 */
public class XboxCouponListPopUpWindow extends PopupWindow implements View.OnFocusChangeListener, View.OnKeyListener {

    private LinearLayout mLeftLayout;

    private ImageView mIcon;

    /**
     * Number of grid columns initUiData uses to map an item index to a row and a column; it is
     * public, so callers can change it before data arrives.
     */
    public int mColNum = 2;
    public View mParentView;

    private RelativeLayout mOneLayout;

    private RelativeLayout mTwoLayout;

    private RelativeLayout mThreeLayout;

    private TextView mOne;

    private TextView mTwo;

    private TextView mThree;

    private ImageView mOneIcon;

    private ImageView mTwoIcon;

    private ScrollView mScroll;

    private ImageView mThreeIcon;

    private Context mContext;
    private View mView;

    private GridLayout mGridLayout;

    private List<CouponModel> mDatas;
    /**
     * Set once the first global layout pass has copied the menu entry widths to their indicator
     * icons, so the listener does that work only one time.
     */
    private boolean isFocus;

    private RelativeLayout mEmptyLayout;

    private TextView mEmpty;

    /**
     * Resource id of the menu entry whose coupons are currently wanted; it starts at 0, which
     * matches no entry, so the first focus on any entry always queries.
     */
    private int currentLeftId;

    public XboxCouponListPopUpWindow(Context context, View parent) {
        super();
        this.mContext = context;
        this.mDatas = new ArrayList<CouponModel>();
        this.mParentView = parent;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.window_xbox_coupon_list, null);
        // 获取各个布局view
        mLeftLayout = (LinearLayout) DensityUtil.setView(mView, R.id.left_layout, mLeftLayout);
        mIcon = (ImageView) DensityUtil.setView(mView, R.id.icon, mIcon);

        mOneLayout = (RelativeLayout) DensityUtil.setView(mView, R.id.one_left_layout, mOneLayout);
        mTwoLayout = (RelativeLayout) DensityUtil.setView(mView, R.id.two_left_layout, mTwoLayout);
        mThreeLayout = (RelativeLayout) DensityUtil.setView(mView, R.id.three_left_layout, mThreeLayout);

        mOne = (TextView) DensityUtil.setView(mView, R.id.one, mOne);
        mTwo = (TextView) DensityUtil.setView(mView, R.id.two, mTwo);
        mThree = (TextView) DensityUtil.setView(mView, R.id.three, mThree);

        mOneIcon = (ImageView) DensityUtil.setView(mView, R.id.one_icon, mOneIcon);
        mTwoIcon = (ImageView) DensityUtil.setView(mView, R.id.two_icon, mTwoIcon);
        mScroll = (ScrollView) DensityUtil.setView(mView, R.id.scroll, mScroll);
        mThreeIcon = (ImageView) DensityUtil.setView(mView, R.id.three_icon, mThreeIcon);
        mGridLayout = (GridLayout) DensityUtil.setView(mView, R.id.gridlayout, mGridLayout);
        // Children of the still-empty grid cannot take focus until initUiData fills it and
        // switches to FOCUS_AFTER_DESCENDANTS.
        mGridLayout.setDescendantFocusability(GridLayout.FOCUS_BLOCK_DESCENDANTS);
        initUiParams();
        initEmpty();
    }

    public void initEmpty() {
        mEmptyLayout = (RelativeLayout) DensityUtil.setView(mView, R.id.empty_layout, mEmptyLayout);
        mEmpty = (TextView) DensityUtil.setView(mView, R.id.empty_text, mEmptyLayout);
        DensityUtil.setTextSize(mEmpty, SDKConstants.TEXT_SIZE_36);
    }

    /**
     * init UI parameters
     */
    private void initUiParams() {

        DensityUtil.setTextSize(mOne, SDKConstants.TEXT_SIZE_36);
        DensityUtil.setTextSize(mTwo, SDKConstants.TEXT_SIZE_36);
        DensityUtil.setTextSize(mThree, SDKConstants.TEXT_SIZE_36);

        mOne.setText("可使用");
        mTwo.setText("已使用");
        mThree.setText("已过期");
        // 动态监听布局的完成

        ViewTreeObserver vto = mOne.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Layout passes repeat, but the icon widths are copied only on the first one,
                // after the entries have been measured and getWidth returns their real size.
                if (!isFocus) {
                    mOneIcon.getLayoutParams().width = mOneLayout.getWidth();
                    mTwoIcon.getLayoutParams().width = mTwoLayout.getWidth();
                    mThreeIcon.getLayoutParams().width = mThreeLayout.getWidth();
                    isFocus = true;

                }

            }
        });
        // The popup itself handles focus and keys for all three entries and tells them apart by
        // view id.
        mOneLayout.setOnFocusChangeListener(this);
        mTwoLayout.setOnFocusChangeListener(this);
        mThreeLayout.setOnFocusChangeListener(this);

        mOneLayout.setOnKeyListener(this);
        mTwoLayout.setOnKeyListener(this);
        mThreeLayout.setOnKeyListener(this);

        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // 设置弹出窗体的View
        this.setContentView(mView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可获取焦点
        this.setFocusable(true);
        // 实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);

    }

    /**
     * Clears the grid at once, then requests coupons of the given status for Main.userAccount;
     * leftid is captured so the callback can tell whether its menu entry is still the selected
     * one.
     */
    private void queryCoupon(String status, final int leftid) {
        mGridLayout.removeAllViews();
        InfoAPICoupon infoAPICoupon = new InfoAPICoupon(Main.userAccount, status);
        new CustomHttpResponseHandler(infoAPICoupon, new BasicResponse.APIFinishCallback() {

            @Override
            public void OnRemoteApiFinish(BasicResponse response) {
                int status = response.status;
                switch (status) {
                case 0:
                    // 成功
                    if (leftid != currentLeftId) {
                        break;
                    }
                    InfoAPICoupon.InfoAPICouponResponse infoResponse = (InfoAPICoupon.InfoAPICouponResponse) response;
                    mDatas = infoResponse.mList;
                    initUiData(leftid);
                    break;
                // Codes 90, 91 and 93 show fixed messages; any other non-zero code shows the
                // server's own msg.
                case 90:
                    HttpUtil.showHttpError(mContext, 90,
                            "当前网络不稳定，请稍后重试。客服电话：400-000-0000", 1);
                    break;
                case 91:
                    HttpUtil.showHttpError(mContext, 91, "服务器数据解析错误", 1);
                    break;
                case 93:
                    HttpUtil.showHttpError(mContext, 93, "服务器连接超时", 1);
                    break;
                default:
                    HttpUtil.showHttpError(mContext, status, response.msg, 1);
                    break;
                }

            }
        });
        CustomRestClient.execute(infoAPICoupon);

    }

    /**
     * Rebuilds the grid from mDatas; leftid is the menu entry that first-column blocks send Left
     * focus back to.
     */
    private void initUiData(int leftid) {
        // On empty data the grid is left cleared, and descendant focus stays in
        // whatever state it was before.
        mGridLayout.removeAllViews();
        // A null or empty list shows the empty layout instead of blocks, and no blocks are added.
        if (mDatas == null || mDatas.size() == 0) {
            mEmptyLayout.setVisibility(View.VISIBLE);
            return;
        }else{
            mEmptyLayout.setVisibility(View.INVISIBLE);
        }
        // 按mColNum列排布到GridLayout
        for (int i = 0; i < mDatas.size(); i++) {
            int totalRow = SDKHelper.getRows(mDatas.size(), mColNum);
            // Items fill row by row: with mColNum 2, index 3 lands at row 3 / 2 = 1 and column 3 %
            // 2 = 1.
            int moduleRow = i / mColNum;
            int moduleCol = i % mColNum;
            // 创建子布局
            CouponModel couponModel = mDatas.get(i);
            XboxCouponBlock xboxCouponBlock = new XboxCouponBlock(mContext);
            xboxCouponBlock.couponModel = couponModel;

            // First-row blocks point Up at themselves so Up stops there, first-column blocks send
            // Left to the menu entry, and blocks in the last row as counted by totalRow point Down
            // at themselves.
            if (moduleRow == 0 && moduleCol == 0) {
                xboxCouponBlock.mContentLayout.setNextFocusLeftId(leftid);
                xboxCouponBlock.mContentLayout.setNextFocusUpId(xboxCouponBlock.mContentLayout.getId());
            }

            if (moduleRow == 0 && moduleCol != 0) {
                xboxCouponBlock.mContentLayout.setNextFocusUpId(xboxCouponBlock.mContentLayout.getId());
            }
            if (moduleRow != 0 && moduleCol == 0) {
                xboxCouponBlock.mContentLayout.setNextFocusLeftId(leftid);
            }
            if (totalRow - 1 == moduleRow) {
                xboxCouponBlock.mContentLayout.setNextFocusDownId(xboxCouponBlock.mContentLayout.getId());
            }
            xboxCouponBlock.initData();
            // row号
            GridLayout.Spec rowSpec = GridLayout.spec(moduleRow, 1);
            GridLayout.Spec colspec = GridLayout.spec(moduleCol, 1);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams(rowSpec, colspec);
            // Gaps of 8 units scaled by the screen rate go only between cells, so the first row
            // gets no top margin and the first column no left margin.
            if (moduleRow > 0) {
                params.topMargin = (int) (8.0F * SDKConstants.rateHeight);
            }
            if (moduleCol > 0) {
                params.leftMargin = (int) (8.0F * SDKConstants.rateWidth);
            }
            mGridLayout.addView(xboxCouponBlock.mView, params);
        }
        // Now that the blocks exist, they may take focus from the grid.
        mGridLayout.setDescendantFocusability(GridLayout.FOCUS_AFTER_DESCENDANTS);

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        int viewId = v.getId();
        // Losing focus does nothing; gaining it resets all three entries to grey text with hidden
        // icons, then lights up only the focused one.
        if (hasFocus) {
            if (viewId == R.id.one_left_layout) {
                setDefaultMenuColor();
                mOne.setTextColor(Color.parseColor("#f0f0f0"));
                mOneIcon.setVisibility(View.VISIBLE);
                // The query runs only when the entry changes, so coming back Left from the grid to
                // the same entry keeps its list; currentLeftId is set before queryCoupon so the
                // callback's check matches this request.
                if (currentLeftId != R.id.one_left_layout) {
                    currentLeftId = R.id.one_left_layout;
                    queryCoupon("A", R.id.one_left_layout);
                }
            } else if (viewId == R.id.two_left_layout) {
                setDefaultMenuColor();
                mTwo.setTextColor(Color.parseColor("#f0f0f0"));
                mTwoIcon.setVisibility(View.VISIBLE);
                if (currentLeftId != R.id.two_left_layout) {
                    currentLeftId = R.id.two_left_layout;
                    queryCoupon("I", R.id.two_left_layout);
                }
            } else if (viewId == R.id.three_left_layout) {
                setDefaultMenuColor();
                mThree.setTextColor(Color.parseColor("#f0f0f0"));
                mThreeIcon.setVisibility(View.VISIBLE);
                if (currentLeftId != R.id.three_left_layout) {
                    currentLeftId = R.id.three_left_layout;
                    queryCoupon("O", R.id.three_left_layout);
                }
            }
        }

    }

    /**
     * Resets all three menu entries to the unfocused look: grey text and hidden icons.
     */
    private void setDefaultMenuColor() {
        mOne.setTextColor(Color.parseColor("#333333"));
        mTwo.setTextColor(Color.parseColor("#333333"));
        mThree.setTextColor(Color.parseColor("#333333"));
        mOneIcon.setVisibility(View.INVISIBLE);
        mTwoIcon.setVisibility(View.INVISIBLE);
        mThreeIcon.setVisibility(View.INVISIBLE);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Right from an entry acts only when the grid has blocks: it hides that entry's icon and
        // makes the grid focusable. Returning false leaves the move itself to normal focus search.
        if (KeyEvent.KEYCODE_DPAD_RIGHT == keyCode) {
            try {
                int viewId = v.getId();
                if (viewId == R.id.one_left_layout) {
                    if (mGridLayout.getChildCount() > 0) {
                        mGridLayout.setFocusable(true);
                        mOneIcon.setVisibility(View.INVISIBLE);
                    }

                }
                if (viewId == R.id.two_left_layout) {
                    if (mGridLayout.getChildCount() > 0) {
                        mTwoIcon.setVisibility(View.INVISIBLE);
                        mGridLayout.setFocusable(true);
                    }
                }
                if (viewId == R.id.three_left_layout) {
                    if (mGridLayout.getChildCount() > 0) {
                        mThreeIcon.setVisibility(View.INVISIBLE);
                        mGridLayout.setFocusable(true);
                    }
                }

            } catch (Exception e) {
                // Failures here are only printed, and the key is still passed on.
                e.printStackTrace();
            }
        }
        return false;
    }

}
