/*
 * A ScrollView that tells one optional listener where the view is each time the scroll offset
 * changes: at the top, at or past the bottom, or in between. The listener is set through
 * setScrollBottomListener; while it is null nothing is reported.
 */
package com.norveren.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 可监听滑到顶部、中间、底部的ScrollView
 */
public class TScrollView extends ScrollView {

    private TScrollListener scrollListener;

    public TScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public TScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int page, int y, int oldpage, int oldy) {
        if (scrollListener == null) {
            return;
        }

        // y is the new vertical offset, and 0 means the top. Bottom means the visible height plus
        // the offset covers the scroll range: height 800 and range 2000 reach bottom at offset
        // 1200.
        if (y == 0) {
            scrollListener.scrollTop();

        } else if ((getHeight() + y) >= computeVerticalScrollRange()) {
            scrollListener.scrollBottom();
        } else {
            scrollListener.scrollMiddle();

        }
    }

    /**
     * 让外部设置滑动监听器
     */
    public void setScrollBottomListener(TScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /**
     * 监听自定义ScrollView的滑动动作
     */
    public interface TScrollListener {
        void scrollTop();

        void scrollBottom();

        void scrollMiddle();
    }
}
