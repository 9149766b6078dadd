/*
 * Stand-in for DanmakuFlameMaster's BiliDanmukuParser: parses a Bilibili comment XML (as read by
 * the Bilibili loader) into comments. Each <d p="time,mode,size,colour,...">text</d> gives one:
 * time in seconds, mode the comment type, size the text size, colour a decimal RGB value.
 * Modes the factory cannot make are skipped.
 */
package master.flame.danmaku.danmaku.parser.android;

import android.graphics.Color;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayInputStream;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.parser.DanmakuFactory;

public class BiliDanmukuParser extends BaseDanmakuParser {
	private final DanmakuFactory mFactory = new DanmakuFactory();

	@Override
	protected Danmakus parse() {
		Danmakus result = new Danmakus();
		if (mDataSource == null) {
			return result;
		}
		try {
			XmlPullParser xml = Xml.newPullParser();
			xml.setInput(new ByteArrayInputStream((byte[]) mDataSource.data()), "UTF-8");
			for (int event = xml.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
				if (event != XmlPullParser.START_TAG || !"d".equals(xml.getName())) {
					continue;
				}
				String[] p = xml.getAttributeValue(null, "p").split(",");
				BaseDanmaku item = mFactory.createDanmaku(Integer.parseInt(p[1].trim()));
				String text = xml.nextText();
				if (item == null) {
					continue;
				}
				item.time = (long) (Float.parseFloat(p[0].trim()) * 1000);
				// The size is kept as written here; the library's parser scales it by the display
				// density.
				item.textSize = Float.parseFloat(p[2].trim());
				item.textColor = (int) (Long.parseLong(p[3].trim()) | 0xFF000000L);
				item.textShadowColor = item.textColor == Color.BLACK ? Color.WHITE : Color.BLACK;
				item.text = text;
				result.add(item);
			}
		} catch (Exception e) {
			Log.w("BiliDanmukuParser", "comment XML not read", e);
		}
		return result;
	}
}
