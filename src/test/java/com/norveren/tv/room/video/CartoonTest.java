/*
 * Tests the cartoon screens against StubServer data: the category grid with its type tabs, the
 * detail screen, the episode picker popup and the player screen that wraps the Youku player. Each
 * test starts at the home screen, opens a screen with extras or walks to it with D-pad keys, then
 * reads views, toasts, stub records and the local database. The player is held in the private
 * field mYoukuVideoPlayer, which is read by reflection, and it is created only after the opening
 * advert ends. The saved duration of the cartoon record holds the zero-based index of the episode
 * last started, which the detail screen shows again as "播放第N集".
 */
package com.norveren.tv.room.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norveren.sdk.TeaSDK;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.stub.StubServer;
import com.norveren.tv.room.AppDriver;
import com.norveren.tv.room.R;
import com.norveren.tv.room.activity.CartoonActivity;
import com.norveren.tv.room.activity.CartoonCategoryActivity;
import com.norveren.tv.room.activity.CartoonDetailActivity;
import com.youku.player.YoukuVideoPlayer;
import com.youku.player.manager.PlayEvent;
import com.youku.player.manager.PlayerManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** Cartoons: the category grid, the detail, the episode picker and the Youku player. */
public class CartoonTest extends VideoTest {

    @Test
    public void gridOfTheFocusedTypeOpensTheDetail() throws Exception {
        home();
        // An empty mrid with ctype DM opens the category grid at its first type, which starts with
        // the focus.
        CartoonCategoryActivity a = open(CartoonCategoryActivity.class, "mrid", "", "ctype", "DM");
        RecyclerView grid = (RecyclerView) a.findViewById(R.id.recyclerView);
        // The grid fills asynchronously, so the test waits for the first type's 5 cartoons.
        assertTrue(until(() -> grid.getChildCount() == 5));
        assertEquals("热血", ((TextView) focus().findViewById(R.id.typename)).getText().toString());
        assertEquals(3, ((ViewGroup) a.findViewById(R.id.type_linearlayout)).getChildCount());

        // Down moves to the next type tab and the grid reloads with that type's 2 cartoons; Up
        // brings back the first type's 5.
        key("DPAD_DOWN");
        assertTrue(until(() -> grid.getChildCount() == 2));
        assertTrue(AppDriver.screenText().contains("呆萌一家"));
        key("DPAD_UP");
        assertTrue(until(() -> grid.getChildCount() == 5));
        key("DPAD_RIGHT");
        // Right moves from the type tab into the grid, onto the first cartoon.
        assertEquals("星河少年", ((TextView) focus().findViewById(R.id.bg_name)).getText().toString());
        key("DPAD_CENTER");
        assertTrue(until(() -> driver.top() instanceof CartoonDetailActivity));
        Activity d = driver.top();
        assertEquals("dm1", d.getIntent().getStringExtra("mrid"));
        assertEquals("DM", d.getIntent().getStringExtra("ctype"));
        // content_layout becomes visible only once the detail data is loaded, so the text checks
        // wait for it.
        assertTrue(until(() -> d.findViewById(R.id.content_layout).getVisibility() == View.VISIBLE));
        assertEquals("星河少年", text(d, R.id.title));
        assertEquals("地区 : 中国大陆", text(d, R.id.type));
        assertEquals("年份 : 2016", text(d, R.id.version));
        assertEquals("语言 : 普通话", text(d, R.id.size));
        assertEquals("制作人:  星河动画工作室", text(d, R.id.model_title));
        assertTrue(text(d, R.id.desc).startsWith("少年阿星"));
        assertEquals("播放第1集", text(d, R.id.play_title));
        ViewGroup recs = (ViewGroup) d.findViewById(R.id.game_content);
        assertEquals(5, recs.getChildCount());
        assertTrue(AppDriver.screenText().contains("火焰剑士"));
        assertTrue(AppDriver.screenText().contains("极速赛车"));
        // The detail screen opens with the focus on episode_layout.
        assertEquals(R.id.episode_layout, focus().getId());
    }

