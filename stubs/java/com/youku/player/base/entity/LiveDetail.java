/*
 * Stand-in for the Youku player SDK's LiveDetail: a live stream's details. PlayItemBuilder only
 * keeps one, so it has no members.
 */
package com.youku.player.base.entity;

public class LiveDetail {
}
