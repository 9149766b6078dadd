/*
 * An abstract dialog that uses the CustomDialog style and sizes its window from the screen width.
 * The constructor reads the display metrics and installs the view that a subclass builds in
 * initView. show() opens the dialog at half the screen width, with its height wrapping the
 * content. The nested listener interfaces are callback types for subclasses and their callers.
 */
package com.norveren.tv.room.view;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.norveren.tv.room.R;

/** 抽象dialog */
public abstract class BaseDialog extends Dialog {

    private static final float DEFAULT_HEIGHT_PERCENT = 0.0f;
    private static final float DEFAULT_WIDTH_PERCENT = 0.5f;

    private WindowManager mWindowManager;
    /**
     * Screen metrics are read once at construction, so a later change of display size is not
     * reflected when sizing the dialog.
     */
    private DisplayMetrics mDisplay;

    protected LayoutInflater mInflater;

    public BaseDialog(Context context) {
        super(context, R.style.CustomDialog);

        mWindowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        mDisplay = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(mDisplay);
        mInflater = LayoutInflater.from(context);

        // initView runs from the base constructor, before the subclass constructor body, so
        // subclass fields assigned there are not yet set; mInflater is already available.
        setContentView(initView());
    }

    @Override
    public void show() {
        // Half the screen width; the zero height percent has no effect because show ignores it.
        show(DEFAULT_HEIGHT_PERCENT, DEFAULT_WIDTH_PERCENT);

    }

    /** 子类初始化控件，并且返回View */
    protected abstract View initView();

    /**
     * super.show() must run first so the window exists to resize. The width is a fraction of the
     * screen, e.g. 1920 × 0.5 = 960 px, and the height is always WRAP_CONTENT whatever
     * heightPercent is.
     */
    public void show(float heightPercent, float widthPercent) {
        super.show();
        WindowManager.LayoutParams mParams = getWindow().getAttributes();
        int width = (int) (mDisplay.widthPixels * widthPercent);
        mParams.width = width;
        mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(mParams);

    }

    /** dialog内容区域点击事件回调接口 */
    public interface BaseDialogClickListener {
        /** 确定按钮点击事件回调 */
        interface OnOkListener {
            void onClick(String s);
        }
        interface OnActiconListener {
            void onClick(String s,String f);
        }

        interface OnCancelListener {
            void onClick();
        }
        interface OnDimissListener {
            void onDimiss();
        }
    }

}
