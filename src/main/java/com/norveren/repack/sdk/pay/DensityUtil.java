/*
 * Copies the display size into the shared Constants and derives each rate as screen size over base
 * size.
 */
package com.norveren.repack.sdk.pay;

import android.content.Context;
import android.util.DisplayMetrics;

import com.norveren.repack.sdk.Constants;

/**
 * Screen size and scale rates of this SDK (Constants), against its 1920x1080 base.
 */
public class DensityUtil {

    public static void setRate(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        Constants.SCREEN_WIDTH = dm.widthPixels;
        Constants.SCREEN_HEIGHT = dm.heightPixels;
        // Uses float division: a width of 1280 gives 1280 / 1920 = 0.667, where integer division
        // would give 0.
        Constants.rateWidth = (float) Constants.SCREEN_WIDTH / (float) Constants.BASE_WIDTH;
        Constants.rateHeight = (float) Constants.SCREEN_HEIGHT / (float) Constants.BASE_HEIGHT;
    }
}
