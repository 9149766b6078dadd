/*
 * Stand-in for the Youku player SDK's BizzListener: the listener PlayItem.getPlayDetail takes.
 * The code only names the type.
 */
package com.youku.player.manager.datasource;

public interface BizzListener {
}
