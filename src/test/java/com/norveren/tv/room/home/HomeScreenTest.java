/*
 * Drives the home screen (TRoomActivity) end to end through AppDriver against StubServer data and
 * checks what it shows and does: tabs and tiles built from the stored categories, D-pad focus
 * moves, tile clicks and the page-view record they post, the exit popup, restart through the
 * loading screen, a sync message that rebuilds one page, the lottery and the phone entry. Tests
 * that change stub data do it before the home screen is started, because the screen reads that
 * data as it is built. The static helpers at the end read state from the view tree: focusedTile
 * gives the focused tile's description, tileViews gives a page's tiles and pageItems gives the
 * pages in tab order.
 */
package com.norveren.tv.room.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.norveren.sdk.TeaSDK;
import com.norveren.sdk.model.Category;
import com.norveren.sdk.model.Module;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.stub.StubServer;
import com.norveren.tv.room.AppDriver;
import com.norveren.tv.room.AppLoadActivity;
import com.norveren.tv.room.AppTest;
import com.norveren.tv.room.MRefreshService;
import com.norveren.tv.room.R;
import com.norveren.tv.room.TRoomActivity;
import com.norveren.tv.room.activity.LotteryActivity;
import com.norveren.tv.room.activity.PhoneActivity;
import com.norveren.tv.room.activity.TopicActivity;
import com.norveren.tv.room.fragment.TRoomFragmentItem;
import com.norveren.tv.room.viewpagerindicator.TabPageIndicator;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The home screen from the start: tabs, tiles, tile clicks, Back, the sync topic, the lottery check. */
public class HomeScreenTest extends AppTest {

    @Test
    public void tabsAndTilesFollowTheCategories() throws Exception {
        // The categories are changed in place in the stub's data, so the edits below reach the
        // home screen only because it is started after them.
        JSONArray cats = StubServer.data("home").getJSONArray("categories");
        // the focused start tab comes after a category that has no page (actiontype 1)
        StubServer.find(cats, "cid", "home_rec").put("isfocus", "0");
        StubServer.find(cats, "cid", "home_game").put("isfocus", "1");
        TRoomActivity home = focusedHome();

        // optInt gives 0 for a missing actiontype, so a category without that key counts as a page
        // here; only an explicit actiontype of 1 is left out.
        List<JSONObject> pages = new ArrayList<>();
        for (int i = 0; i < cats.length(); i++) {
            if (cats.getJSONObject(i).optInt("actiontype") != 1) {
                pages.add(cats.getJSONObject(i));
            }
        }
        List<TRoomFragmentItem> items = pageItems(home);
        // Each page category must give exactly one fragment; with the pages sorted by
        // positionindex, index i lines up tab i, fragment i and category i.
        assertEquals(pages.size(), items.size());
        for (int i = 0; i < pages.size(); i++) {
            JSONObject c = pages.get(i);
            TabPageIndicator.TabView tab = home.mTabIndicator.getTabView(i);
            assertEquals(c.getString("name"), tab.getText().toString());
            TRoomFragmentItem item = items.get(i);
            assertEquals(c.getString("cid"), item.category.getCid());
            List<View> titles = AppDriver.findAll(item.getView(), TextView.class);
            // All TextViews of the page are joined with a trailing "|", so the check below holds
            // only if the first one equals the label exactly, not merely starts with it: label
            // "推荐" passes with "推荐|..." and fails with "推荐专区|...".
            String shown = "";
            for (View t : titles) {
                shown += ((TextView) t).getText() + "|";
            }
            assertTrue(shown, shown.startsWith(c.getString("label") + "|"));
            JSONArray tiles = c.getJSONArray("tiles");
            List<View> blocks = tileViews(item.getView());
            // Each tile is one child of root_framelayout, so the child count must equal the
            // category's tile count, and titles are compared in the order the tiles were added.
            assertEquals(tiles.length(), blocks.size());
            for (int k = 0; k < tiles.length(); k++) {
                assertEquals(tiles.getJSONObject(k).getString("title"), text(blocks.get(k), R.id.desc_left));
            }
            // the tile's image takes its size from the template's bgimage, scaled to the screen
            Matcher m = Pattern.compile("<bgimage width=\"(\\d+)\" height=\"(\\d+)\"").matcher(item.category.getTemplate());
            assertTrue(m.find());
            View image = blocks.get(0).findViewById(R.id.bgimage);
            // The cast truncates the scaled size, so with an illustrative width of 300 and a rate
            // of 0.667 the expected width is 200 (200.1 cut down), not a rounded value.
            assertEquals((int) (Integer.parseInt(m.group(1)) * SDKConstants.rateWidth), image.getLayoutParams().width);
            assertEquals((int) (Integer.parseInt(m.group(2)) * SDKConstants.rateHeight), image.getLayoutParams().height);
        }
        // Tab 1 is the category whose isfocus was set, so it must start out selected and its first
        // tile must hold the focus.
        assertEquals("游戏", home.mTabIndicator.getTabView(1).getText().toString());
        assertTrue(home.mTabIndicator.getTabView(1).isSelected());
        assertEquals("全部游戏", focusedTile());
    }

