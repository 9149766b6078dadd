/*
 * Drives the remaining live screens against StubServer: the anchor area with its channel list and
 * saved play positions, followed anchors split into online and offline grids, followed video
 * types, and the entry activity another app launches with a param string. Follows are created by
 * calling the addFocus action directly with this device's id, and each screen reads them back when
 * a fresh instance opens. Play positions are set with seekTo only after prepare() reports the
 * stream ready, then checked in the SDK's local database and in the videodurationlog records.
 * Every test waits on the screen's data before reading views, since it arrives after the activity
 * opens.
 */
package com.norveren.tv.room.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.norveren.sdk.TeaSDK;
import com.norveren.sdk.model.Device;
import com.norveren.stub.StubServer;
import com.norveren.tv.room.AppDriver;
import com.norveren.tv.room.R;
import com.norveren.tv.room.activity.CibnInterface;
import com.norveren.tv.room.activity.ConcernAnchorActivity;
import com.norveren.tv.room.activity.DBDetailActivity;
import com.norveren.tv.room.activity.LiveRoomActivity;
import com.norveren.tv.room.activity.LiveRoomCibnInterfaceActivity;
import com.norveren.tv.room.activity.LiveRoomDetailActivity;
import com.norveren.tv.room.activity.LiveRoomDetailInterfaceActivity;
import com.norveren.tv.room.activity.UserAttentionActivity;
import com.norveren.tv.room.activity.ZBDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The live area's other screens: ZBDetail's channel list with its resume, the followed anchors and videos. */
public class LiveScreensTest extends LiveTest {

    /** The device id once the stub has activated the device (the screens send it). */
    static String device() {
        // The id Device holds for the app; the anchor test calls activated() first so follows are
        // filed under the id the server assigned.
        return new Device(AppDriver.app()).getDeviceid();
    }

    static void follow(String type, String value) throws Exception {
        // type chooses what is followed: the tests use 1 for anchors by uid and 2 for video types
        // by type id. value is appended without encoding, so it must be URL-safe.
        stub("/mp2/info/addFocus.action?type=" + type + "&deviceid=" + device() + "&focusValue=" + value);
    }

    @Test
    public void zbDetailResumesARoomFromItsSavedPosition() throws Exception {
        // as the home tile 主播专区 opens it
        ZBDetailActivity zb = open(ZBDetailActivity.class, "mrid", "t1", "ctype", "LR");
        // The screen sets the poster's video URI once the room data arrives, which is what the
        // wait checks before anything else is read.
        VideoView poster = (VideoView) zb.findViewById(R.id.poster);
        assertTrue(until(() -> shadowOf(poster).getVideoURIString() != null));
        assertEquals("英雄联盟", ((TextView) zb.findViewById(R.id.title)).getText().toString());
        assertEquals("周末排位冲分", ((TextView) zb.findViewById(R.id.gamename)).getText().toString());
        // Positions only make sense on a prepared stream, so prepare() comes before the seek to
        // 12000 ms.
        prepare(poster);
        ListView channels = (ListView) zb.findViewById(R.id.lv_channel);
        // The channel list holds all ten of the type's rooms, the same ones the list screen pages
        // as 8 and 2.
        assertEquals(10, channels.getCount());
        poster.seekTo(12000); // the device has played 12 s of r1

        // another room from the channel list: r1's position is kept and its viewing logged
        channels.performItemClick(null, 1, 1);
        // Item 1 is the second room. Leaving r1 saves its position, 12000 ms, in the local
        // database and posts a videodurationlog record for it.
        assertTrue(until(() -> "独角兽杯解说".equals(((TextView) zb.findViewById(R.id.gamename)).getText().toString())));
        assertEquals(12000, TeaSDK.localDB.getVideoById("r1").getDuration());
        assertEquals("r1", StubServer.records("videodurationlog").get(0).getString("parameterid"));
        prepare(poster);
        // A seek on the second room, so that returning to r1 shows r1's own saved position is
        // used, not the last one set.
        poster.seekTo(3000);

        // back to r1: it resumes where it was left, with the toast
        channels.performItemClick(null, 0, 0);
        assertTrue(until(() -> "周末排位冲分".equals(((TextView) zb.findViewById(R.id.gamename)).getText().toString())));
        prepare(poster);
        // After preparing again the player sits at 12000 ms, the position saved when r1 was left,
        // and the resume toast was shown.
        assertEquals(12000, poster.getCurrentPosition());
        assertEquals("继续您之前的观看进度播放", ShadowToast.getTextOfLatestToast());

        // RIGHT goes from the list to the poster, and OK opens the room's player
        driver.key("DPAD_RIGHT");
        // DPAD_RIGHT moves focus from the list to poster_layout; DPAD_CENTER then activates it
        // like a click.
        assertEquals(R.id.poster_layout, AppDriver.focusedWindow().findFocus().getId());
        driver.key("DPAD_CENTER");
        assertTrue(until(() -> driver.top() instanceof LiveRoomActivity));
    }

