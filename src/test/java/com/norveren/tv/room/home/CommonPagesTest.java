/*
 * Drives the pages that home tiles open, each started by open with the mrid, ctype and label
 * extras a tile would pass. Each test waits with until for the page's asynchronous load from
 * StubServer. It then checks the screen against StubServer's data, and checks the intent or server
 * record that a key press or click produces. Tile views are read through HomeScreenTest's static
 * helpers, so both test classes agree on how a tile is laid out. One test holds the layout
 * response back with a latch to check a page that is left before its data arrives.
 */
package com.norveren.tv.room.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norveren.sdk.util.DensityUtil;
import com.norveren.stub.StubServer;
import com.norveren.tv.room.AppDriver;
import com.norveren.tv.room.AppTest;
import com.norveren.tv.room.R;
import com.norveren.tv.room.activity.AppDetailActivity;
import com.norveren.tv.room.activity.AppImageShowActivity;
import com.norveren.tv.room.activity.CommonLayoutActivity;
import com.norveren.tv.room.activity.CommonLayoutListActivity;
import com.norveren.tv.room.activity.DBDetailActivity;
import com.norveren.tv.room.activity.MoreActivity;
import com.norveren.tv.room.activity.SeachActivity;
import com.norveren.tv.room.activity.TopicActivity;
import com.norveren.tv.room.activity.VersionActivity;
import com.norveren.tv.room.fragment.ListFragmentItem;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The common pages that home tiles open, each with the extras its tile puts. */
public class CommonPagesTest extends AppTest {

    @Before
    public void screenScaleAsTheStartLeavesIt() {
        // Runs before every test and sets DensityUtil's rate from the application, so no test
        // depends on a scale left behind by an earlier one.
        DensityUtil.setRate(AppDriver.app());
    }

    @Test
    public void aSubPageShowsItsTilesAndOkOpensTheNextScreen() throws Exception {
        // The extras come as key/value pairs: mrid page1 with ctype P names a page-type target,
        // and label becomes the page title.
        CommonLayoutActivity page = open(CommonLayoutActivity.class, "mrid", "page1", "ctype", "P", "label", "精选页面");
        // A focused tile shows that the layout has arrived and focus has been placed; reading the
        // screen before this would race the load.
        assertTrue(until(() -> HomeScreenTest.focusedTile() != null));
        assertEquals("精选页面", ((TextView) page.findViewById(R.id.text_one)).getText().toString());
        assertTrue(AppDriver.screenText().contains("编辑推荐"));
        // The expected tiles come from the same stub data the server answers with, so the test
        // follows any change to the fixture.
        JSONArray tiles = StubServer.data("home").getJSONObject("pages").getJSONObject("page1").getJSONArray("tiles");
        List<View> blocks = HomeScreenTest.tileViews(page.findViewById(R.id.commonlayout_frame));
        // There is one view per tile and the order is kept, so the i-th block must show the i-th
        // title in desc_left.
        assertEquals(tiles.length(), blocks.size());
        for (int i = 0; i < tiles.length(); i++) {
            assertEquals(tiles.getJSONObject(i).getString("title"), HomeScreenTest.text(blocks.get(i), R.id.desc_left));
        }
        // the live room tile's visit count, as home shows it
        assertTrue(AppDriver.screenText().contains("访问数:1234"));
        // TEA_LOGIN_FLAG 0: the wallet and login entries are offered
        assertEquals(View.VISIBLE, page.findViewById(R.id.image_one_layout).getVisibility());
        // Initial focus lands on this tile, so the centre key below acts on it.
        assertEquals("极速赛车", HomeScreenTest.focusedTile());

        // The focused tile is a game (mrid g1, ctype G), so the centre key opens the detail screen
        // rather than another page.
        driver.key("DPAD_CENTER");
        assertTrue(until(() -> driver.top() instanceof AppDetailActivity));
        assertEquals("g1", driver.top().getIntent().getStringExtra("mrid"));
        assertEquals("G", driver.top().getIntent().getStringExtra("ctype"));
        // The pageview record is sent asynchronously, so the test waits for it; the record names
        // the page by its mrid and the tile by a view id built on it.
        assertTrue(until(() -> !StubServer.records("pageview").isEmpty()));
        JSONObject view = StubServer.records("pageview").get(0);
        assertEquals("page1", view.getString("pageid"));
        assertEquals("page1_0", view.getString("viewid"));
    }

