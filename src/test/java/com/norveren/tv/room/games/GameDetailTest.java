/*
 * Drives a game's detail screen by key presses and checks what it shows and what it sends. It
 * covers the fields and rating of g1, a score given through the rating dialog, the video and
 * screenshot screens, a recommended game, and an entry from another app by content id. Each test
 * opens the detail through GamesTest.detail, moves focus with press and reads the top activity's
 * shown text with text(). Server calls are read back by name from StubServer.records. The steps
 * must stay in order, because each press moves focus from where the previous one left it.
 */
package com.norveren.tv.room.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.VideoView;

import com.norveren.stub.StubServer;
import com.norveren.tv.room.AppDriver;
import com.norveren.tv.room.R;
import com.norveren.tv.room.activity.AppDetailActivity;
import com.norveren.tv.room.activity.AppDetailSenceActivity;
import com.norveren.tv.room.activity.CibnInterface;
import com.norveren.tv.room.activity.MovieOpenActivity;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

/** The game detail: its fields, scoring, screenshots, video and recommendations. */
public class GameDetailTest extends GamesTest {

    /**
     * Waits for the named game's text as well as for the shown content, so field checks never run
     * against a half-filled layout.
     */
    private AppDetailActivity detail(String gid, String name) {
        AppDetailActivity a = detail(gid);
        assertTrue(until(() -> text().contains(name)));
        return a;
    }

