/*
 * Stand-in for DanmakuFlameMaster's DanmakuLoaderFactory: the Bilibili loader reads the whole
 * comment XML into memory as its data source; other tags give null.
 */
package master.flame.danmaku.danmaku.loader.android;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.parser.IDataSource;

public class DanmakuLoaderFactory {
	public static final String TAG_BILI = "bili";

	public static ILoader create(String tag) {
		if (TAG_BILI.equalsIgnoreCase(tag)) {
			return new BiliLoader();
		}
		// Only the Bilibili tag gives a loader here; the library also has an AcFun loader.
		return null;
	}

	private static class BiliLoader implements ILoader {
		private IDataSource<byte[]> mSource;

		@Override
		public void load(InputStream in) throws IllegalDataException {
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
				}
				in.close();
				final byte[] data = out.toByteArray();
				mSource = new IDataSource<byte[]>() {
					@Override
					public byte[] data() {
						return data;
					}
				};
			} catch (IOException e) {
				throw new IllegalDataException(e);
			}
		}

		@Override
		public IDataSource<?> getDataSource() {
			return mSource;
		}
	}
}
