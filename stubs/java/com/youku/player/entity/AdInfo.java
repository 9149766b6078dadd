/*
 * Stand-in for the Youku player SDK's AdInfo: an advert's data (the pause advert). The code only passes it on, so it has no members.
 */
package com.youku.player.entity;

public class AdInfo {
}