    @Test
    public void dpadMovesAcrossTilesAndTabsWithAnimationAndSound() {
        TRoomActivity home = focusedHome();
        assertEquals("精品专题", focusedTile());
        // Sounds played so far are cleared, so the check below sees only the sound from the next
        // key press.
        shadowOf(home.sp).clearPlayed();
        driver.key("DPAD_RIGHT");
        assertEquals("游戏合集", focusedTile());
        // the focused tile shows its caption (animated in), the one left hides it again
        List<View> tiles = tileViews(pageItems(home).get(0).getView());
        // Tiles are listed in the order they were added, so index 2 is the tile that just took the
        // focus and index 0 is the start tile it left.
        assertEquals(View.VISIBLE, tiles.get(2).findViewById(R.id.desc_bg_layout).getVisibility());
        assertEquals(View.INVISIBLE, tiles.get(0).findViewById(R.id.desc_bg_layout).getVisibility());
        assertTrue(shadowOf(home.sp).wasResourcePlayed(R.raw.shengyin7));

        driver.key("DPAD_UP");
        // Up from a tile moves the focus to the first tab; the next Right moves it to tab 1.
        assertEquals(home.mTabIndicator.getTabView(0), AppDriver.focusedWindow().findFocus());
        driver.key("DPAD_RIGHT");
        assertEquals(home.mTabIndicator.getTabView(1), AppDriver.focusedWindow().findFocus());
        // A tab is only checked as selected after 700 ms have been pumped, because the page does
        // not switch at the moment the tab takes the focus.
        driver.pump(700);
        assertTrue(home.mTabIndicator.getTabView(1).isSelected());
        driver.key("DPAD_DOWN");
        // Down from tab 1 lands on that page's start tile.
        assertEquals("全部游戏", focusedTile());
    }

    @Test
    public void okOnATileOpensItsScreenAndRecordsThePageView() throws Exception {
        focusedHome();
        assertEquals("精品专题", focusedTile());
        driver.key("DPAD_CENTER");
        // until polls until the condition holds, because the new screen is started asynchronously.
        assertTrue(until(() -> driver.top() instanceof TopicActivity));
        Intent intent = driver.top().getIntent();
        assertEquals("topic1", intent.getStringExtra("mrid"));
        assertEquals("P", intent.getStringExtra("ctype"));
        assertEquals("精品专题", intent.getStringExtra("label"));
        // The page view is posted to the stub asynchronously, so the test waits for the first
        // record before reading it.
        assertTrue(until(() -> !StubServer.records("pageview").isEmpty()));
        JSONObject view = StubServer.records("pageview").get(0);
        assertEquals("home_rec", view.getString("pageid"));
        // The viewid is the page id followed by "_0" for the start tile that was clicked.
        assertEquals("home_rec_0", view.getString("viewid"));
        assertEquals("推荐", view.getString("pagename"));
        assertEquals("精品专题", view.getString("viewname"));
        assertEquals("topic1", view.getString("mrid"));
    }

