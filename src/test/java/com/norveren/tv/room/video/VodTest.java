/*
 * Covers video on demand: the type table and its ranking, the simple type row, the detail with its
 * preview and room list, and the full-screen player. A saved position in the local database is
 * resumed by the preview and the player, and a new position is saved whenever a room is left. The
 * detail hands focus to its list a second after the list arrives, so the tests call listSettles
 * before sending keys. Duration logs tell the preview (screensize "0") from full-screen play
 * ("1"). After each test, statics left by the live room are cleared.
 */
package com.norveren.tv.room.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.evveRo.Client.evveRoClient;
import com.norveren.sdk.TeaSDK;
import com.norveren.sdk.model.HistoryVideo;
import com.norveren.sdk.model.Video;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.stub.StubServer;
import com.norveren.tv.room.AppDriver;
import com.norveren.tv.room.R;
import com.norveren.tv.room.TRoomActivity;
import com.norveren.tv.room.activity.DBActivity;
import com.norveren.tv.room.activity.DBDetailActivity;
import com.norveren.tv.room.activity.DBTableActivity;
import com.norveren.tv.room.activity.DBTableSimpleActivity;
import com.norveren.tv.room.activity.LiveRoomActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Video on demand: the type table and row, the detail with its preview, and the full-screen player. */
public class VodTest extends VideoTest {

    @After
    public void forgetTheLiveRoom() {
        // the live room opened from the list keeps its chat client and words in statics
        SDKConstants.danmuKeyArray = null;
        evveRoClient.getInstance().StopChatClient();
    }

    @Test
    public void tableShowsTheFocusedTypeAndTheRankingAndOpensTheDetail() throws Exception {
        home();
        DBTableActivity t = open(DBTableActivity.class, "mrid", "vt1", "ctype", "DBT");
        RecyclerView grid = (RecyclerView) t.findViewById(R.id.recyclerView);
        // The grid loads asynchronously with the first type's three items, next to three type
        // tabs.
        assertTrue(until(() -> grid.getChildCount() == 3));
        assertEquals(3, ((ViewGroup) t.findViewById(R.id.type_linearlayout)).getChildCount());
        assertTrue(AppDriver.screenText().contains("排行榜"));
        assertTrue(AppDriver.screenText().contains("科幻片"));

        // Each DOWN moves to the next type tab and reloads the grid: two items for the second,
        // seven for the third.
        key("DPAD_DOWN");
        assertTrue(until(() -> grid.getChildCount() == 2 && AppDriver.screenText().contains("都市剧")));
        key("DPAD_DOWN");
        assertTrue(until(() -> grid.getChildCount() == 7));
        assertTrue(AppDriver.screenText().contains("动作片 · 孤胆英雄"));
        key("DPAD_RIGHT", "DPAD_UP");
        // The content description joins type id, ctype, a number and room id with ';'; the focused
        // item is the ranked room v5 of type vt_action.
        assertEquals("vt_action;DBT;0;v5", focus().getContentDescription().toString());
        key("DPAD_CENTER");
        assertTrue(until(() -> driver.top() instanceof DBDetailActivity));
        DBDetailActivity d = (DBDetailActivity) driver.top();
        assertEquals("vt_action", d.getIntent().getStringExtra("mrid"));
        assertEquals("v5", d.getIntent().getStringExtra("roomid"));
        // the ranked room is the one shown, the type's rooms are listed
        assertTrue(until(() -> "孤胆英雄".equals(text(d, R.id.gamename))));
        assertEquals(2, ((ListView) d.findViewById(R.id.lv_channel)).getCount());
    }

    @Test
    public void rowOpensTheDetailOfItsType() throws Exception {
        home();
        DBTableSimpleActivity s = open(DBTableSimpleActivity.class, "mrid", "vt1", "ctype", "DBT");
        RecyclerView row = (RecyclerView) s.findViewById(R.id.recyclerView);
        assertTrue(until(() -> row.getChildCount() == 3));
        assertEquals("点播", text(s, R.id.title));
        assertTrue(focus().getContentDescription().toString().startsWith("vt_movie;DBT;"));
        key("DPAD_RIGHT");
        assertTrue(focus().getContentDescription().toString().startsWith("vt_series;DBT;"));
        key("DPAD_CENTER");
        assertTrue(until(() -> driver.top() instanceof DBDetailActivity));
        DBDetailActivity d = (DBDetailActivity) driver.top();
        assertTrue(until(() -> "家有儿女".equals(text(d, R.id.gamename))));
        assertEquals("剧集", text(d, R.id.title));
    }

