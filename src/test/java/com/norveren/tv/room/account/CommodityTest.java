/*
 * Drives the commodity page opened with mrid sp1 and ctype SP against the stub server. It waits
 * for each text fact and for the image in image5, then clicks the five slot layouts in turn and
 * checks the Intent each click starts: its target activity and its extras. Every click goes
 * through slot, which judges a slot only by the Intent it hands over, read from the Robolectric
 * shadow of the application.
 */
package com.norveren.tv.room.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.norveren.stub.StubServer;
import com.norveren.tv.room.AppDriver;
import com.norveren.tv.room.R;
import com.norveren.tv.room.activity.AppDetailSenceActivity;
import com.norveren.tv.room.activity.CommodityActivity;
import com.norveren.tv.room.activity.DBActivity;
import com.norveren.tv.room.activity.LiveRoomActivity;
import com.norveren.tv.room.activity.MovieOpenActivity;

import org.junit.Test;

/** The commodity page a home tile opens: its facts and QR, and the screens its slots open. */
public class CommodityTest extends AccountTestBase {

    @Test
    public void factsQrAndSlots() {
        CommodityActivity page = open(CommodityActivity.class, "mrid", "sp1", "ctype", "SP");
        waitFor("无线游戏手柄");
        waitFor("价格：199元");
        waitFor("规格：蓝牙4.0");
        waitFor("颜色：黑色");
        waitFor("抢购热线：400-000-0000");
        waitFor("续航30小时");
        // The image is polled through until rather than read once, as its drawable may still be
        // unset when the text facts are already shown.
        assertTrue(until(() -> ((android.widget.ImageView) page.findViewById(R.id.image5)).getDrawable() != null));

        Intent movie = slot(page, R.id.imagelayout);
        assertEquals(MovieOpenActivity.class.getName(), movie.getComponent().getClassName());
        // Expected URLs are built from StubServer.BASE, so the assertions hold for whatever
        // address the stub server runs on.
        assertEquals(StubServer.BASE + "/files/movie.mp4", movie.getStringExtra("movieUrl"));
        Intent image = slot(page, R.id.imagelayout2);
        assertEquals(AppDetailSenceActivity.class.getName(), image.getComponent().getClassName());
        // The picture slot passes its image as a one-element String array under SENCEURL, the same
        // key the QR slot uses for its larger code image.
        assertArrayEquals(new String[] {StubServer.BASE + "/img/sp1_b2.png"}, image.getStringArrayExtra("SENCEURL"));
        Intent room = slot(page, R.id.imagelayout3);
        assertEquals(LiveRoomActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("r1", room.getStringExtra("mrid"));
        assertEquals("t1", room.getStringExtra("typeid"));
        Intent video = slot(page, R.id.imagelayout4);
        assertEquals(DBActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("v1", video.getStringExtra("mrid"));
        Intent qr = slot(page, R.id.imagelayout5);
        assertArrayEquals(new String[] {StubServer.BASE + "/img/sp1_qr_big.png"}, qr.getStringArrayExtra("SENCEURL"));
    }

    /** What clicking the slot starts (taken before the driver would start it). */
    private static Intent slot(CommodityActivity page, int id) {
        // getNextStartedActivity takes the Intent off the shadow's queue, so each call sees only
        // what the latest click started; null means the click started nothing and fails with the
        // slot's resource id.
        page.findViewById(id).performClick();
        Intent next = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertTrue("slot " + id + " opened nothing", next != null);
        return next;
    }
}
