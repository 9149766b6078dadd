/*
 * Stand-in for the Youku player SDK's VideoInfo: a video's details from the Youku service, with
 * its audio language choices. The code only passes both on, so they have no members.
 */
package com.youku.player.entity;

public class VideoInfo {
	public static class LanguageBean {
	}
}
