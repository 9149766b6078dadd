/*
 * Stand-in for the Youku player SDK's YoukuPlayer: the SDK's own decoder is not rebuilt;
 * YoukuScreenView only tests for this type.
 */
package com.youku.player.player;

public class YoukuPlayer extends BasePlayer {
}