    @Test
    public void followedAnchorsAreShownOnlineAndOffline() throws Exception {
        // Activation comes first so device() returns the id the follows will be stored under.
        activated();
        // mrid is empty because the screen lists the device's follows; with none, title_two
        // reports that no anchor is followed.
        ConcernAnchorActivity none = open(ConcernAnchorActivity.class, "mrid", "", "ctype", "LR");
        assertTrue(until(() -> "目前没有关注主播".equals(((TextView) none.findViewById(R.id.title_two)).getText().toString())));

        // anchors by their uid (rooms without one in the data have "u" + roomid)
        follow("1", "ur3");   // r3, live
        follow("1", "ur9");   // r9, at rest
        follow("1", "ur12");  // r12, at rest
        ConcernAnchorActivity anchors = open(ConcernAnchorActivity.class, "mrid", "", "ctype", "LR");
        GridLayout online = (GridLayout) anchors.findViewById(R.id.gridlayout);
        GridLayout offline = (GridLayout) anchors.findViewById(R.id.gridlayout_two);
        // Anchors are split by whether their room is live: r3 goes to gridlayout, r9 and r12 to
        // gridlayout_two. Waiting for both offline cells means the whole list has been laid out.
        assertTrue(until(() -> offline.getChildCount() == 2));
        assertEquals(1, online.getChildCount());
        assertEquals("已关注的主播", ((TextView) anchors.findViewById(R.id.content_layout).findViewById(R.id.title))
                .getText().toString());
        assertEquals("若风", ((TextView) online.getChildAt(0).findViewById(R.id.bg_name)).getText().toString());
        assertEquals("PDD", ((TextView) offline.getChildAt(0).findViewById(R.id.bg_name)).getText().toString());
        // the offline anchors fill their own grid from its first cell
        assertEquals(GridLayout.spec(0, 1), ((GridLayout.LayoutParams) offline.getChildAt(0).getLayoutParams()).rowSpec);
        // The second offline anchor takes row 1, so rows in the offline grid count from 0 rather
        // than continuing after the online grid.
        assertEquals(GridLayout.spec(1, 1), ((GridLayout.LayoutParams) offline.getChildAt(1).getLayoutParams()).rowSpec);

        // The tile's content_layout opens the detail with the room id r3 as mrid, not the anchor's
        // uid.
        online.getChildAt(0).findViewById(R.id.content_layout).performClick();
        assertTrue(until(() -> driver.top() instanceof LiveRoomDetailActivity));
        assertEquals("r3", driver.top().getIntent().getStringExtra("mrid"));
    }

    @Test
    public void followedVideoTypesListTheirVideos() throws Exception {
        home();
        UserAttentionActivity none = open(UserAttentionActivity.class, "mrid", "", "ctype", "LR");
        assertTrue(until(() -> AppDriver.screenText().contains("目前尚未关注视频")));
        none.finish();

        // Following type t2 gives the screen one followed type, whose two videos fill the grid.
        follow("2", "t2");
        UserAttentionActivity attention = open(UserAttentionActivity.class, "mrid", "", "ctype", "LR");
        RecyclerView grid = (RecyclerView) attention.findViewById(R.id.recyclerView);
        // The adapter can still be null while the data loads, hence the null check before
        // getItemCount.
        assertTrue(until(() -> AppDriver.screenText().contains("全部关注") && grid.getAdapter() != null
                && grid.getAdapter().getItemCount() == 2));
        assertTrue(AppDriver.screenText().contains("主机游戏"));
        assertTrue(until(() -> AppDriver.screenText().contains("塞尔达通关")));

        // the tile (its content layout) of the first video
        ((ViewGroup) grid.getChildAt(0)).getChildAt(0).performClick();
        Intent next = shadowOf(AppDriver.app()).peekNextStartedActivity();
        assertNotNull(next);
        assertEquals(DBDetailActivity.class.getName(), next.getComponent().getClassName());
        // The detail gets the followed type as mrid and the video's room r11 as roomid.
        assertEquals("t2", next.getStringExtra("mrid"));
        assertEquals("r11", next.getStringExtra("roomid"));
    }

    @Test
    public void cibnEntriesShowAndPlayATypesFirstRoom() throws Exception {
        // another app opens a type's live detail: its first room, the poster opening the player
        open(CibnInterface.class, "param", "viewType=1&returnType=0&nodeType=directseeding&contentId=t1");
        assertTrue(until(() -> driver.top() instanceof LiveRoomDetailInterfaceActivity));
        LiveRoomDetailInterfaceActivity detail = (LiveRoomDetailInterfaceActivity) driver.top();
        TextView title = (TextView) detail.findViewById(R.id.content_layout).findViewById(R.id.title);
        assertTrue(until(() -> "周末排位冲分".equals(title.getText().toString())));
        assertEquals("视频来源：战旗", ((TextView) detail.findViewById(R.id.five)).getText().toString());
        detail.findViewById(R.id.poster_layout).performClick();
        // taken off the queue: on this entry the advert SDK was never set up for the player
        Intent player = shadowOf(AppDriver.app()).getNextStartedActivity();
        // Unlike peek, getNextStartedActivity takes the intent off the queue, so nothing starts
        // the player later in this test.
        assertEquals(LiveRoomActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("t1", player.getStringExtra("mrid"));

        // and plays it full screen
        open(CibnInterface.class, "param", "viewType=1&returnType=0&nodeType=directplay&contentId=t1");
        assertTrue(until(() -> driver.top() instanceof LiveRoomCibnInterfaceActivity));
        VideoView video = (VideoView) driver.top().findViewById(R.id.video);
        assertTrue(until(() -> shadowOf(video).getVideoURIString() != null));
        // The full-screen activity plays the path /files/movie.mp4 from the room data, joined to
        // StubServer.BASE.
        assertEquals(StubServer.BASE + "/files/movie.mp4", shadowOf(video).getVideoURIString());
    }
}
