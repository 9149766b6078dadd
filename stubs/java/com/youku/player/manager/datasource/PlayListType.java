/*
 * Stand-in for the Youku player SDK's PlayListType: the kind of play list. The code only passes
 * the (null) choice on, so no kind is named.
 */
package com.youku.player.manager.datasource;

public enum PlayListType {
}
