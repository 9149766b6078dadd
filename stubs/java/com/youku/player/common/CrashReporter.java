/*
 * Stand-in for the Youku player SDK's CrashReporter: no crash report service exists here, so the
 * handler it attaches to the current thread logs the crash and hands it on to the handler that
 * was there before.
 */
package com.youku.player.common;

import android.util.Log;

public class CrashReporter {
	public static void attachCurrentThreadUncatchExceptionHandler() {
		final Thread thread = Thread.currentThread();
		final Thread.UncaughtExceptionHandler previous = thread.getUncaughtExceptionHandler();
		thread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread t, Throwable e) {
				Log.e("CrashReporter", "uncaught exception in " + t.getName(), e);
				previous.uncaughtException(t, e);
			}
		});
	}
}
