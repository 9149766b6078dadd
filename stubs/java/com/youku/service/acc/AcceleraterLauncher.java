/*
 * Stand-in for the Youku SDK's AcceleraterLauncher: starts the P2P download accelerator, a
 * native service that does not exist here, so nothing is started (AcceleraterManager then has
 * no version).
 */
package com.youku.service.acc;

import android.content.Context;
import android.util.Log;

public class AcceleraterLauncher {
	public static void startAcc(Context context) {
		Log.d("AcceleraterLauncher", "no accelerator to start");
	}
}
