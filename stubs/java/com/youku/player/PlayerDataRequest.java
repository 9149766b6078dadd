/*
 * Stand-in for the Youku player SDK's PlayerDataRequest: the app's hook for the data source's
 * requests. The code only passes it on, so it has no members.
 */
package com.youku.player;

public interface PlayerDataRequest {
}
