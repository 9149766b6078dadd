/*
 * Stand-in for DanmakuFlameMaster's IDisplayer: the text style constant LiveRoomActivity picks
 * (an outline around the text, of the width given with it).
 */
package master.flame.danmaku.danmaku.model;

public interface IDisplayer {
	int DANMAKU_STYLE_STROKEN = 2;
}
