/*
 * Stand-in for DanmakuFlameMaster's IDanmakuView: the bullet-comment view as LiveRoomActivity
 * drives it (implemented by the DanmakuView stand-in).
 */
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public interface IDanmakuView {
	boolean isShown();

	void hide();

	void show();

	void release();

	void setCallback(DrawHandler.Callback callback);

	void prepare(BaseDanmakuParser parser, DanmakuContext context);

	void enableDanmakuDrawingCache(boolean enable);

	void start();

	boolean isPrepared();

	void pause();

	boolean isPaused();

	void resume();

	long getCurrentTime();

	void addDanmaku(BaseDanmaku item);
}
