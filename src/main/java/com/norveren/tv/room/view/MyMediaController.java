/*
 * Passes the context and attributes straight to the platform MediaController and adds no behaviour
 * of its own.
 */
package com.norveren.tv.room.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.MediaController;

public class MyMediaController extends MediaController {

	public MyMediaController(Context _context, AttributeSet attrs) {
		super(_context,attrs);
	}
}
