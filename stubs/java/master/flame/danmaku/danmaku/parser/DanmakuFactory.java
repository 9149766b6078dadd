/*
 * Stand-in for DanmakuFlameMaster's DanmakuFactory: makes a bullet comment of a type the view
 * can show (scrolling, top or bottom); any other type gives null.
 */
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class DanmakuFactory {
	public BaseDanmaku createDanmaku(int type) {
		if (type == BaseDanmaku.TYPE_SCROLL_RL || type == BaseDanmaku.TYPE_FIX_TOP
				|| type == BaseDanmaku.TYPE_FIX_BOTTOM) {
			return new BaseDanmaku(type);
		}
		// The library also makes left-to-right and special comments; here they give null.
		return null;
	}
}
