/*
 * Stand-in for the Youku player SDK's SoUpdateUtils: whether the SDK's native libraries may be
 * updated. There are no native libraries here, so it is off.
 */
package com.youku.player.utils;

public class SoUpdateUtils {
	public static boolean checkUpdateLoadSoEnable() {
		return false;
	}
}