    @Test
    public void aTileWithoutActionToasts() {
        TRoomActivity home = focusedHome();
        List<TRoomFragmentItem> items = pageItems(home);
        View block = null;
        // The last page is searched for the tile with this description; if several match, the last
        // one wins.
        for (View b : tileViews(items.get(items.size() - 1).getView())) {
            if ("敬请期待".equals(text(b, R.id.desc_left))) {
                block = b;
            }
        }
        block.findViewById(R.id.bg_layout).performClick();
        assertEquals("此页面正在改版，敬请期待!", ShadowToast.getTextOfLatestToast());
        // 300 ms are pumped so that any screen the click might start would appear; the home screen
        // still on top shows that the click only toasts.
        driver.pump(300);
        assertTrue(driver.top() instanceof TRoomActivity);
    }

    @Test
    public void everyTileActionIsADeclaredScreen() throws Exception {
        TRoomActivity home = focusedHome();
        int actions = 0;
        // The modules come from the local database the home screen was built from, so every action
        // the tiles can start is checked.
        for (Category c : TeaSDK.localDB.getCategorys()) {
            for (Module m : c.getModuleList()) {
                if (!m.getAction().isEmpty()) {
                    // Class.forName throws when the action names no class, and the test then fails
                    // through its throws clause; a class that is not an Activity fails the
                    // assertion.
                    assertTrue(m.getAction(), Activity.class.isAssignableFrom(Class.forName(m.getAction())));
                    // resolveActivity returns null unless the activity is declared in the app's
                    // manifest, so this catches actions that would crash when clicked.
                    assertNotNull(m.getAction(), home.getPackageManager().resolveActivity(
                            new Intent().setClassName(home, m.getAction()), 0));
                    actions++;
                }
            }
        }
        // A lower bound on the count keeps the loop from passing when few or no modules were
        // loaded.
        assertTrue(actions > 25);
    }

    @Test
    public void backOpensTheExitPopupWhoseBackClosesItAndExitEnds() {
        TRoomActivity home = focusedHome();
        // The window count is taken first, because the popup is shown as one more window on top.
        int windows = AppDriver.windows().size();
        driver.key("BACK");
        assertEquals(windows + 1, AppDriver.windows().size());
        View popup = AppDriver.focusedWindow();
        assertTrue(AppDriver.screenText().contains("您真的要退出游戏茶餐厅吗？"));
        // The popup opens with the focus on two_layout, and OK on it closes the popup and leaves
        // the home screen running.
        assertEquals(R.id.two_layout, popup.findFocus().getId());
        driver.key("DPAD_CENTER");
        driver.pump(300);
        assertEquals(windows, AppDriver.windows().size());
        assertTrue(driver.top() == home && !home.isFinishing());

        driver.key("BACK");
        // Left moves the focus to one_layout, whose OK exits the app.
        driver.key("DPAD_LEFT");
        assertEquals(R.id.one_layout, AppDriver.focusedWindow().findFocus().getId());
        // exitStatus runs the key press and yields the status it exits with; 0 is expected, and
        // the activity is then finishing.
        assertEquals(Integer.valueOf(0), exitStatus(() -> driver.key("DPAD_CENTER")));
        assertTrue(home.isFinishing());
    }

    @Test
    public void homeInAProcessWithoutTheScreenSetUpRestartsThroughTheLoadingScreen() {
        int width = SDKConstants.SCREEN_WIDTH;
        // A zero screen width stands for a process in which the screen sizes were never measured;
        // the home screen then exits and restarts.
        SDKConstants.SCREEN_WIDTH = 0;
        try {
            assertEquals(Integer.valueOf(0), exitStatus(() -> driver.start(new Intent(AppDriver.app(), TRoomActivity.class))));
        } finally {
            // The width is restored in finally so that later tests keep the measured size even
            // when the assertion fails.
            SDKConstants.SCREEN_WIDTH = width;
        }
        assertTrue(until(() -> driver.top() instanceof AppLoadActivity));
    }