    @Test
    public void aPageTheServerDoesNotKnowShowsItsMessage() {
        // No page exists in the stub data for the mrid nopage, and the label is left empty.
        open(CommonLayoutActivity.class, "mrid", "nopage", "ctype", "P", "label", "");
        // String.valueOf turns a missing toast into "null", which lacks the message, so until
        // keeps polling instead of throwing.
        assertTrue(until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("页面不存在")));
    }

    @Test
    public void aPageLeftBeforeItsLayoutArrivesTakesTheLayoutQuietly() throws Exception {
        // Keeps the existing handler so the delaying wrapper can hand the request on to it once
        // released.
        StubServer.Handler layout = StubServer.handler("queryviewbymrid2ctype");
        CountDownLatch held = new CountDownLatch(1);
        // The replacement handler blocks on the latch for up to 10 seconds, so the layout response
        // is held while the page is closed.
        StubServer.handle("queryviewbymrid2ctype", r -> {
            held.await(10, TimeUnit.SECONDS);
            return layout.handle(r);
        });
        CommonLayoutActivity page = open(CommonLayoutActivity.class, "mrid", "page1", "ctype", "P", "label", "精选页面");
        // Back destroys the page while its layout request is still held.
        driver.key("BACK");
        assertTrue(page.isDestroyed());
        // Releasing the latch lets the response reach a page that is already destroyed.
        held.countDown();
        TextView title = page.findViewById(R.id.text_one);
        // The late response still sets the title on the destroyed page's views; reaching this
        // point without an exception shows it is taken in quietly.
        assertTrue(until(() -> "精选页面".contentEquals(title.getText())));
    }

    @Test
    public void aListPageGridsItsEntriesInPagesAndOkOpensTheirScreens() throws Exception {
        // A list page: ctype G and mrid list1 select the list fixture.
        CommonLayoutListActivity list = open(CommonLayoutListActivity.class, "mrid", "list1", "ctype", "G", "label", "游戏合集");
        // Focus on a content_layout cell shows that the first grid page has been built.
        assertTrue(until(() -> AppDriver.focusedWindow().findFocus() != null
                && AppDriver.focusedWindow().findFocus().getId() == R.id.content_layout));
        assertEquals("游戏合集", ((TextView) list.findViewById(R.id.text_one)).getText().toString());
        JSONObject data = StubServer.data("home").getJSONObject("lists").getJSONObject("list1");
        // The list's own tiles and its games are shown together as one run of entries.
        int entries = data.getJSONArray("tiles").length() + data.getJSONArray("games").length();
        ViewPager pager = list.findViewById(R.id.viewpager);
        // Entries are paged 12 to a page, rounding up: 15 entries give (15 + 11) / 12 = 2 pages,
        // 12 give 1, and 0 give 0.
        assertEquals((entries + 11) / 12, pager.getAdapter().getCount());
        // The indicator group holds one child per page.
        assertEquals((entries + 11) / 12, ((ViewGroup) list.findViewById(R.id.view_group)).getChildCount());
        // The focused view sits in a cell, and the cell sits in the page's GridLayout, so two
        // getParent steps reach the grid.
        GridLayout first = (GridLayout) AppDriver.focusedWindow().findFocus().getParent().getParent();
        // A full first page plus the entries - 12 check below mean the fixture must hold between
        // 13 and 24 entries.
        assertEquals(12, first.getChildCount());
        assertTrue(AppDriver.screenText().contains("精选页面"));
        pager.setCurrentItem(1);
        // Pumping 300 ms lets the pager build the second page after the switch.
        driver.pump(300);
        // The second page holds whatever the first page's 12 cells leave over.
        assertEquals(entries - 12, ((ListFragmentItem) ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(1)).mGridLayout.getChildCount());
        // Going back to the first page lets the centre key below act on its focused entry.
        pager.setCurrentItem(0);
        driver.pump(300);

        // The first entry is a page tile (page1, ctype P), so a CommonLayoutActivity opens; also
        // waiting for 编辑推荐 ensures that page's layout has loaded.
        driver.key("DPAD_CENTER");
        assertTrue(until(() -> driver.top() instanceof CommonLayoutActivity
                && AppDriver.screenText().contains("编辑推荐")));
        assertEquals("page1", driver.top().getIntent().getStringExtra("mrid"));
        assertEquals("P", driver.top().getIntent().getStringExtra("ctype"));
        // Finishing the opened page must return to this same list instance.
        driver.top().finish();
        assertTrue(until(() -> driver.top() == list));

        // after the list's own entries come its games, which open their detail
        first.getChildAt(data.getJSONArray("tiles").length()).findViewById(R.id.content_layout).performClick();
        assertTrue(until(() -> driver.top() instanceof AppDetailActivity));
        // A game entry passes its id string from the games array as the mrid.
        assertEquals(data.getJSONArray("games").getString(0), driver.top().getIntent().getStringExtra("mrid"));
    }

    @Test
    public void aTopicPageShowsItsTypesAndOkOpensOne() {
        // The topic page for topic1, opened as a page-type target.
        TopicActivity topic = open(TopicActivity.class, "mrid", "topic1", "ctype", "P", "label", "精品专题");
        // Children in gridview_two show that the topic's types have loaded.
        assertTrue(until(() -> ((GridLayout) topic.findViewById(R.id.gridview_two)).getChildCount() > 0));
        assertTrue(((TextView) topic.findViewById(R.id.topic_name)).getText().length() > 0);
        View focused = AppDriver.focusedWindow().findFocus();
        assertNotNull(focused);
        // The focused type carries "mrid;ctype" in its content description, so splitting on ";"
        // gives the values the opened intent must carry.
        String[] type = focused.getContentDescription().toString().split(";");
        driver.key("DPAD_CENTER");
        assertTrue(until(() -> driver.top() instanceof DBDetailActivity));
        Intent intent = driver.top().getIntent();
        assertEquals(type[0], intent.getStringExtra("mrid"));
        assertEquals(type[1], intent.getStringExtra("ctype"));
    }

    @Test
    public void theImageShowPageShowsTheServersImage() {
        // The mrid is empty, so the image is not chosen by an id passed in the extras.
        AppImageShowActivity show = open(AppImageShowActivity.class, "mrid", "", "ctype", "G", "label", "活动海报");
        ImageView image = show.findViewById(R.id.image);
        // The drawable becomes a BitmapDrawable once the downloaded image has been decoded and
        // set.
        assertTrue(until(() -> image.getDrawable() instanceof BitmapDrawable));
    }

    @Test
    public void theMorePageOpensItsEntriesAndGoesBack() {
        MoreActivity more = open(MoreActivity.class, "mrid", "", "ctype", "P", "label", "更多");
        String text = AppDriver.screenText();
        // The entries are checked by their on-screen text, and the message names the entry that is
        // missing.
        for (String entry : new String[] {"版本升级", "声明", "关于", "返回"}) {
            assertTrue(entry, text.contains(entry));
        }
        // Focusing the first entry must show its highlight layer, one_bg_layout.
        more.findViewById(R.id.one_layout).requestFocus();
        assertEquals(View.VISIBLE, more.findViewById(R.id.one_bg_layout).getVisibility());
        // The centre key on the focused first entry opens the version screen.
        driver.key("DPAD_CENTER");
        assertTrue(until(() -> driver.top() instanceof VersionActivity));
        driver.top().finish();
        assertTrue(until(() -> driver.top() == more));
        // The cancel entry finishes the page itself rather than opening another screen.
        more.findViewById(R.id.cancel_layout).performClick();
        assertTrue(more.isFinishing());
    }

    @Test
    public void theSearchKeyboardTypesTogglesDeletesAndClears() {
        SeachActivity search = open(SeachActivity.class, "mrid", "", "ctype", "P", "label", "搜索");
        GridLayout keys = search.findViewById(R.id.gridLayout);
        TextView content = search.findViewById(R.id.seach_content);
        // The letter keyboard is built with 26 keys once the page has laid out.
        assertTrue(until(() -> keys.getChildCount() == 26));
        // Each key is a fifth of center_parent's width; the check after it rules out 0 == 0 / 5,
        // which would pass before layout has run.
        assertEquals(search.findViewById(R.id.center_parent).getWidth() / 5, keys.getChildAt(0).getLayoutParams().width);
        assertTrue(keys.getChildAt(0).getLayoutParams().width > 0);
        // Initial focus is on the M key.
        assertEquals("M", keyText(AppDriver.focusedWindow().findFocus()));
        // Centre types M, right moves to N, and centre types N, giving "MN".
        driver.key("DPAD_CENTER");
        driver.key("DPAD_RIGHT");
        driver.key("DPAD_CENTER");
        assertEquals("MN", content.getText().toString());

        // The switch changes to the 10 digit keys, and its label now offers ABC to switch back.
        search.findViewById(R.id.swith_parent).performClick();
        assertEquals(10, keys.getChildCount());
        assertEquals("ABC", ((TextView) search.findViewById(R.id.swith)).getText().toString());
        // Digit keys run from 0, so child 5 types "5" after the existing text.
        keys.getChildAt(5).performClick();
        assertEquals("MN5", content.getText().toString());
        // Delete removes only the last character, "MN5" becoming "MN", while clean empties the
        // whole field.
        search.findViewById(R.id.delete_parent).performClick();
        assertEquals("MN", content.getText().toString());
        search.findViewById(R.id.clean_parent).performClick();
        assertEquals("", content.getText().toString());
        // Switching again restores the 26 letter keys.
        search.findViewById(R.id.swith_parent).performClick();
        assertEquals(26, keys.getChildCount());
        // Results are shown even with an empty query.
        assertTrue(((ViewGroup) search.findViewById(R.id.result_parent)).getChildCount() > 0);
    }

    private static String keyText(View v) {
        // Reads a keyboard key's label from its charText view.
        return ((TextView) v.findViewById(R.id.charText)).getText().toString();
    }
}
