/*
 * Stand-in for the Youku player SDK's AppContext: holds the application context and the
 * PlayDataParams given at initialization. YoukuVideoPlayer reads playParams in every
 * constructor, also when initialization never ran, so until then the params are made for the
 * running application. The player client talks to the Youku play service, which does not
 * exist here: its requests fail with an IOException.
 */
package com.youku.player.manager;

import android.app.ActivityThread;
import android.content.Context;

import com.youku.player.base.api.RequestParam;

import java.io.IOException;

public class AppContext {
	private static AppContext sInstance;
	private static Context sContext;

	public PlayDataParams playParams;
	private final PlayerClient mPlayerClient = new PlayerClient();

	public static class PlayerClient {
		public <T> T request(RequestParam<T> params) throws IOException {
			throw new IOException("no Youku play service");
		}
	}

	public static synchronized void init(Context context, PlayDataParams params) {
		sContext = context.getApplicationContext();
		getInstance().playParams = params;
	}

	public static synchronized AppContext getInstance() {
		if (sInstance == null) {
			sInstance = new AppContext();
			Context app = ActivityThread.currentApplication();
			sInstance.playParams = new PlayDataParams(app, Site.YOUKU, null, app.getPackageName());
		}
		return sInstance;
	}

	public static Context getContext() {
		return sContext;
	}

	public PlayerClient getPlayerClient() {
		return mPlayerClient;
	}

	public boolean isSupportH265Device() {
		return false;
	}

	public void release() {
		sContext = null;
	}
}
