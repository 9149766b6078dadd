/*
 * Stand-in for the Youku player SDK's ParseException: an answer of the Youku play service that could not be read.
 */
package com.youku.player.base.api.exception;

public class ParseException extends Exception {
}
