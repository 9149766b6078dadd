/*
 * Stand-in for the Youku tracker's CommonUnitil: the device ids PlayDataParams sends (GUID and
 * GDID), each made once and kept in the app's preferences.
 */
package com.youku.YKAnTracker.tool;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class CommonUnitil {
	public static String getGUID(Context context) {
		return keptId(context, "guid");
	}

	public static String getGDID(Context context) {
		return keptId(context, "gdid");
	}

	private static synchronized String keptId(Context context, String key) {
		SharedPreferences prefs = context.getSharedPreferences("YKAnTracker", Context.MODE_PRIVATE);
		String id = prefs.getString(key, null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString(key, id).commit();
		}
		return id;
	}
}
