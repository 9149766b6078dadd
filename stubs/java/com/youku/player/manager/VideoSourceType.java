/*
 * Stand-in for the Youku player SDK's VideoSourceType: where an item's video comes from; the
 * code names only the network source.
 */
package com.youku.player.manager;

public enum VideoSourceType {
	VIDEO_TYPE_NET
}
