package com.norveren.tv.room.viewpagerindicator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home tab strip and its pager. */
@RunWith(RobolectricTestRunner.class)
public class TabPageIndicatorTest {

    private static final String[] TITLES = { "推荐", "游戏", "直播" };

    private ViewPager pager;
    private TabPageIndicator indicator;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        pager = new ViewPager(context);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        indicator = new TabPageIndicator(context, null);
        indicator.setViewPager(pager, 0);
    }

    @Test
    public void selectedTabFollowsThePager() {
        pager.setCurrentItem(2);
        assertTrue(indicator.getTabView(2).isSelected());
        assertFalse(indicator.getTabView(0).isSelected());
        assertEquals("直播", indicator.getTabView(2).getText().toString());
    }

    @Test
    public void clickingATabTurnsThePager() {
        indicator.getTabView(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(indicator.getTabView(1).isSelected());
    }

    @Test
    public void tabsAreFocusableWithIdsOfTheirOwn() {
        int id0 = indicator.getTabView(0).getId();
        int id1 = indicator.getTabView(1).getId();
        assertTrue(id0 > 0 && id1 > 0 && id0 != id1);
        assertTrue(indicator.getTabView(0).isFocusable());
    }
}
