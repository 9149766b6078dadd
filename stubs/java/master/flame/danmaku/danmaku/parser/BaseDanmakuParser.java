/*
 * Stand-in for DanmakuFlameMaster's BaseDanmakuParser: load() takes a loader's data, parse()
 * (written by each parser) turns it into comments, which the view takes when prepared.
 */
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.android.Danmakus;

public abstract class BaseDanmakuParser {
	protected IDataSource<?> mDataSource;

	public BaseDanmakuParser load(IDataSource<?> source) {
		mDataSource = source;
		return this;
	}

	protected abstract Danmakus parse();

	public Danmakus getDanmakus() {
		// This stub parses afresh on each call; the library keeps the first result.
		return parse();
	}
}
