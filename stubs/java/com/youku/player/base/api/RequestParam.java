/*
 * Stand-in for the Youku player SDK's RequestParam: a request to the Youku play service whose
 * answer is a T. The code only passes it on, so it has no members.
 */
package com.youku.player.base.api;

public class RequestParam<T> {
}
