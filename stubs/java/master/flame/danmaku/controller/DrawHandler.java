/*
 * Stand-in for DanmakuFlameMaster's DrawHandler: only its Callback, which the DanmakuView
 * stand-in calls when prepared and on each frame (the drawing itself is in the view).
 */
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.DanmakuTimer;

public class DrawHandler {
	public interface Callback {
		void updateTimer(DanmakuTimer timer);

		void drawingFinished();

		void prepared();
	}
}
