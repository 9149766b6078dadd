/*
 * Activity that only runs the base class's setup, adding nothing.
 */
package com.norveren.tv.room.activity;

import android.os.Bundle;

public class PageLocalActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