    @Test
    public void detailResumesThePreviewAndARecommendationOpensItsScreen() throws Exception {
        home();
        // A saved position of 20000 ms for v1, which the preview must resume from.
        TeaSDK.localDB.saveVideo(new Video("v1", 20000));
        DBDetailActivity d = open(DBDetailActivity.class, "mrid", "vt1", "ctype", "DBT");
        VideoView preview = (VideoView) d.findViewById(R.id.poster_video);
        assertTrue(until(() -> shadowOf(preview).getVideoURIString() != null));
        // The preview streams from the stub server.
        assertEquals(StubServer.BASE + "/files/v1.mp4", shadowOf(preview).getVideoURIString());
        assertEquals("城市之光", text(d, R.id.gamename));
        assertEquals("点播", text(d, R.id.title));
        assertEquals(4, ((ListView) d.findViewById(R.id.lv_channel)).getCount());
        // recommended types (one of each depth) and the commodity
        assertEquals(3, ((ViewGroup) d.findViewById(R.id.zb_content)).getChildCount());
        assertEquals(1, ((ViewGroup) d.findViewById(R.id.zb_contentmodi)).getChildCount());
        // Opening the detail logs a browse of its type.
        assertNotNull(record("saveuserbrowsevideotypelog", "videotypeid", "vt1"));

        prepare(preview);
        assertEquals(20000, preview.getCurrentPosition());
        // The resume toast is shown because a saved position was found.
        assertEquals("继续您之前的观看进度播放", ShadowToast.getTextOfLatestToast());
        assertTrue(until(() -> d.findViewById(R.id.lv_channel).hasFocus()));
        // Waiting here keeps the delayed focus step from taking focus from the keys below.
        listSettles();

        // a recommended type opens the screen of its depth (here 2: the type table)
        key("DPAD_RIGHT", "DPAD_RIGHT", "DPAD_DOWN", "DPAD_LEFT");
        // The last field of the description is the depth, which chooses the screen to open.
        assertEquals("2;vt1;DBT;2", focus().getContentDescription().toString());
        key("DPAD_CENTER");
        assertTrue(until(() -> driver.top() instanceof DBTableActivity));
        assertEquals("vt1", driver.top().getIntent().getStringExtra("mrid"));
    }

    @Test
    public void detailSwitchesRoomsOpensTheLiveRoomAndLogsOnBack() throws Exception {
        home();
        DBDetailActivity d = open(DBDetailActivity.class, "mrid", "vt1", "ctype", "DBT");
        VideoView preview = (VideoView) d.findViewById(R.id.poster_video);
        ListView list = (ListView) d.findViewById(R.id.lv_channel);
        assertTrue(until(() -> shadowOf(preview).getVideoURIString() != null));
        prepare(preview);
        assertTrue(until(() -> list.hasFocus()));
        listSettles();
        // This position is what leaving the room must save.
        preview.seekTo(15000);

        // leaving a room logs the time spent in it and keeps its position
        key("DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN", "DPAD_CENTER");
        assertTrue(until(() -> "点播直播间".equals(text(d, R.id.gamename))));
        assertEquals(15000, TeaSDK.localDB.getVideoById("v1").getDuration());
        assertTrue(until(() -> record("videodurationlog", "parameterid", "v1") != null));
        assertEquals("DB", record("videodurationlog", "parameterid", "v1").getString("type"));

        // the live room of the list: its poster opens the live room
        prepare(preview);
        key("DPAD_RIGHT");
        assertEquals(R.id.poster_layout, focus().getId());
        key("DPAD_CENTER");
        assertTrue(until(() -> driver.top() instanceof LiveRoomActivity));
        assertEquals("vr1", driver.top().getIntent().getStringExtra("mrid"));
        // The live room is finished directly, which returns to the detail without a key.
        driver.top().finish();
        assertTrue(until(() -> driver.top() == d));
        // back on the detail, its list takes the focus again a second later
        driver.pump(1200);

        // BACK closes the detail and logs the live room with screensize "0", since its time was
        // spent in the preview.
        key("BACK");
        assertTrue(until(() -> d.isFinishing()));
        assertTrue(until(() -> record("videodurationlog", "type", "ZB") != null));
        assertEquals("0", record("videodurationlog", "type", "ZB").getString("screensize"));
        assertEquals("vr1", record("videodurationlog", "type", "ZB").getString("parameterid"));
    }

