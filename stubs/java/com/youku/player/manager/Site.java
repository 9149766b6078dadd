/*
 * Stand-in for the Youku player SDK's Site: the region the player serves. PlayDataParams keeps
 * getString() as its site code ("0" mainland China, "1" overseas, as its field comment says).
 */
package com.youku.player.manager;

public enum Site {
	YOUKU("0");

	private final String code;

	Site(String code) {
		this.code = code;
	}

	public String getString() {
		return code;
	}
}
