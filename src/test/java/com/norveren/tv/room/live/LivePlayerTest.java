/*
 * Tests LiveRoomActivity after the app has started: the stream set on its VideoView after the
 * advert step, the MENU channel popup and the duration records it leads to, and bullet comments.
 * Chat lines are injected through the stub's chat request or published on an MQTT topic. The tests
 * then read the danmaku view's private item list by reflection to see what it is showing. The stub
 * helper, lastWindow and assertRoomViewingLog come from LiveTest.
 */
package com.norveren.tv.room.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.norveren.sdk.TeaSDK;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.stub.StubServer;
import com.norveren.tv.room.AppDriver;
import com.norveren.tv.room.R;
import com.norveren.tv.room.activity.LiveRoomActivity;

import org.json.JSONObject;
import org.junit.Test;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/** LiveRoomActivity: the stream after the advert's turn, the channel popup, the duration log, bullet comments. */
public class LivePlayerTest extends LiveTest {

    /** A room of type t1 in the player after the start, as LiveRoomDetailActivity's poster opens it. */
    private LiveRoomActivity player(String room) throws Exception {
        // Completes the start first, then opens the player directly with the extras a poster would
        // pass.
        home();
        return open(LiveRoomActivity.class, "mrid", room, "ctype", "LR", "typeid", "t1");
    }

    static String playing(LiveRoomActivity a) {
        // The Robolectric shadow reports the URI set on the VideoView, or null before a stream is
        // chosen.
        return shadowOf((VideoView) a.findViewById(R.id.video)).getVideoURIString();
    }

