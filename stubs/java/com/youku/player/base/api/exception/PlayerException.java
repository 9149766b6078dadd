/*
 * Stand-in for the Youku player SDK's PlayerException: a player-side failure of a Youku play service request.
 */
package com.youku.player.base.api.exception;

public class PlayerException extends Exception {
}
