/*
 * Exercises the live room detail screen: each test opens it with mrid and ctype extras, waits for
 * the room's data from StubServer to fill the views, then clicks and reads the views back. The
 * follow test depends on StubServer keeping its follow list between two openings of room r1, so
 * the second instance starts out followed. The poster test checks the intent handed to
 * LiveRoomActivity and the viewing log sent on Back.
 */
package com.norveren.tv.room.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norveren.stub.StubServer;
import com.norveren.tv.room.R;
import com.norveren.tv.room.activity.LiveRoomActivity;
import com.norveren.tv.room.activity.LiveRoomDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** LiveRoomDetailActivity: the room's fields, following and unfollowing its anchor, the poster, the log on Back. */
public class LiveRoomDetailTest extends LiveTest {

    /** A text of the room's content (the top bar has views of the same ids). */
    static String text(Activity a, int id) {
        // Searching from content_layout rather than from the activity root matters because the top
        // bar reuses ids such as title, and a root-level lookup could return the bar's view. A
        // missing id or a view that is not a TextView throws.
        return ((TextView) a.findViewById(R.id.content_layout).findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheRoomAndFollowsThenUnfollowsItsAnchor() throws Exception {
        LiveRoomDetailActivity detail = open(LiveRoomDetailActivity.class, "mrid", "r1", "ctype", "LR");
        // Only the title is awaited; the fields after it are asserted at once, so they are
        // expected to be set together with it.
        assertTrue(until(() -> "周末排位冲分".equals(text(detail, R.id.title))));
        assertEquals("英雄联盟", text(detail, R.id.gamename));
        assertEquals("主播昵称：小智", text(detail, R.id.one));
        assertEquals("视频类型：主播", text(detail, R.id.two));
        assertEquals("主播等级：12", text(detail, R.id.three));
        assertEquals("观看人数：1234", text(detail, R.id.four));
        assertEquals("视频来源：战旗", text(detail, R.id.five));
        // The label starts unfollowed because the follow list holds nothing for r1 yet, which the
        // count of 1 after the click confirms.
        assertEquals("关注主播", text(detail, R.id.six));
        // the other rooms of its type, two of them
        assertEquals(2, ((ViewGroup) detail.findViewById(R.id.live_content)).getChildCount());

        // The click goes to the container six_con, not to the label six.
        detail.findViewById(R.id.six_con).performClick();
        assertTrue(until(() -> "取消关注".equals(text(detail, R.id.six))));
        assertEquals("关注主播成功", ShadowToast.getTextOfLatestToast());
        // follows() reads StubServer's list directly, so this checks what the request stored: one
        // entry for the anchor 90001 with the same source as the five field.
        assertEquals(1, follows().length());
        assertEquals("90001", follows().getJSONObject(0).getString("value"));
        assertEquals("战旗", follows().getJSONObject(0).getString("roomsource"));

        // the stub keeps the follow: the room opened again shows it
        LiveRoomDetailActivity again = open(LiveRoomDetailActivity.class, "mrid", "r1", "ctype", "LR");
        // The second instance learns the followed state from the server, not from the first
        // activity, so this shows the follow was kept.
        assertTrue(until(() -> "取消关注".equals(text(again, R.id.six))));
        again.findViewById(R.id.six_con).performClick();
        assertTrue(until(() -> "关注主播".equals(text(again, R.id.six))));
        assertEquals("取消关注成功", ShadowToast.getTextOfLatestToast());
        // Unfollowing removes the entry rather than marking it, leaving the list empty.
        assertEquals(0, follows().length());
    }

    @Test
    public void thePosterOpensThePlayerAndBackLogsTheViewing() throws Exception {
        home();
        LiveRoomDetailActivity detail = open(LiveRoomDetailActivity.class, "mrid", "r3", "ctype", "LR");
        assertTrue(until(() -> "新英雄教学".equals(text(detail, R.id.title))));
        detail.findViewById(R.id.poster_layout).performClick();
        assertTrue(until(() -> driver.top() instanceof LiveRoomActivity));
        Intent player = driver.top().getIntent();
        assertEquals("r3", player.getStringExtra("mrid"));
        // typeid is not among the extras the detail was opened with; it comes from r3's data and
        // is forwarded to the player.
        assertEquals("t1", player.getStringExtra("typeid"));
        assertEquals("LR", player.getStringExtra("ctype"));
        driver.top().finish();
        // The identity check confirms that finishing the player returns to the same detail
        // instance, not a new one.
        assertTrue(until(() -> driver.top() == detail));

        detail.onBackPressed();
        // The log arrives after Back, not at the same moment, hence the wait on StubServer's
        // records.
        assertTrue(until(() -> !StubServer.records("videodurationlog").isEmpty()));
        // screensize "0" marks the small player, since the viewing happened on the detail screen.
        assertRoomViewingLog("r3", "0");
    }

    @Test
    public void aRoomAtRestShowsItsPosterWithoutFollowing() {
        LiveRoomDetailActivity detail = open(LiveRoomDetailActivity.class, "mrid", "r9", "ctype", "LR");
        assertTrue(until(() -> "主播休息中".equals(text(detail, R.id.title))));
        // With the anchor at rest the follow control is GONE, taking no space, and the poster
        // shows as an image that ignores clicks.
        assertEquals(View.GONE, detail.findViewById(R.id.six_con).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.posterimage).getVisibility());
        assertEquals(false, detail.findViewById(R.id.poster_layout).isClickable());
    }
}
