/*
 * Builds a two-button confirm dialog from a Builder: each setter stores a value, and build()
 * passes the Builder to the constructor, which copies the values onto views that initView()
 * inflates. The constructor reads those views right after super(), so they must already exist by
 * then. Each button handler calls its listener when one is set and then closes the dialog through
 * builder.mDialog. mDialog is set only after the constructor returns, so a button can close the
 * dialog only when it was made through build().
 */
package com.norveren.tv.room.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norveren.tv.room.R;

/**
 * 两个按钮及其点击事件的对话框
 * 
 */
public class ChooseLeftDialog extends BaseDialog {
	
    /**
     * None of these fields has an initializer, so values assigned during the super constructor are
     * not reset once it returns.
     */
    private TextView mTitleView;
    private TextView mPositiveBtn;
    private TextView mNegativeBtn;
    private View mView;
    private TextView mContentView;
    private RelativeLayout one;
    private RelativeLayout two;

    public ChooseLeftDialog(final Builder builder) {
		super(builder.mContext);
		if (builder.mTitle != null) {
			mTitleView.setText(builder.mTitle);
		}
		// A button whose setter was never called keeps its layout text and gets no click handler.
		if (builder.isPositiveVisible) {
			mPositiveBtn.setText(builder.mPositiveText);
			// The click goes to the surrounding layout "two", not to the text view, so the whole
			// button area responds.
			two.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (builder.mActionListener != null) {
						// Both arguments are empty strings, because this dialog has no input to
						// pass on.
						builder.mActionListener.onClick("", "");
					}
					builder.mDialog.dismiss();
				}
			});

		}

		if (builder.isNegativeVisible) {
			mNegativeBtn.setText(builder.mNegativeText);
			one.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (builder.mCancelListener != null) {
						builder.mCancelListener.onClick();
					}
					builder.mDialog.dismiss();
				}
			});
		}

		// Null or empty content hides the text view completely, with GONE, so it takes no space.
		if (!TextUtils.isEmpty(builder.mContentText)) {
			mContentView.setText(builder.mContentText);
		} else {
			mContentView.setVisibility(View.GONE);
		}

		// Gravity 0, the default, keeps the layout's own gravity; only a positive value replaces
		// it.
		if (builder.mContentGravity > 0) {
			mContentView.setGravity(builder.mContentGravity);
		}

    }

    @Override
    protected View initView() {
        mView = mInflater.inflate(R.layout.custom_dialog_choose_left, null);
        mTitleView = (TextView) mView.findViewById(R.id.tv_dialog_title);
        mPositiveBtn = (TextView) mView.findViewById(R.id.btn_dialog_action);
        mNegativeBtn = (TextView) mView.findViewById(R.id.btn_dialog_cancel);
        mContentView = (TextView) mView.findViewById(R.id.tv_dialog_content);
        
        one = (RelativeLayout) mView.findViewById(R.id.btnone_layout);
        two = (RelativeLayout) mView.findViewById(R.id.btntwo_layout);
        
        
        return mView;
    }

	/**
	 * Only build() fills mDialog. The title is applied by the constructor when one was set.
	 */
	public static class Builder {
		/**
		 * Needed to build the dialog and to turn resource ids into strings.
		 */
		private final Context mContext;
		private CharSequence mTitle;
		private CharSequence mPositiveText;
		private CharSequence mNegativeText;
		private BaseDialog.BaseDialogClickListener.OnActiconListener mActionListener;
		private BaseDialog.BaseDialogClickListener.OnCancelListener mCancelListener;
		private CharSequence mContentText;
		private int mContentGravity;
		/**
		 * Both flags start false and become true only when the matching button setter runs.
		 */
		private boolean isPositiveVisible = false;
		private boolean isNegativeVisible = false;
		/**
		 * Public and set by build(); the button handlers use it to close the dialog.
		 */
		public ChooseLeftDialog mDialog;

		public Builder(Context context) {
			mContext = context;
		}

		/**
		 * Resolves a string resource through the stored context; the int overloads below use it.
		 */
		private String getString(int id) {
			String res = mContext.getResources().getString(id);
			return res;
		}

		public Builder setTitle(CharSequence title) {
			mTitle = title;
			return this;
		}

		public Builder setContent(CharSequence message){
			mContentText = message;
			return this;
		}

		public Builder setContentGravity(int gravity) {
			mContentGravity = gravity;
			return this;
		}

		public Builder setNegativeBtn(CharSequence text,
				BaseDialog.BaseDialogClickListener.OnCancelListener cancelListener) {
			mNegativeText = text;
			mCancelListener = cancelListener;
			isNegativeVisible = true;
			return this;
		}

		public Builder setPositiveBtn(CharSequence text,
				BaseDialog.BaseDialogClickListener.OnActiconListener actionListener) {
			mPositiveText = text;
			mActionListener = actionListener;
			isPositiveVisible = true;
			return this;
		}
		public Builder setPositiveBtn(int text,
				BaseDialog.BaseDialogClickListener.OnActiconListener actionListener) {
			mPositiveText = getString(text);
			mActionListener = actionListener;
			isPositiveVisible = true;
			return this;
		}

		public Builder setTitle(int id) {
			mTitle = getString(id);
			return this;
		}

		public Builder setContent(int id) {
			mContentText = getString(id);
			return this;
		}

		public Builder setNegativeBtn(int text,
				BaseDialog.BaseDialogClickListener.OnCancelListener cancelListener) {
			mNegativeText = getString(text);
			mCancelListener = cancelListener;
			isNegativeVisible = true;
			return this;
		}

		

		/**
		 * Each call makes a new dialog and replaces mDialog, so the handlers of an older dialog
		 * close the newest one.
		 */
		public BaseDialog build() {
			mDialog = new ChooseLeftDialog(this);
			return mDialog;
		}

	}
}