    @Test
    public void episodePickerStartsTheChosenEpisodeAndSavesIt() throws Exception {
        home();
        CartoonDetailActivity d = detail("dm1");
        // Two Down presses go from episode_layout to selection_layout, whose OK opens the episode
        // picker as a new window.
        key("DPAD_DOWN", "DPAD_DOWN");
        assertEquals(R.id.selection_layout, focus().getId());
        key("DPAD_CENTER");
        View popup = lastWindow();
        ViewGroup tabs = (ViewGroup) popup.findViewById(R.id.type_linearlayout);
        ViewGroup grid = (ViewGroup) popup.findViewById(R.id.gridlayout);
        assertEquals(2, tabs.getChildCount());
        // The 40 episodes are split into tabs of 35: tab 0 holds 1-35 (35 cells) and tab 1 holds
        // 36-40 (40 − 35 = 5 cells).
        assertEquals("1-35", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("36-40", ((TextView) tabs.getChildAt(1)).getText().toString());
        assertTrue(tabs.getChildAt(0).isFocused());
        assertEquals(35, grid.getChildCount());

        // Down moves to the 36-40 tab and the grid is rebuilt with its 5 cells.
        key("DPAD_DOWN");
        assertEquals(5, grid.getChildCount());
        key("DPAD_RIGHT");
        assertEquals("36", ((TextView) focus()).getText().toString());
        key("DPAD_CENTER");
        assertTrue(until(() -> driver.top() instanceof CartoonActivity));
        Intent i = driver.top().getIntent();
        assertEquals("dm1", i.getStringExtra("romid"));
        // videoid is the chosen episode and videoarr lists each later episode (37 to 40), every
        // one followed by ";".
        assertEquals("dm1_e36", i.getStringExtra("videoid"));
        assertEquals("dm1_e37;dm1_e38;dm1_e39;dm1_e40;", i.getStringExtra("videoarr"));
        // The cartoon record stores the zero-based index of the chosen episode: episode 36 is
        // saved as 35.
        assertEquals(35, TeaSDK.localDB.getVideoById("dm1").getDuration());

        // coming back to the cartoon later, play continues at the saved episode
        key("BACK", "BACK");
        CartoonDetailActivity again = detail("dm1");
        // The saved index 35 is shown again as episode 35 + 1 = 36.
        assertEquals("播放第36集", text(again, R.id.play_title));
    }

    @Test
    public void playerMeetsTheRefusedPlayLicenceAndStillAnswersKeys() throws Exception {
        home();
        detail("dm1");
        key("DPAD_DOWN");
        // One Down from episode_layout reaches the play button, which starts the saved episode,
        // here the first.
        assertEquals("播放第1集", ((TextView) focus().findViewById(R.id.play_title)).getText().toString());
        key("DPAD_CENTER");
        assertTrue(until(() -> driver.top() instanceof CartoonActivity));
        CartoonActivity p = (CartoonActivity) driver.top();
        Field f = CartoonActivity.class.getDeclaredField("mYoukuVideoPlayer");
        f.setAccessible(true);
        // no advert for videos in the stub: the player is built a second after the advert ends
        assertTrue(until(() -> get(f, p) != null));
        YoukuVideoPlayer player = (YoukuVideoPlayer) get(f, p);
        // The player holds the whole episode list, 40 entries.
        assertEquals(40, player.getVideoList().size());
        // 1.5 s are pumped so that the play attempt has settled before the state is checked.
        driver.pump(1500);
        // play() is refused (ERROR_APP_PERMISSION, which the screen does not show): nothing plays,
        // the spinner stays and no resume message comes
        assertFalse(PlayerManager.getInstance().getState() == PlayEvent.PE_STATE_PLAYING);
        assertEquals(View.VISIBLE, p.findViewById(R.id.progressbar).getVisibility());
        assertEquals("00:00:00", text(p, R.id.totaltime));
        assertNotEquals("继续您之前的观看进度播放", ShadowToast.getTextOfLatestToast());

        // OK shows the seek bar with the play icon; a second OK switches the icon to playstop.
        key("DPAD_CENTER");
        assertEquals(View.VISIBLE, p.findViewById(R.id.seekBarLayout).getVisibility());
        ImageView middle = (ImageView) p.findViewById(R.id.middleimage);
        assertEquals(R.drawable.play, shadowOf(middle.getDrawable()).getCreatedFromResId());
        key("DPAD_CENTER");
        assertEquals(R.drawable.playstop, shadowOf(middle.getDrawable()).getCreatedFromResId());

        // The first Back only toasts and keeps the player on top; the second one leaves it.
        key("BACK");
        assertEquals("再点一次退出视频播放", ShadowToast.getTextOfLatestToast());
        assertTrue(driver.top() == p);
        key("BACK");
        assertTrue(until(() -> driver.top() instanceof CartoonDetailActivity));
        // The duration log is posted asynchronously, so the test waits for a DM record.
        assertTrue(until(() -> record("videodurationlog", "type", "DM") != null));
        JSONObject log = record("videodurationlog", "type", "DM");
        assertEquals("dm1", log.getString("parameterid"));
        assertEquals("1", log.getString("screensize"));
        // the episode's position is kept (nothing played: 0 ms), and the player's result records the
        // cartoon's episode (the first: index 0)
        assertEquals(0, TeaSDK.localDB.getVideoById("dm1_e1").getDuration());
        // Both the episode record and the cartoon record are saved with 0: no playback position
        // for the episode and index 0 for the cartoon.
        assertEquals(0, TeaSDK.localDB.getVideoById("dm1").getDuration());
    }

    @Test
    public void upWaitsForThePlayerAndThenKeepsIt() throws Exception {
        home();
        detail("dm1");
        key("DPAD_DOWN", "DPAD_CENTER");
        assertTrue(until(() -> driver.top() instanceof CartoonActivity));
        CartoonActivity p = (CartoonActivity) driver.top();
        Field f = CartoonActivity.class.getDeclaredField("mYoukuVideoPlayer");
        f.setAccessible(true);
        // during the opening advert there is no player yet
        assertNull(get(f, p));
        // Up during the opening advert waits until the player exists; the next Up starts the
        // following episode.
        key("DPAD_UP");
        assertTrue(until(() -> get(f, p) != null));
        Object player = get(f, p);
        // the next episode plays in the same player once its advert ends
        key("DPAD_UP");
        driver.pump(2000);
        // assertSame shows that the next episode reuses the player instance rather than building a
        // new one.
        assertSame(player, get(f, p));
    }

    @Test
    public void aLoopingAdvertClosedByAKeyStartsThePlayer() throws Exception {
        // The video advert position is replaced with a single image advert of duration 1 and max
        // 1000, so it keeps showing until a key closes it.
        StubServer.data("ads").getJSONObject("positions").put(SDKConstants.ADVERT_VIDEO, new JSONObject(
                "{\"adlist\": [{\"adid\": \"ad7\", \"logid\": \"log7\", \"logdate\": \"2016-05-01 00:00:00\","
                        + " \"mtype\": 7, \"duration\": 1, \"url\": \"http://127.0.0.1:18080/img/ad_start.png\"}],"
                        + " \"totalduration\": 1, \"focus\": 0, \"max\": 1000}"));
        home();
        detail("dm1");
        key("DPAD_DOWN", "DPAD_CENTER");
        assertTrue(until(() -> driver.top() instanceof CartoonActivity));
        CartoonActivity p = (CartoonActivity) driver.top();
        // The advert's window takes the focus from the player screen's decor view, which shows
        // that the advert is up before OK is pressed.
        assertTrue(until(() -> AppDriver.focusedWindow() != p.getWindow().getDecorView()));
        key("DPAD_CENTER");
        Field f = CartoonActivity.class.getDeclaredField("mYoukuVideoPlayer");
        f.setAccessible(true);
        assertTrue(until(() -> get(f, p) != null));
    }

    private CartoonDetailActivity detail(String mrid) {
        // The detail screen is opened directly with ctype DM, and the helper waits until its
        // content is visible and a view holds the focus.
        CartoonDetailActivity d = open(CartoonDetailActivity.class, "mrid", mrid, "ctype", "DM");
        assertTrue(until(() -> d.findViewById(R.id.content_layout).getVisibility() == View.VISIBLE));
        assertNotNull(focus());
        return d;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * IllegalAccessException is checked, so it is wrapped in an unchecked exception so that the
     * lambdas passed to until can call this.
     */
    private static Object get(Field f, Object o) {
        try {
            return f.get(o);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