    /** Texts of the comments in the danmaku view (the stand-in keeps them until they have passed). */
    @SuppressWarnings("unchecked")
    static List<String> bullets(LiveRoomActivity a) {
        View v = a.findViewById(R.id.sv_danmaku);
        List<String> out = new ArrayList<>();
        try {
            // Reflection reads the view's mItems list and each item's public text field; if either
            // is missing, the test fails with an AssertionError instead of seeing no comments.
            Field f = v.getClass().getDeclaredField("mItems");
            f.setAccessible(true);
            List<Object> items = (List<Object>) f.get(v);
            // The items are copied while holding the list's own monitor, so the list cannot change
            // under the loop through code that also locks it.
            synchronized (items) {
                for (Object o : items) {
                    out.add((String) o.getClass().getField("text").get(o));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return out;
    }

    static void chat(String identity, String content) throws Exception {
        // The content is URL-encoded as UTF-8 so Chinese text survives the query string; identity
        // selects the chat room.
        stub("/stub/chat?identity=" + identity + "&fromname=fan&content=" + URLEncoder.encode(content, "UTF-8"));
    }

    @Test
    public void playsTheStreamSwitchesChannelAndLogsTheDuration() throws Exception {
        LiveRoomActivity player = player("r3");
        assertTrue(until(() -> playing(player) != null));
        assertEquals(StubServer.BASE + "/files/movie.mp4", playing(player));
        VideoView video = (VideoView) player.findViewById(R.id.video);
        // The test waits until the driver reports the video prepared before it checks that
        // playback has begun.
        assertTrue(until(() -> driver.isPrepared(video)));
        assertTrue(video.isPlaying());
        // the advert's turn came first
        assertTrue(StubServer.records("ad_getadlist").toString().contains("P2016090611250216553"));
        // no bullet comments for a room of another site
        assertEquals(View.INVISIBLE, player.findViewById(R.id.tv_danmaku).getVisibility());

        // MENU opens a new window; the test waits until it holds one ListView with all 10
        // channels.
        driver.key("MENU");
        assertTrue(until(() -> lastWindow() != player.getWindow().getDecorView()
                && AppDriver.findAll(lastWindow(), ListView.class).size() == 1
                && ((ListView) AppDriver.findAll(lastWindow(), ListView.class).get(0)).getCount() == 10));
        ListView channels = (ListView) AppDriver.findAll(lastWindow(), ListView.class).get(0);
        assertTrue(AppDriver.screenText().contains("深夜上分"));
        // Choosing the entry at position 3 switches to r4; the time spent in r3 is recorded once
        // before r4's stream is requested.
        channels.performItemClick(null, 3, 3);
        assertTrue(until(() -> StubServer.records("videodurationlog").size() == 1));
        assertRoomViewingLog("r3", "1");
        assertTrue(until(() -> "r4".equals(lastStreamRoom())));

        // The first Back does not finish the player, the second does, and the duration record sent
        // on leaving is for r4.
        player.onBackPressed();
        assertFalse(player.isFinishing());
        player.onBackPressed();
        assertTrue(player.isFinishing());
        assertTrue(until(() -> StubServer.records("videodurationlog").size() == 2));
        assertEquals("r4", StubServer.records("videodurationlog").get(1).getString("parameterid"));
    }

    /** The room of the player's last stream request. */
    private static String lastStreamRoom() {
        List<JSONObject> asked = StubServer.records("getlivestreambyroomid");
        // optString gives "" for a record without roomid; null means no stream request has been
        // made yet.
        return asked.isEmpty() ? null : asked.get(asked.size() - 1).optString("roomid");
    }

    @Test
    public void aChatLineBecomesABulletCommentAndASensitiveWordBlanksIt() throws Exception {
        LiveRoomActivity player = player("r1");
        // A visible toggle means this room offers bullet comments.
        assertTrue(until(() -> ((TextView) player.findViewById(R.id.tv_danmaku)).getVisibility() == View.VISIBLE));
        // the word list fetched from the stub and kept in the database
        assertTrue(until(() -> SDKConstants.danmuKeyArray != null));
        // Index 1 of the stored key row holds the sensitive words as a comma-separated list.
        assertEquals("傻瓜,脏话", TeaSDK.localDB.getDanmukey()[1]);
        // the chat client found the room page, logged in as a viewer and joined the chat room
        assertTrue(until(() -> StubServer.records("chat_login").toString().contains("\"ok\":true")));
        assertEquals(7001, StubServer.records("chat_login").get(0).getInt("chatroomid"));

        chat("zq1", "主播加油");
        assertTrue(until(() -> bullets(player).contains("主播加油")));
        // Blank bullets are counted first, so the check below sees exactly one new blank, the
        // filtered line.
        int blanks = (int) bullets(player).stream().filter(String::isEmpty).count();
        chat("zq1", "你是傻瓜吗");
        assertTrue(until(() -> bullets(player).stream().filter(String::isEmpty).count() == blanks + 1));
        assertFalse(bullets(player).toString().contains("傻瓜"));

        // the bullet-comment toggle: off leaves the chat room, on joins it again
        TextView toggle = (TextView) player.findViewById(R.id.tv_danmaku);
        // The first click turns comments off: the toggle then offers 弹幕开启 and the danmaku view is
        // hidden.
        toggle.performClick();
        assertEquals("弹幕开启", toggle.getText().toString());
        assertEquals(View.INVISIBLE, player.findViewById(R.id.sv_danmaku).getVisibility());
        toggle.performClick();
        assertEquals("弹幕关闭", toggle.getText().toString());
        // A second chat_login record shows that turning comments back on rejoined the chat room.
        assertTrue(until(() -> StubServer.records("chat_login").size() == 2));
        chat("zq1", "欢迎回来");
        assertTrue(until(() -> bullets(player).contains("欢迎回来")));
    }

    @Test
    public void anMqttChatLineArrivesAsABulletComment() throws Exception {
        LiveRoomActivity player = player("r2");
        assertTrue(until(() -> SDKConstants.danmuKeyArray != null));
        String line = new JSONObject().put("nickname", "观众").put("message", "独角兽加油").toString();
        // published until the client has subscribed to the room's identity topic
        assertTrue(driver.pumpUntil(15000, () -> {
            StubServer.publish("live/dj2", line);
            driver.pump(300);
            return bullets(player).contains("独角兽加油");
        }));
        // a 独角 room offers the bullet-comment toggle, as a 战旗 room does
        TextView toggle = (TextView) player.findViewById(R.id.tv_danmaku);
        assertEquals(View.VISIBLE, toggle.getVisibility());
        assertEquals("弹幕关闭", toggle.getText().toString());
    }
}
