/*
 * Stand-in for the Youku player SDK's PauseAdvertShowParams: how the pause advert is shown. The code only passes it on, so it has no members.
 */
package com.youku.player.entity;

public class PauseAdvertShowParams {
}
