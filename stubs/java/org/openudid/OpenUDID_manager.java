/*
 * Stand-in for OpenUDID's OpenUDID_manager: a per-device id, made once and kept in the app's
 * preferences. Its callers give it no context, so it reads the running application's.
 */
package org.openudid;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class OpenUDID_manager {
	private static String sOpenUDID;

	/**
	 * Always true here; OpenUDID gives false until sync(Context) has set the id.
	 */
	public static synchronized boolean isInitialized() {
		if (sOpenUDID == null) {
			SharedPreferences prefs = ActivityThread.currentApplication()
					.getSharedPreferences("openudid_prefs", Context.MODE_PRIVATE);
			sOpenUDID = prefs.getString("openudid", null);
			if (sOpenUDID == null) {
				sOpenUDID = UUID.randomUUID().toString().replace("-", "");
				prefs.edit().putString("openudid", sOpenUDID).commit();
			}
		}
		return true;
	}

	public static String getOpenUDID() {
		return sOpenUDID;
	}
}