    @Test
    public void showsTheGameAndAScoreChangesTheShownRating() {
        AppDetailActivity a = detail("g1", "极速赛车");
        String text = text();
        // Each expected text is searched in all shown text of the top activity, and the failure
        // message carries that whole text so a miss shows what was on screen.
        for (String s : new String[] {"下载游戏", "评分", "( 3人 )", "游戏类型 : 赛车", "游戏版本 : 1.2.0", "应用大小 : 10.00MB",
                "开发商： 示例游戏工作室", "发行商： 示例出版社", "小编推荐", "操作简单，画面流畅，适合全家一起玩。",
                "驾驶跑车在城市赛道上飞驰，体验极致速度。", "游戏视频", "游戏截图", "推荐游戏", "赛道狂飙", "欢乐斗地主", "街头篮球"}) {
            assertTrue(s + " in\n" + text, text.contains(s));
        }
        // 4.0 stars is 8 out of 10 averaged over the 3 votes shown, which is the base the average
        // after scoring is computed from.
        RatingBar rating = (RatingBar) a.findViewById(R.id.start);
        assertEquals(4.0f, rating.getRating(), 0.01);
        ImageView mode = (ImageView) a.findViewById(R.id.model_image);
        // shadowOf reports the resource id the drawable was built from, so this pins the exact
        // mode icon rather than just a non-null image.
        assertEquals(R.drawable.xbox_block_mode_shoubing_yaokongqi, shadowOf(mode.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, a.findViewById(R.id.video_layout).getVisibility());

        // Focus starts on the download button, and one DPAD_DOWN reaches the score row. Centre
        // opens the rating dialog in its own window, which is why the dialog is looked up through
        // focusedWindow rather than through the activity.
        assertEquals(R.id.download_layout, focus().getId());
        press("DPAD_DOWN");
        assertEquals(R.id.point_layout, focus().getId());
        press("DPAD_CENTER");
        assertTrue(AppDriver.focusedWindow().findViewById(R.id.sixlayout).isShown());
        // focus is set on ★★★★★ before the dialog is shown, yet this host (touch mode off) leaves the
        // first row focused: to ★ from either
        for (int i = 0; i < 5 && focus().getId() != R.id.twolayout; i++) {
            // From onelayout a down reaches twolayout, and from the last row ups walk back; the
            // bound of 5 makes a dialog that never reaches twolayout fail the assert below instead
            // of looping forever.
            press(focus().getId() == R.id.onelayout ? "DPAD_DOWN" : "DPAD_UP");
        }
        assertEquals(R.id.twolayout, focus().getId());
        // Choosing twolayout scores 2, so the vote count goes from 3 to 4 and exactly one
        // commentgames request must carry gamestar 2 and gameid g1.
        press("DPAD_CENTER");
        assertTrue(until(() -> text().contains("( 4人 )")));
        List<JSONObject> sent = StubServer.records("commentgames");
        assertEquals(1, sent.size());
        assertEquals("2", sent.get(0).optString("gamestar"));
        assertEquals("g1", sent.get(0).optString("gameid"));
        // (8 * 3 + 2) / 4 = 6.5 out of 10: 3.25 stars, shown in half stars
        assertEquals(3.5f, rating.getRating(), 0.01);
    }

    @Test
    public void screenshotsVideoAndARecommendationOpenTheirScreens() {
        // Two rights from the download button reach the video tile. Centre opens MovieOpenActivity
        // playing the file from the local server, and BACK must return to this same detail
        // instance.
        AppDetailActivity a = detail("g1", "极速赛车");
        press("DPAD_RIGHT", "DPAD_RIGHT");
        assertEquals(R.id.video_layout, focus().getId());
        press("DPAD_CENTER");
        assertTrue(until(() -> driver.top() instanceof MovieOpenActivity));
        VideoView video = (VideoView) driver.top().findViewById(R.id.video);
        assertEquals("http://127.0.0.1:18080/files/movie.mp4", shadowOf(video).getVideoURIString());
        assertTrue(video.isPlaying());
        press("BACK");
        assertTrue(until(() -> driver.top() == a));

        // Focus comes back to the video tile; from there right reaches the first screenshot and
        // down the second.
        assertEquals(R.id.video_layout, focus().getId());
        press("DPAD_RIGHT");
        assertEquals(R.id.sence_one_layout, focus().getId());
        press("DPAD_DOWN");
        assertEquals(R.id.sence_two_layout, focus().getId());
        press("DPAD_CENTER");
        assertTrue(until(() -> driver.top() instanceof AppDetailSenceActivity));
        // The gallery opens on the chosen screenshot, the second of three; right moves to 3, and
        // two lefts go back to 1.
        assertEquals("2 / 3", counter());
        press("DPAD_RIGHT");
        assertEquals("3 / 3", counter());
        press("DPAD_LEFT", "DPAD_LEFT");
        assertEquals("1 / 3", counter());
        press("BACK");
        assertTrue(until(() -> driver.top() == a));

        // The first recommendation is focused directly instead of by key path. Centre must open a
        // new AppDetailActivity whose mrid extra is g2.
        View first = ((android.view.ViewGroup) a.findViewById(R.id.game_content)).getChildAt(0);
        first.findViewById(R.id.content_layout).requestFocus();
        press("DPAD_CENTER");
        assertTrue(until(() -> driver.top() != a && driver.top() instanceof AppDetailActivity));
        AppDetailActivity other = (AppDetailActivity) driver.top();
        assertEquals("g2", other.getIntent().getStringExtra("mrid"));
        // Waits on both the shown content and the recommendation section's text, since the new
        // detail loads its own game.
        assertTrue(until(() -> shown(other) && text().contains("TBG推荐")));
    }

    @Test
    public void anotherAppOpensAGamesDetailByItsId() {
        // Sets the density first, because this entry does not go through tile().
        screen();
        // CibnInterface takes a query-style param string. nodeType=detail with contentId=g2 must
        // open g2's detail and finish the entry activity.
        CibnInterface entry = open(CibnInterface.class, "param", "viewType=1&returnType=0&nodeType=detail&contentId=g2");
        assertTrue(until(() -> driver.top() instanceof AppDetailActivity));
        assertTrue(entry.isFinishing());
        AppDetailActivity a = (AppDetailActivity) driver.top();
        assertTrue(until(() -> shown(a)));
        assertTrue(text().contains("欢乐斗地主") && text().contains("投票") && text().contains("TBG推荐"));
    }

    /**
     * Joins current index, separator and total from the top window, e.g. "2 / 3".
     */
    private String counter() {
        View top = driver.top().getWindow().getDecorView();
        return text(top, R.id.currentIndex) + " " + text(top, R.id.fuhao) + " " + text(top, R.id.total_pager);
    }
}
