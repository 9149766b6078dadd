/*
 * Stand-in for the Youku player SDK's AdvertManager: the SDK's own adverts and their exposure
 * reports to Youku's advert service. That service does not exist here: no advert is played
 * (the play URL list stays empty), the pause advert's info is kept and the reports are only
 * logged.
 */
package com.youku.player.statis.advert;

import com.youku.player.base.logger.LG;
import com.youku.player.entity.AdInfo;

import java.util.ArrayList;
import java.util.List;

public class AdvertManager {
	private static final String TAG = "AdvertManager";
	private static final AdvertManager sInstance = new AdvertManager();
	public static CookieCallback mCookieCallback;
	private final ArrayList<String> mAdvertPlayUrls = new ArrayList<String>();
	private AdInfo mPauseAdInfo;

	public static AdvertManager getInstance() {
		return sInstance;
	}

	public List<String> getAdvertPlayUrls() {
		return mAdvertPlayUrls;
	}

	public void initPauseOADInfo(AdInfo adInfo) {
		mPauseAdInfo = adInfo;
	}

	public void sendPauseADSUS() {
		LG.d(TAG, "pause advert shown");
	}

	public void sendPauseADSUE() {
		LG.d(TAG, "pause advert closed");
	}

	public void sendExposedPointAdvert(int second) {
		LG.d(TAG, "advert exposed at " + second + " s");
	}

	public void sendODDAdvert() {
		LG.d(TAG, "advert played to the end");
	}
}
