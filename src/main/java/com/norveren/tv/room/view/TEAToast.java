/*
 * Shows a short toast with an icon and a message. The constructor inflates the toast layout,
 * scales the icon's size and margins and the message's margin and text size, and installs the
 * layout as the toast's view. showToast then sets the message text and shows it for
 * Toast.LENGTH_SHORT.
 */
package com.norveren.tv.room.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norveren.sdk.util.DensityUtil;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.tv.room.R;

public class TEAToast extends Toast {
	private ImageView mIcon;
	private TextView mMessage;

	public TEAToast(Context context) {
		super(context);
		View mView = LayoutInflater.from(context).inflate(
				R.layout.widget_toast, null);
		mIcon = (ImageView) mView.findViewById(R.id.icon);
		mMessage = (TextView) mView.findViewById(R.id.message);
		DensityUtil.setLocalPxMargin(mIcon);
		DensityUtil.setLocalPxSize(mIcon);
		DensityUtil.setLocalPxMargin(mMessage);
		DensityUtil.setTextSize(mMessage, SDKConstants.TEXT_SIZE_36);
		setView(mView);

	}

	public void showToast(String msg) {
		mMessage.setText(msg);
		setDuration(Toast.LENGTH_SHORT);
		show();
	}
}
