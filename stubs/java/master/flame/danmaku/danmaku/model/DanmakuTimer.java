/*
 * Stand-in for DanmakuFlameMaster's DanmakuTimer: the bullet-comment clock (ms since start,
 * pauses excluded) handed to DrawHandler.Callback.updateTimer.
 */
package master.flame.danmaku.danmaku.model;

public class DanmakuTimer {
	public long currMillisecond;
}
