/*
 * Stand-in for the Youku player SDK's SecurityException: a request the Youku play service refused.
 */
package com.youku.player.base.api.exception;

public class SecurityException extends Exception {
}
