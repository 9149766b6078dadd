/*
 * Stand-in for the Youku player SDK's Subtitle: holds the subtitle colour and size choices,
 * which YoukuVideoPlayer stores by ordinal. No caller names a value.
 */
package com.youku.player.manager;

public class Subtitle {
	public enum Color {
	}

	public enum Size {
	}
}
