/*
 * Resolves resource ids by name and type within the app's own package. It uses one process-wide
 * instance that holds the application context, so it keeps no activity alive.
 */
package com.norveren.tv.room.download;

import android.content.Context;

/**
 * Looks the app's resources up by name.
 */
public class Res {

	private static Res instance;

	private final Context mContext;

	private Res(Context context) {
		mContext = context;
	}

	public static synchronized Res getInstance(Context context) {
		if (instance == null) {
			instance = new Res(context.getApplicationContext());
		}
		return instance;
	}

	public int getLayout(String name) {
		return getId(name, "layout");
	}

	public String getString(String name) {
		return mContext.getString(getId(name, "string"));
	}

	private int getId(String name, String type) {
		// getIdentifier returns 0 when no resource has that name and type.
		return mContext.getResources().getIdentifier(name, type, mContext.getPackageName());
	}
}
