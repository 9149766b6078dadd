/*
 * Stand-in for the Youku player SDK's Attachment: a subtitle attachment listed by the player. The code only passes it on, so it has no members.
 */
package com.youku.player.entity;

public class Attachment {
}
