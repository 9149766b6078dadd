/*
 * Checks the room list for one type: its rooms spread over a ViewPager of 8-tile pages with a
 * counter such as 1/2, and tile clicks that start the next screen. The first test opens with ctype
 * LR and expects LiveRoomDetailActivity from a tile. The second adds a DB room to StubServer's
 * data, opens with ctype DBT, and expects a browse log naming the type and DBActivity from the
 * tile. Every tile repeats the same ids, so the helpers gather all matching views from a page
 * rather than the first.
 */
package com.norveren.tv.room.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.norveren.stub.StubServer;
import com.norveren.tv.room.AppDriver;
import com.norveren.tv.room.R;
import com.norveren.tv.room.activity.DBActivity;
import com.norveren.tv.room.activity.LiveRoomDetailActivity;
import com.norveren.tv.room.activity.LiveRoomListActivity;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** LiveRoomListActivity: a type's rooms paged 8 to a page, the tile that opens a room, the DBT browse log. */
public class LiveRoomListTest extends LiveTest {

    /** The views with this id under root, in layout order. */
    static List<View> withId(View root, int id) {
        // AppDriver.findAll walks the whole tree; filtering on the id keeps each tile's copy,
        // where findViewById would stop at the first match.
        List<View> out = new ArrayList<>();
        for (View v : AppDriver.findAll(root, View.class)) {
            if (v.getId() == id) {
                out.add(v);
            }
        }
        return out;
    }

    /** Room names shown on the pager's page (left_text of each tile). */
    static List<String> names(View page) {
        List<String> out = new ArrayList<>();
        for (View v : withId(page, R.id.left_text)) {
            out.add(((TextView) v).getText().toString());
        }
        return out;
    }

    @Test
    public void typeRoomsArePagedEightToAPageAndATileOpensTheRoomDetail() {
        // as the home tile 直播列表 opens it
        LiveRoomListActivity list = open(LiveRoomListActivity.class, "mrid", "t1", "ctype", "LR");
        // The counter 1/2 shows the type's ten rooms became two pages: 8 on the first and the
        // remaining 2 on the second.
        assertTrue(until(() -> AppDriver.screenText().contains("1/2")));
        assertEquals("英雄联盟", ((TextView) list.findViewById(R.id.text_one)).getText().toString());
        ViewPager pager = (ViewPager) list.findViewById(R.id.viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        FragmentStatePagerAdapter pages = (FragmentStatePagerAdapter) pager.getAdapter();
        View first = pages.getItem(0).getView();
        List<String> page1 = names(first);
        assertEquals(8, page1.size());
        assertEquals("周末排位冲分", page1.get(0));

        // Paging updates the counter to 2/2; the second page's two tiles hold the last rooms in
        // list order.
        pager.setCurrentItem(1);
        assertTrue(until(() -> AppDriver.screenText().contains("2/2")));
        assertEquals(List.of("主播休息中", "新手入门"), names(pages.getItem(1).getView()));

        pager.setCurrentItem(0);
        // The pump lets the page change back settle before the click; the first tile's
        // content_layout is the clickable part and opens r1, the first room.
        driver.pump(300);
        withId(first, R.id.content_layout).get(0).performClick();
        assertTrue(until(() -> driver.top() instanceof LiveRoomDetailActivity));
        Intent opened = driver.top().getIntent();
        assertEquals("r1", opened.getStringExtra("mrid"));
        assertEquals("LR", opened.getStringExtra("ctype"));
    }

    @Test
    public void videoListLogsTheBrowseAndItsTileOpensThePlayer() throws Exception {
        // The added room has typeid t2 and ctype DB, so it joins type t2's list; its hlsurl is a
        // path relative to StubServer.
        StubServer.data("live").getJSONArray("rooms").put(new JSONObject()
                .put("roomid", "d1").put("roomname", "纪录片").put("typeid", "t2").put("ctype", "DB")
                .put("hlsurl", "/files/movie.mp4"));
        LiveRoomListActivity list = open(LiveRoomListActivity.class, "mrid", "t2", "ctype", "DBT");
        assertTrue(until(() -> AppDriver.screenText().contains("1/1")));
        // Opening with ctype DBT also sends a browse log carrying the type id, which arrives on
        // its own and needs its own wait.
        assertTrue(until(() -> !StubServer.records("saveuserbrowsevideotypelog").isEmpty()));
        assertEquals("t2", StubServer.records("saveuserbrowsevideotypelog").get(0).getString("videotypeid"));

        ViewPager pager = (ViewPager) list.findViewById(R.id.viewpager);
        List<View> tiles = withId(pager, R.id.content_layout);
        // Type t2 shows three tiles with the added room last, so tiles.get(2) is d1.
        assertEquals(3, tiles.size());
        tiles.get(2).performClick();
        // peekNextStartedActivity reads the started intent without removing it; on this path the
        // room goes in the roomid extra, not mrid as on the LR path.
        Intent next = shadowOf(AppDriver.app()).peekNextStartedActivity();
        assertEquals(DBActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("d1", next.getStringExtra("roomid"));
        assertEquals("DB", next.getStringExtra("ctype"));
    }
}
