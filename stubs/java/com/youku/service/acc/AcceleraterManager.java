/*
 * Stand-in for the Youku SDK's AcceleraterManager: the P2P download accelerator's state. No
 * accelerator runs here, so its version name is empty.
 */
package com.youku.service.acc;

public class AcceleraterManager {
	private static final AcceleraterManager sInstance = new AcceleraterManager();

	public static AcceleraterManager getInstance() {
		return sInstance;
	}

	public String getVersionName() {
		return "";
	}
}
