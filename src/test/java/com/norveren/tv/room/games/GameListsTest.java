/*
 * Walks the game type browser and the ranking screen with the d-pad, checking which games load, in
 * what order and layout, and where focus goes. Focus is named by content description: a type row
 * carries its position as a string and a game block its gid, so focused() can report either kind.
 * Both tests end by opening a game and checking the mrid extra the new detail got.
 */
package com.norveren.tv.room.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridLayout;
import android.widget.ImageView;

import com.norveren.tv.room.R;
import com.norveren.tv.room.activity.AppAllListActivity;
import com.norveren.tv.room.activity.AppDetailActivity;
import com.norveren.tv.room.activity.ThemeActivity;

import org.junit.Test;

/** The game type browser and the rankings. */
public class GameListsTest extends GamesTest {

    /** The focused view's content description: a type's position, or a game's gid. */
    private static String focused() {
        // String.valueOf turns a missing description into "null" instead of throwing, so a wrong
        // focus fails the assert with a readable value.
        return String.valueOf(focus().getContentDescription());
    }

    @Test
    public void typesLoadTheirGamesInFourColumnsAndTheDpadMovesBetweenThem() {
        launchHome();
        press("DPAD_UP", "DPAD_RIGHT");
        // The 700 ms pump lets the screen reached by up and right settle before down and centre
        // open the type list.
        driver.pump(700);
        press("DPAD_DOWN", "DPAD_CENTER");
        assertTrue(until(() -> driver.top() instanceof AppAllListActivity));
        GridLayout grid = (GridLayout) driver.top().findViewById(R.id.gridlayout);
        // Type 0 has five games laid out four to a row: g1 and the next three fill the first row,
        // and g7 sits alone on the second; focus starts on type row 0.
        assertTrue(until(() -> grid.getChildCount() == 5));
        String text = text();
        assertTrue(text, text.contains("动作竞速") && text.contains("休闲棋牌") && text.contains("体育运动"));
        assertTrue(text, text.contains("极速赛车") && text.contains("方块消除") && !text.contains("欢乐斗地主"));
        assertEquals(4, grid.getColumnCount());
        assertEquals("0", focused());

        press("DPAD_RIGHT");
        assertEquals("g1", focused());
        press("DPAD_RIGHT", "DPAD_RIGHT", "DPAD_RIGHT", "DPAD_DOWN");
        assertEquals("g7", focused());
        // Left from a game goes back to the type list at the current type.
        press("DPAD_LEFT");
        assertEquals("0", focused());
        // down from the last row: the next type, which loads its own games
        press("DPAD_RIGHT", "DPAD_DOWN");
        assertEquals("g7", focused());
        press("DPAD_DOWN");
        assertEquals("1", focused());
        // Type 1's two games must replace type 0's five.
        assertTrue(until(() -> grid.getChildCount() == 2));
        assertTrue(text().contains("欢乐斗地主"));

        // The first right enters the grid at its first game, and the second reaches g8.
        press("DPAD_RIGHT", "DPAD_RIGHT");
        assertEquals("g8", focused());
        press("DPAD_CENTER");
        assertTrue(until(() -> driver.top() instanceof AppDetailActivity));
        assertEquals("g8", driver.top().getIntent().getStringExtra("mrid"));
    }

    @Test
    public void aRankingListsItsGamesInOrderWithTheTopThreeBadged() {
        // A ranking opened with an empty mrid shows 8 games per list.
        ThemeActivity a = tile(ThemeActivity.class, "");
        GridLayout grid = (GridLayout) a.findViewById(R.id.gridlayout);
        assertTrue(until(() -> grid.getChildCount() == 8));
        assertTrue(text().contains("热门榜") && text().contains("好评榜"));
        // 热门榜: by downloads
        String[] order = {"g2", "g6", "g8", "g1"};
        for (int i = 0; i < order.length; i++) {
            assertEquals(order[i], grid.getChildAt(i).findViewById(R.id.content_layout).getContentDescription());
        }
        int[] badges = {R.drawable.top_1, R.drawable.top_2, R.drawable.top_3};
        // Only the first three blocks carry a rank badge; a missing drawable counts as 0, which is
        // what the fourth must have.
        for (int i = 0; i < 4; i++) {
            ImageView badge = (ImageView) grid.getChildAt(i).findViewById(R.id.left_top_image);
            int shown = badge.getDrawable() == null ? 0 : shadowOf(badge.getDrawable()).getCreatedFromResId();
            assertEquals(i < 3 ? badges[i] : 0, shown);
        }

        press("DPAD_DOWN");
        // Down switches to the second ranking, which counts as loaded only once g4 heads its 8
        // blocks.
        assertTrue(until(() -> grid.getChildCount() == 8
                && "g4".equals(grid.getChildAt(0).findViewById(R.id.content_layout).getContentDescription())));
        // Right enters the grid at g4, and one more right reaches g6, whose detail opens.
        press("DPAD_RIGHT");
        assertEquals("g4", focused());
        press("DPAD_RIGHT", "DPAD_CENTER");
        assertTrue(until(() -> driver.top() instanceof AppDetailActivity));
        assertEquals("g6", driver.top().getIntent().getStringExtra("mrid"));
    }
}
