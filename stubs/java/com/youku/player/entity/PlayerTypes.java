/*
 * Stand-in for the Youku player SDK's PlayerTypes: the player kinds; PlayDataParams only declares a field of it, so it has no members.
 */
package com.youku.player.entity;

public class PlayerTypes {
}
