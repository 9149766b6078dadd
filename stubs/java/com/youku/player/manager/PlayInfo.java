/*
 * Stand-in for the Youku player SDK's PlayInfo: what the SDK's server answers for a video
 * (quality, vid, source type, play code, sid data). There is no such server here, so nothing
 * fills one and PlayerManager.getCurrentPlayInfo() answers null, which every caller allows.
 */
package com.youku.player.manager;

import java.util.HashMap;

public class PlayInfo {
	public float mStartPlayTime;
	public String playCode;
	public SidData sidData;
	private final HashMap<String, String> values = new HashMap<String, String>();

	public static class SidData {
		public String sid, oip, token;
	}

	public String getStringFromKey(String key) {
		return values.get(key);
	}

	public int getIntFromKey(String key) {
		String value = values.get(key);
		return value == null ? 0 : Integer.parseInt(value);
	}
}
