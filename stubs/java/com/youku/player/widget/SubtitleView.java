/*
 * Stand-in for the Youku player SDK's SubtitleView: shows the current subtitle line as text.
 */
package com.youku.player.widget;

import android.content.Context;
import android.widget.TextView;

public class SubtitleView extends TextView {
	public SubtitleView(Context context) {
		super(context);
	}

	public void doPlayerShowSubtitleAction(String content) {
		setText(content);
	}
}
