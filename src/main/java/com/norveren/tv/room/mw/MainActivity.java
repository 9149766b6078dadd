/*
 * Entry activity; all of its creation behavior comes from AppLoadActivity, and it adds nothing of
 * its own.
 */
package com.norveren.tv.room.mw;

import android.os.Bundle;

import com.norveren.tv.room.AppLoadActivity;

public class MainActivity extends AppLoadActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