    @Test
    public void aSyncMessageRebuildsItsPage() throws Exception {
        TRoomActivity home = focusedHome();
        MRefreshService service = null;
        // The running MRefreshService is taken from the services the driver started; if several
        // match, the last one is used.
        for (android.app.Service s : driver.services) {
            if (s instanceof MRefreshService) {
                service = (MRefreshService) s;
            }
        }
        // client is private, so reflection reads it to learn when the MQTT connection is up.
        Field f = MRefreshService.class.getDeclaredField("client");
        f.setAccessible(true);
        MqttClient client = (MqttClient) f.get(service);
        // The test waits for the connection, because a message published before it exists would
        // not reach the service.
        assertTrue(until(client::isConnected));
        TRoomFragmentItem games = pageItems(home).get(1);
        // Page 1 (the games page) has 4 tiles before the sync message.
        assertEquals(4, tileViews(games.getView()).size());

        // Opening and closing the stream is enough to make the stub publish a tile for home_game;
        // the title is percent-encoded UTF-8 in the query.
        new URL(StubServer.BASE + "/stub/hometile?cid=home_game&title=%E6%96%B0%E6%B8%B8%E6%88%8F&action=AppDetailActivity&ctype=G&mrid=g3")
                .openStream().close();
        // The page is rebuilt asynchronously after the message, so the test waits until its tile
        // count changes from 4.
        assertTrue(until(() -> tileViews(games.getView()).size() != 4));
        List<View> tiles = tileViews(games.getView());
        assertEquals(5, tiles.size());
        assertEquals("新游戏", text(tiles.get(4), R.id.desc_left));
        // After the rebuild the label frame holds one TextView, so rebuilding the page does not
        // add a second label.
        assertEquals(1, AppDriver.findAll(games.getView().findViewById(R.id.label_framelayout), TextView.class).size());
    }

    @Test
    public void aJoinedLotteryOpensOnArrival() throws Exception {
        StubServer.data("startup").getJSONObject("lottery").put("isjoin", "1");
        // Starting from the launcher intent runs the startup flow, which reads the lottery flag
        // set above.
        driver.start(AppDriver.launcherIntent());
        assertTrue(until(() -> driver.top() instanceof LotteryActivity));
    }

    @Test
    public void thePhoneEntryOpensThePhoneScreen() {
        TRoomActivity home = focusedHome();
        // image_one_layout stays invisible on the home screen, while the phone entry next to it
        // can be clicked.
        assertEquals(View.INVISIBLE, home.findViewById(R.id.image_one_layout).getVisibility());
        home.findViewById(R.id.image_phone_layout).performClick();
        assertTrue(until(() -> driver.top() instanceof PhoneActivity));
    }

    /** The home screen as a new user reaches it, once its start tile has focus. */
    private TRoomActivity focusedHome() {
        TRoomActivity home = home();
        // focusedTile returns null until a tile holds the focus, so this waits for the screen to
        // finish building its start page.
        assertTrue(until(() -> focusedTile() != null));
        return home;
    }

    /** The description of the tile that has focus, or null. */
    static String focusedTile() {
        View f = AppDriver.focusedWindow().findFocus();
        // Only a focused bg_layout counts as a tile; its description is read from its parent, the
        // tile's block view.
        return f == null || f.getId() != R.id.bg_layout ? null : text((View) f.getParent(), R.id.desc_left);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The tiles (MainBlock views) of a page, in the order they were added. */
    static List<View> tileViews(View page) {
        List<View> out = new ArrayList<>();
        // The tiles are the direct children of root_framelayout; other views on the page are not
        // counted.
        android.view.ViewGroup root = page.findViewById(R.id.root_framelayout);
        for (int i = 0; i < root.getChildCount(); i++) {
            out.add(root.getChildAt(i));
        }
        return out;
    }

    /** The home pages in tab order. */
    static List<TRoomFragmentItem> pageItems(TRoomActivity home) {
        List<TRoomFragmentItem> out = new ArrayList<>();
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof TRoomFragmentItem) {
                out.add((TRoomFragmentItem) f);
            }
        }
        // FragmentManager keeps the fragments in its own order, so they are sorted by
        // positionindex to match the tab order; subtraction is safe for such small indexes.
        out.sort((a, b) -> a.positionindex - b.positionindex);
        return out;
    }
}
