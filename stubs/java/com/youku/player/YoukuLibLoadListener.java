/*
 * Stand-in for the Youku player SDK's YoukuLibLoadListener: listener for native library
 * updates. The code only passes it on, so it has no members.
 */
package com.youku.player;

public interface YoukuLibLoadListener {
}
