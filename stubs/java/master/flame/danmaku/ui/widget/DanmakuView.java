/*
 * Stand-in for DanmakuFlameMaster's DanmakuView: a renderer is not rebuilt. This plain view keeps
 * the comments it is given (from the parser when prepared, and added ones), runs its own clock
 * from start() (pauses excluded) and, on a timer, draws each comment's text from its time on:
 * scrolling ones move right to left across the view in rows, top/bottom ones stay for a while.
 */
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public class DanmakuView extends View implements IDanmakuView {
	private static final long SCROLL_DURATION = 4000;
	private static final long FIX_DURATION = 4000;
	private static final long FRAME = 40;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<BaseDanmaku> mItems = new ArrayList<BaseDanmaku>();
	private final HashMap<BaseDanmaku, Integer> mRows = new HashMap<BaseDanmaku, Integer>();
	private final int[] mNextRow = new int[6];
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final DanmakuTimer mTimer = new DanmakuTimer();
	private DanmakuContext mContext = DanmakuContext.create();
	private DrawHandler.Callback mCallback;
	private boolean mPrepared, mStarted, mPaused, mDrawingCache;
	private long mStartBase, mPausedAt;

	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			if (!mStarted || mPaused) {
				return;
			}
			mTimer.currMillisecond = getCurrentTime();
			if (mCallback != null) {
				mCallback.updateTimer(mTimer);
			}
			invalidate();
			mHandler.postDelayed(this, FRAME);
		}
	};

	public DanmakuView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void hide() {
		// This stub hides the whole view by making it invisible; the library's DanmakuView stays
		// visible and only stops drawing its comments.
		setVisibility(View.INVISIBLE);
	}

	@Override
	public void show() {
		setVisibility(View.VISIBLE);
	}

	@Override
	public void release() {
		mHandler.removeCallbacksAndMessages(null);
		mStarted = mPrepared = mPaused = false;
		synchronized (mItems) {
			mItems.clear();
			mRows.clear();
		}
		invalidate();
	}

	@Override
	public void setCallback(DrawHandler.Callback callback) {
		mCallback = callback;
	}

	@Override
	public void prepare(BaseDanmakuParser parser, DanmakuContext context) {
		mContext = context;
		synchronized (mItems) {
			mItems.addAll(parser.getDanmakus());
		}
		mPrepared = true;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mPrepared && mCallback != null) {
					mCallback.prepared();
				}
			}
		});
	}

	@Override
	public void enableDanmakuDrawingCache(boolean enable) {
		// The flag is only stored; this stub draws every comment straight to the canvas, whereas
		// the library caches drawn comments when the flag is on.
		mDrawingCache = enable;
	}

	@Override
	public void start() {
		mStarted = true;
		mPaused = false;
		mStartBase = SystemClock.elapsedRealtime();
		mHandler.removeCallbacks(mTick);
		mHandler.post(mTick);
	}

	@Override
	public boolean isPrepared() {
		return mPrepared;
	}

	@Override
	public void pause() {
		if (mStarted && !mPaused) {
			mPausedAt = getCurrentTime();
			mPaused = true;
			mHandler.removeCallbacks(mTick);
		}
	}

	@Override
	public boolean isPaused() {
		return mPaused;
	}

	@Override
	public void resume() {
		if (mPaused) {
			mStartBase = SystemClock.elapsedRealtime() - mPausedAt;
			mPaused = false;
			mHandler.post(mTick);
		}
	}

	@Override
	public long getCurrentTime() {
		if (!mStarted) {
			return 0;
		}
		return mPaused ? mPausedAt : SystemClock.elapsedRealtime() - mStartBase;
	}

	@Override
	public void addDanmaku(BaseDanmaku item) {
		synchronized (mItems) {
			mItems.add(item);
		}
		postInvalidate();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mHandler.removeCallbacks(mTick);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!mStarted) {
			return;
		}
		long now = getCurrentTime();
		int width = getWidth();
		int height = getHeight();
		boolean finished = false;
		synchronized (mItems) {
			Iterator<BaseDanmaku> it = mItems.iterator();
			while (it.hasNext()) {
				BaseDanmaku item = it.next();
				boolean scroll = item.type == BaseDanmaku.TYPE_SCROLL_RL;
				// Here the base duration is divided by the speed factor, so a larger factor
				// scrolls faster; in the library the factor multiplies the scroll duration, so a
				// larger one scrolls slower.
				long duration = scroll ? (long) (SCROLL_DURATION / mContext.scrollSpeedFactor) : FIX_DURATION;
				if (now > item.time + duration) {
					it.remove();
					mRows.remove(item);
					finished = mItems.isEmpty();
					continue;
				}
				if (now < item.time || item.text == null) {
					continue;
				}
				mPaint.setTextSize(item.textSize * mContext.scaleTextSize);
				float lineHeight = mPaint.getFontSpacing() + 2 * item.padding;
				float textWidth = mPaint.measureText(item.text);
				Integer row = mRows.get(item);
				if (row == null) {
					int rows = Math.max(1, (int) (height / lineHeight));
					Integer max = mContext.maximumLines.get(item.type);
					if (max != null && max > 0) {
						rows = Math.min(rows, max);
					}
					row = mNextRow[item.type] % rows;
					mNextRow[item.type] = row + 1;
					mRows.put(item, row);
				}
				float x = scroll ? width - (now - item.time) * (width + textWidth) / duration : (width - textWidth) / 2;
				float y = item.type == BaseDanmaku.TYPE_FIX_BOTTOM ? height - row * lineHeight - item.padding - mPaint.descent()
						: row * lineHeight + item.padding - mPaint.ascent();
				if (mContext.danmakuStyle == IDisplayer.DANMAKU_STYLE_STROKEN && mContext.styleValue > 0
						&& Color.alpha(item.textShadowColor) != 0) {
					mPaint.setStyle(Paint.Style.STROKE);
					mPaint.setStrokeWidth(mContext.styleValue);
					mPaint.setColor(item.textShadowColor);
					canvas.drawText(item.text, x, y, mPaint);
				}
				mPaint.setStyle(Paint.Style.FILL);
				mPaint.setColor(item.textColor);
				canvas.drawText(item.text, x, y, mPaint);
			}
		}
		if (finished && mCallback != null) {
			mCallback.drawingFinished();
		}
	}
}
