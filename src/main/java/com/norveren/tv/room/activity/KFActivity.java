/*
 * Shows the activity_kf layout on creation and adds no other behaviour.
 */
package com.norveren.tv.room.activity;

import android.os.Bundle;

import com.norveren.tv.room.R;

public class KFActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kf);
	}

}
