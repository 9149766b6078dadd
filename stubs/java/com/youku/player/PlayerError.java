/*
 * Stand-in for the Youku player SDK's PlayerError: the error kinds YoukuVideoPlayer maps the
 * player's error codes to.
 */
package com.youku.player;

public enum PlayerError {
	UNKNOWN, INTERNAL, NETWORK, FILESYSTEM
}
