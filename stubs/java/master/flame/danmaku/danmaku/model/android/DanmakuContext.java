/*
 * Stand-in for DanmakuFlameMaster's DanmakuContext: the display settings LiveRoomActivity
 * chains (read by the DanmakuView stand-in) and the factory it makes comments with.
 */
package master.flame.danmaku.danmaku.model.android;

import java.util.HashMap;
import java.util.Map;

import master.flame.danmaku.danmaku.parser.DanmakuFactory;

public class DanmakuContext {
	public final DanmakuFactory mDanmakuFactory = new DanmakuFactory();
	public int danmakuStyle;
	public float styleValue;
	public boolean duplicateMergingEnabled;
	public float scrollSpeedFactor = 1f;
	public float scaleTextSize = 1f;
	public Map<Integer, Integer> maximumLines = new HashMap<Integer, Integer>();
	public Map<Integer, Boolean> overlappingEnabled = new HashMap<Integer, Boolean>();

	public static DanmakuContext create() {
		return new DanmakuContext();
	}

	public DanmakuContext setDanmakuStyle(int style, float value) {
		danmakuStyle = style;
		styleValue = value;
		return this;
	}

	public DanmakuContext setDuplicateMergingEnabled(boolean enabled) {
		duplicateMergingEnabled = enabled;
		return this;
	}

	public DanmakuContext setScrollSpeedFactor(float factor) {
		scrollSpeedFactor = factor;
		return this;
	}

	public DanmakuContext setScaleTextSize(float scale) {
		scaleTextSize = scale;
		return this;
	}

	public DanmakuContext setMaximumLines(Map<Integer, Integer> lines) {
		// Null is stored as given here, while the library takes a null map as no line limit.
		maximumLines = lines;
		return this;
	}

	public DanmakuContext preventOverlapping(Map<Integer, Boolean> enabled) {
		overlappingEnabled = enabled;
		return this;
	}
}
