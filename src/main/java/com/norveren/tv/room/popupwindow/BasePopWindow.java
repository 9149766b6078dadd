/*
 * PopupWindow base that lazily creates a single ProgressiveDialog with the loading icon and shows
 * or hides it. Subclasses must set mContext before the first init or show call, because the dialog
 * is built from it. Show creates the dialog if needed and skips it when it is already visible, and
 * dismiss does nothing before the dialog exists.
 */
package com.norveren.tv.room.popupwindow;

import android.content.Context;
import android.widget.PopupWindow;

import com.norveren.tv.room.R;
import com.norveren.tv.room.view.ProgressiveDialog;

public class BasePopWindow extends PopupWindow

{

	public Context mContext;
	 private ProgressiveDialog mProgressiveDialog;

		protected void initProgressDialog() {
			if ( mProgressiveDialog == null) {
				mProgressiveDialog = new ProgressiveDialog(mContext);
				mProgressiveDialog.setIcon(mContext.getResources().getDrawable(R.drawable.custom_loading));
			}
		}
		protected void showProgressDialog() {

			if ( mProgressiveDialog == null) {
				mProgressiveDialog = new ProgressiveDialog(mContext);
				mProgressiveDialog.setIcon(mContext.getResources().getDrawable(R.drawable.custom_loading));
			}
			if(!mProgressiveDialog.isShowing())
			{
				mProgressiveDialog.show();
			}
		}
		protected void dismissProgressDialog() {
			if(mProgressiveDialog!=null)
			{
				if(mProgressiveDialog.isShowing())
				{
					 mProgressiveDialog.dismiss();
				}
			}
		}

}
