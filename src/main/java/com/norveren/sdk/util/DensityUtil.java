/*
 * Scales pixel values laid out for a 1920x1080 design base to the real screen. setRate reads the
 * display size into SDKConstants and derives rateWidth and rateHeight. The setLocalPx* methods and
 * setTextSize then multiply margins, sizes, padding and text size by those shared rates. setRate
 * must therefore run first, or every rate is still 0 and each scaled value becomes 0. Horizontal
 * values use the width rate and vertical values use the height rate.
 */
package com.norveren.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class DensityUtil {

    /**
     * 获取当前屏幕的高度
     *
     * @param mContext Activity
     * @return 整型
     */
    public static int getScreenHeight(Activity mContext) {
        return mContext.getWindowManager().getDefaultDisplay().getHeight();
    }

    /**
     * 获取当前屏幕的宽度
     *
     * @param mContext activity
     * @return 整型
     */
    public static int getScreenWidth(Activity mContext) {
        return mContext.getWindowManager().getDefaultDisplay().getWidth();
    }

    /**
     * 找到对应id的view
     *
     * @param id       view的id
     * @param toLinear 上一个view
     * @return view
     */
    public static View setView(View view, int id, View toLinear) {
        // Scales the view's existing layout params and padding in place. Calling this twice on the
        // same view therefore scales it twice.
        View v = view.findViewById(id);
        DensityUtil.setLocalPxMargin(v);
        DensityUtil.setLocalPxSize(v);
        DensityUtil.setLocalPxPaddingMargin(v);
        return v;
    }

    /**
     * Same steps as the View overload, but looks the id up in the Activity's content.
     */
    public static View setView(Activity view, int id, View toLinear) {
        View v =  view.findViewById(id);
        DensityUtil.setLocalPxMargin(v);
        DensityUtil.setLocalPxSize(v);
        DensityUtil.setLocalPxPaddingMargin(v);
        return v;
    }

    /**
     * 设置当前屏幕分辨率对象，根据屏幕相关信息计算缩放比例
     *
     * @param context
     */
    public static void setRate(Context context) {
        SDKConstants.SCREEN_WIDTH = context.getResources().getDisplayMetrics().widthPixels;
        SDKConstants.SCREEN_HEIGHT = context.getResources().getDisplayMetrics().heightPixels;
        // Example: on a 1280x720 screen, rateWidth = 1280/1920 ≈ 0.667 and rateHeight = 720/1080 ≈
        // 0.667. The float casts keep the fraction that int division would drop to 0.
        SDKConstants.rateWidth = (float)SDKConstants.SCREEN_WIDTH / (float)SDKConstants.BASE_WIDTH;
        SDKConstants.rateHeight = (float)SDKConstants.SCREEN_HEIGHT / (float)SDKConstants.BASE_HEIGHT;
        Log.e("ceshi","SDKConstants.SCREEN_HEIGHT="+SDKConstants.SCREEN_HEIGHT+" SDKConstants.SCREEN_WIDTH="+SDKConstants.SCREEN_WIDTH);
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     *
     * @param context  上下文
     * @param dpValue  dp值
     * @return 返回px值
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest integer. For
        // example, 3dp at density 1.5 gives 4.5 + 0.5 = 5.0, so 5 rather than a truncated 4.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     * @param context  上下文
     * @param pxValue  px值
     * @return 返回dp值
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // The inverse of dip2px. For example, 5px at density 1.5 gives 3.33 + 0.5 = 3.83, which
        // casts to 3.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 设置字体大小根据所在屏占比计算
     * @param textView
     * @param px
     */
    public static void setTextSize(TextView textView, int px) {
    	if(textView == null){
    		return;
    	}
        // Uses only rateHeight, so text follows screen height. For example, 36 on a 720-pixel-high
        // screen becomes 24px. COMPLEX_UNIT_PX applies no density or font-scale factor on top of
        // that.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, px * SDKConstants.rateHeight);
    }




    /**
     * 设置View外间距，根据占比设置
     * @param view
     */
    public static void setLocalPxMargin(View view) {
        ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if (null != margins) {
            // The int cast truncates each result. For example, a leftMargin of 25 at rate 0.667
            // becomes 16, not 17.
            margins.leftMargin = (int)(margins.leftMargin * SDKConstants.rateWidth);
            margins.topMargin = (int)(margins.topMargin * SDKConstants.rateHeight);
            margins.rightMargin = (int)(margins.rightMargin * SDKConstants.rateWidth);
            margins.bottomMargin = (int)(margins.bottomMargin * SDKConstants.rateHeight);
        }

    }

    /**
     * 设置view内边距pading
     *
     * @param view
     */
    public static void setLocalPxPaddingMargin(View view) {
        if (view != null) {
            // All four sides are read and then written in one setPadding call, each scaled by the
            // rate for its own axis.
            view.setPadding((int)(view.getPaddingLeft() * SDKConstants.rateWidth), (int)(view.getPaddingTop() * SDKConstants.rateHeight),
            		(int)(view.getPaddingRight() * SDKConstants.rateWidth), (int)(view.getPaddingBottom() * SDKConstants.rateHeight));
        }
    }


    /**
     * 设置View宽高,根据所在屏占比计算
     *
     * @param view
     */
    public static void setLocalPxSize(View view) {
    	if(view == null){
    		return;
    	}
        ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if (null != margins) {
            // MATCH_PARENT, FILL_PARENT (the same value) and WRAP_CONTENT are negative sentinels
            // and must not be scaled. At rate 0.667, WRAP_CONTENT (-2) would become (int)(-1.33) =
            // -1, which is MATCH_PARENT. MATCH_PARENT (-1) would become 0, a zero-size view.
            if (margins.width != ViewGroup.LayoutParams.MATCH_PARENT && margins.width != ViewGroup.LayoutParams.FILL_PARENT &&margins.width != ViewGroup.LayoutParams.WRAP_CONTENT) {
                margins.width = (int)(margins.width * SDKConstants.rateWidth);
            }

            if (margins.height != ViewGroup.LayoutParams.MATCH_PARENT && margins.height != ViewGroup.LayoutParams.FILL_PARENT &&margins.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                margins.height = (int)(margins.height * SDKConstants.rateHeight);
            }
        }

    }
}
