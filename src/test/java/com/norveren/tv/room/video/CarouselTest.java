/*
 * Runs the carousel flow from the category grid through the player to leaving it. Focus moves to
 * the second channel and OK starts the player, whose stream comes from a local engine that the
 * test asks over HTTP for each channel's playlist. The panel that opens on first start is then
 * checked: its channel list, its programme list, switching channel from it and moving focus
 * between the two lists. The exit must post a duration log. After each test, StrictMode is reset
 * so the player's policies do not reach later tests.
 */
package com.norveren.tv.room.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.StrictMode;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.norveren.tv.room.AppDriver;
import com.norveren.tv.room.R;
import com.norveren.tv.room.activity.P2PActivity;
import com.norveren.tv.room.activity.P2PCategoryActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/** The CIBN carousel: the channel grid, a channel switched through the local ForceTV engine, its programmes. */
public class CarouselTest extends VideoTest {

    /**
     * Runs after every test of the class, a failed one included, so the policies are reset even
     * when an assertion stops the test midway.
     */
    @After
    public void laxStrictMode() {
        // P2PActivity installs process-wide policies (death on a leaked closeable) that would outlive the test
        StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.LAX);
        // Both policies are reset, because either one set by the player would otherwise stay in
        // force for the rest of the run.
        StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
    }

    @Test
    public void channelIsSwitchedThroughForceTvAndThePanelListsChannelsAndProgrammes() throws Exception {
        // The home screen is opened first, so the category screen has a screen below it.
        home();
        // An empty mrid with ctype "P2P" opens the carousel category; open returns the started
        // activity for the later checks.
        P2PCategoryActivity c = open(P2PCategoryActivity.class, "mrid", "", "ctype", "P2P");
        ViewGroup grid = (ViewGroup) c.findViewById(R.id.gridlayout);
        // The grid is filled asynchronously from the stub, so it is polled with until; its three
        // children are the stub's three channels.
        assertTrue(until(() -> grid.getChildCount() == 3));
        assertTrue(AppDriver.screenText().contains("纪录频道"));
        // Focus starts on the first channel, and one DPAD_RIGHT moves it to the second, whose name
        // label is read from the focused view.
        key("DPAD_RIGHT");
        assertEquals("电影频道", ((TextView) focus().findViewById(R.id.bg_name)).getText().toString());
        key("DPAD_CENTER");
        // The new activity is started asynchronously, so it is awaited rather than read at once.
        assertTrue(until(() -> driver.top() instanceof P2PActivity));
        P2PActivity p = (P2PActivity) driver.top();
        // playid carries the channel id that also names the playlist path asked of the engine
        // below.
        assertEquals("p2p_ch1", p.getIntent().getStringExtra("playid"));
        // the engine was switched to the channel (it serves only that one) and plays from it
        assertEquals(200, status("/p2p_ch1.m3u8"));
        VideoView video = (VideoView) p.findViewById(R.id.video);
        // The VideoView plays from the engine's local address, not from the stub server.
        assertEquals("http://127.0.0.1:9906/p2p_ch1.m3u8", shadowOf(video).getVideoPath());
        // isPlaying is only checked once prepare has seen the stream prepared.
        prepare(video);
        assertTrue(video.isPlaying());

        // the first start opens the panel: channels, and the programmes of the first, the one on air marked
        View panel = lastWindow();
        ListView channels = (ListView) panel.findViewById(R.id.lv_channel);
        ListView programmes = (ListView) panel.findViewById(R.id.lv_program);
        // The programme adapter is tested for null before it is counted, because the channels can
        // arrive before it is set; six rows are the first channel's programmes.
        assertTrue(until(() -> channels.getCount() == 3 && programmes.getAdapter() != null
                && programmes.getAdapter().getCount() == 6));
        // 1200 ms gives the panel time to hand focus to the channel list, which it does after a
        // delay.
        driver.pump(1200);
        assertTrue(channels.hasFocus());
        assertEquals(1, count(programmes, " - 正在播放"));
        assertEquals(1, count(programmes, "午夜剧场"));

        // another channel: its programmes, and OK switches to it
        key("DPAD_DOWN");
        assertTrue(until(() -> count(programmes, "早安动画") == 1));
        key("DPAD_CENTER");
        // The switch is asynchronous, so the player's new path is polled for.
        assertTrue(until(() -> "http://127.0.0.1:9906/p2p_ch2.m3u8".equals(shadowOf(video).getVideoPath())));
        assertEquals(200, status("/p2p_ch2.m3u8"));
        // After the switch the first playlist answers 404: the engine serves one channel at a
        // time.
        assertEquals(404, status("/p2p_ch1.m3u8"));
        // Leaving the first channel posts a duration log of type LB.
        assertTrue(until(() -> record("videodurationlog", "type", "LB") != null));
        prepare(video);

        driver.pump(600);
        // RIGHT moves focus into the programme list and shows it; LEFT returns to the channels and
        // hides the programmes as INVISIBLE, not GONE.
        key("DPAD_RIGHT");
        assertEquals(View.VISIBLE, programmes.getVisibility());
        assertTrue(programmes.hasFocus());
        assertTrue(AppDriver.screenText().contains("早安动画"));
        key("DPAD_LEFT");
        assertTrue(channels.hasFocus());
        assertEquals(View.INVISIBLE, programmes.getVisibility());

        // The first BACK closes only the panel, the second shows the exit toast, and the third
        // returns to the category grid.
        key("BACK");
        assertTrue(until(() -> !panel.isAttachedToWindow()));
        key("BACK");
        assertEquals("再点一次退出视频播放", ShadowToast.getTextOfLatestToast());
        key("BACK");
        assertTrue(until(() -> driver.top() == c));
        // The log of the channel left last uses the id "ch2", not the playid "p2p_ch2"; screensize
        // is "1" for full-screen play.
        assertTrue(until(() -> record("videodurationlog", "parameterid", "ch2") != null));
        JSONObject log = record("videodurationlog", "parameterid", "ch2");
        assertEquals("LB", log.getString("type"));
        assertEquals("1", log.getString("screensize"));
    }

    /** The HTTP status the local ForceTV engine answers for path. */
    private static int status(String path) throws IOException {
        HttpURLConnection h = (HttpURLConnection) new URL("http://127.0.0.1:9906" + path).openConnection();
        try {
            // getResponseCode returns error statuses such as 404 as values rather than throwing,
            // so both cases can be asserted.
            return h.getResponseCode();
        } finally {
            // Runs in finally, so the connection is released even when the request throws.
            h.disconnect();
        }
    }

    /**
     * Counts the TextViews that findAll returns from the list whose text contains text as a
     * substring, so one row with two matching labels counts twice.
     */
    private static int count(ListView list, String text) {
        int n = 0;
        for (View t : AppDriver.findAll(list, TextView.class)) {
            if (((TextView) t).getText().toString().contains(text)) {
                n++;
            }
        }
        return n;
    }
}
