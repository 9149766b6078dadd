/*
 * Stand-in for the Youku player SDK's PlayList: an album's items. PlayItem only names the type
 * (its album methods answer null).
 */
package com.youku.player.manager.datasource;

import java.util.ArrayList;

public class PlayList<T> extends ArrayList<T> {
}
