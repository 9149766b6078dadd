/*
 * Stand-in for the Youku SDK's AnalyticsAgent: usage statistics for Youku's analytics service,
 * which does not exist here. It keeps its settings and logs the sessions.
 */
package com.youku.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class AnalyticsAgent {
	private static final String TAG = "AnalyticsAgent";
	private static String sUserAgent, sPid, sAppName;
	private static boolean sTest, sTestHost, sDebug;

	public static void init(Context context, String userAgent, String pid, String appName) {
		sUserAgent = userAgent;
		sPid = pid;
		sAppName = appName;
	}

	public static void setTest(boolean test) {
		sTest = test;
	}

	public static void setTestHost(boolean testHost) {
		sTestHost = testHost;
	}

	public static void setDebugMode(boolean debug) {
		sDebug = debug;
	}

	public static void startSession(Activity activity, String name, String userId) {
		Log.d(TAG, "session start " + activity.getClass().getSimpleName() + " " + sAppName + " user=" + userId);
	}

	public static void endSession(Activity activity, String userId) {
		Log.d(TAG, "session end " + activity.getClass().getSimpleName() + " user=" + userId);
	}

	public static void onKillProcess(Context context, String userId) {
		Log.d(TAG, "process end user=" + userId);
	}
}
