/*
 * Adds no behaviour of its own. Both constructors only pass through, so the caption acts as a
 * plain TextView built either in code or from layout XML.
 */
package com.norveren.tv.room.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The caption text of the tiles. A tile selects it while focused; when laid out with singleLine and
 * ellipsize marquee it then scrolls, as a TextView does only while it is focused or selected.
 */
public class TextViewWidget extends TextView {

	public TextViewWidget(Context context) {
		super(context);
	}

	public TextViewWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