    @Test
    public void backBeforeTheListSettlesLeavesTheDetail() throws Exception {
        // home returns the home activity, which must be on top again at the end.
        TRoomActivity h = home();
        DBDetailActivity d = open(DBDetailActivity.class, "mrid", "vt1", "ctype", "DBT");
        assertTrue(until(() -> "城市之光".equals(text(d, R.id.gamename))));
        // BACK comes before the list has settled; the delayed step that follows must not bring the
        // detail back or start anything.
        key("BACK");
        assertTrue(until(() -> d.isFinishing()));
        listSettles();
        assertTrue(driver.top() == h);
    }

    @Test
    public void playerResumesPausesSeeksAndSavesPositionAndHistory() throws Exception {
        home();
        TeaSDK.localDB.saveVideo(new Video("v1", 20000));
        DBDetailActivity d = open(DBDetailActivity.class, "mrid", "vt1", "ctype", "DBT");
        VideoView preview = (VideoView) d.findViewById(R.id.poster_video);
        assertTrue(until(() -> shadowOf(preview).getVideoURIString() != null));
        prepare(preview);
        listSettles();
        // The preview position of 25000 ms is saved when the player opens, and the player resumes
        // from it.
        preview.seekTo(25000);
        key("DPAD_RIGHT", "DPAD_CENTER");
        assertTrue(until(() -> driver.top() instanceof DBActivity));
        DBActivity p = (DBActivity) driver.top();
        // savegtypeid carries the video's type into the player.
        assertEquals("vt1", p.getIntent().getStringExtra("savegtypeid"));
        assertEquals(25000, TeaSDK.localDB.getVideoById("v1").getDuration());
        VideoView video = (VideoView) p.findViewById(R.id.video);
        // no video advert in the stub: playback is set up a second after the advert ends
        assertTrue(until(() -> shadowOf(video).getVideoURIString() != null));
        assertEquals(StubServer.BASE + "/files/v1.mp4", shadowOf(video).getVideoURIString());
        prepare(video);
        assertEquals(25000, video.getCurrentPosition());
        assertTrue(video.isPlaying());
        // The total time comes from the stub's 60-second video.
        assertEquals("00:01:00", text(p, R.id.totaltime));

        // DPAD_CENTER pauses and shows the play icon; a second press resumes.
        key("DPAD_CENTER");
        assertTrue(!video.isPlaying());
        ImageView middle = (ImageView) p.findViewById(R.id.middleimage);
        assertEquals(R.drawable.play, shadowOf(middle.getDrawable()).getCreatedFromResId());
        key("DPAD_CENTER");
        assertTrue(video.isPlaying());
        SeekBar bar = (SeekBar) p.findViewById(R.id.seekbar);
        // The bar is set to the current position, so the 3000 ms seek steps start from 25000:
        // RIGHT gives 28000, two LEFTs give 22000.
        bar.setProgress(video.getCurrentPosition());
        key("DPAD_RIGHT");
        assertEquals(25000 + 3000, video.getCurrentPosition());
        key("DPAD_LEFT", "DPAD_LEFT");
        assertEquals(25000 - 3000, video.getCurrentPosition());

        // The first BACK only shows the toast; the second returns to the detail.
        key("BACK");
        assertEquals("再点一次退出视频播放", ShadowToast.getTextOfLatestToast());
        key("BACK");
        assertTrue(until(() -> driver.top() == d));
        // Leaving saves the last position: 25000 + 3000 - 6000 = 22000.
        assertEquals(22000, TeaSDK.localDB.getVideoById("v1").getDuration());
        // Watching also added one this-week history entry with the video's name, type and ctype.
        List<HistoryVideo> week = TeaSDK.localDB.getHistoryVideoByWeek();
        assertEquals(1, week.size());
        assertEquals("v1", week.get(0).getId());
        assertEquals("城市之光", week.get(0).getName());
        assertEquals("vt1", week.get(0).getGtypeid());
        assertEquals("DBT", week.get(0).getCtype());
        // Full-screen play logs screensize "1", which tells this log from the preview's.
        assertTrue(until(() -> record("videodurationlog", "screensize", "1") != null));
        JSONObject log = record("videodurationlog", "screensize", "1");
        assertEquals("DB", log.getString("type"));
        assertEquals("v1", log.getString("parameterid"));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * DBDetailActivity selects its list's room and gives the list focus a second after the list comes
     * (addRatioList); a key sent before then may lose its focus to it.
     */
    private void listSettles() {
        // 1200 ms is past the one-second delay, so the list's focus step has run.
        driver.pump(1200);
    }
}
