/*
 * Tests the watch history screen. With an empty local database it shows a note and an empty grid.
 * With saved entries it sorts them by age into a this-week grid and an earlier grid, leaves out a
 * much older one, and opens the detail of the focused entry on OK.
 */
package com.norveren.tv.room.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norveren.sdk.TeaSDK;
import com.norveren.sdk.model.HistoryVideo;
import com.norveren.tv.room.AppDriver;
import com.norveren.tv.room.R;
import com.norveren.tv.room.activity.DBDetailActivity;
import com.norveren.tv.room.activity.HistoryVideoActivity;

import org.junit.Test;

/** The watch history: this week and earlier, or a note that there is none. */
public class HistoryTest extends VideoTest {

    @Test
    public void withoutHistoryTheScreenSaysSo() throws Exception {
        home();
        HistoryVideoActivity h = open(HistoryVideoActivity.class, "mrid", "", "ctype", "DBT");
        assertEquals("观看记录", ((TextView) h.findViewById(R.id.title)).getText().toString());
        assertEquals("目前没有观看记录", ((TextView) h.findViewById(R.id.null_text)).getText().toString());
        assertEquals(0, ((ViewGroup) h.findViewById(R.id.gridlayout)).getChildCount());
    }

    @Test
    public void thisWeekAndEarlierAreListedAndOkOpensTheVideo() throws Exception {
        home();
        // One day in milliseconds is 86,400,000; it is a long because 40 days, 3,456,000,000 ms,
        // would overflow an int.
        long day = 24L * 60 * 60 * 1000;
        // The entries are 1, 10 and 40 days old: the first goes under this week, the second under
        // earlier, and the third is not shown at all.
        TeaSDK.localDB.saveHistoryVideo(new HistoryVideo("v1", "城市之光", "", System.currentTimeMillis() - day, "DBT", "vt1"));
        TeaSDK.localDB.saveHistoryVideo(new HistoryVideo("v4", "极速追击", "", System.currentTimeMillis() - 10 * day, "DBT", "vt_action"));
        TeaSDK.localDB.saveHistoryVideo(new HistoryVideo("v8", "深空探索", "", System.currentTimeMillis() - 40 * day, "DBT", "vt_scifi"));
        HistoryVideoActivity h = open(HistoryVideoActivity.class, "mrid", "", "ctype", "DBT");
        assertEquals("本周", ((TextView) h.findViewById(R.id.title_two)).getText().toString());
        assertEquals("更早", ((TextView) h.findViewById(R.id.title_three)).getText().toString());
        assertEquals(1, ((ViewGroup) h.findViewById(R.id.gridlayout)).getChildCount());
        assertEquals(1, ((ViewGroup) h.findViewById(R.id.gridlayouttwo)).getChildCount());
        assertTrue(AppDriver.screenText().contains("极速追击"));
        assertTrue(!AppDriver.screenText().contains("深空探索"));
        // When there is history, the note is set to empty text.
        assertEquals("", ((TextView) h.findViewById(R.id.null_text)).getText().toString());

        // Focus starts on the this-week entry, so OK opens its detail with its type as mrid and
        // its video id as roomid.
        key("DPAD_CENTER");
        assertTrue(until(() -> driver.top() instanceof DBDetailActivity));
        Intent i = driver.top().getIntent();
        assertEquals("vt1", i.getStringExtra("mrid"));
        assertEquals("v1", i.getStringExtra("roomid"));
        assertEquals("DBT", i.getStringExtra("ctype"));
        DBDetailActivity d = (DBDetailActivity) driver.top();
        assertTrue(until(() -> "城市之光".equals(((TextView) d.findViewById(R.id.gamename)).getText().toString())));
    }
}
