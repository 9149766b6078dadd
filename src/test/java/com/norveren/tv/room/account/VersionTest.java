/*
 * Tests the version screen against a stub told the latest clientversion. A version equal to
 * TeaSDK.versionCode gives the up-to-date text and no upgrade button. One higher gives the
 * outdated text, and the changelog appears only after upgrade_layout is clicked.
 */
package com.norveren.tv.room.account;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norveren.sdk.TeaSDK;
import com.norveren.tv.room.R;
import com.norveren.tv.room.activity.VersionActivity;

import org.junit.Test;

/** The version screen a home tile opens: up to date, or an upgrade offered with the release's changelog. */
public class VersionTest extends AccountTestBase {

    @Test
    public void upToDate() throws Exception {
        stub("/stub/version?clientversion=" + TeaSDK.versionCode);
        open(VersionActivity.class);
        waitFor("您的版本已经是最新版本");
        assertTrue(view(R.id.upgrade_layout) == null);
    }

    @Test
    public void outdatedOffersTheUpgrade() throws Exception {
        stub("/stub/version?clientversion=" + (TeaSDK.versionCode + 1));
        open(VersionActivity.class);
        waitFor("您的版本不是最新版本");
        // The changelog stays hidden until the upgrade is asked for; the click then also shows a
        // one_layout button.
        assertFalse(shows("新增直播频道"));
        click(R.id.upgrade_layout);
        waitFor("1.新增直播频道\n2.优化首页加载速度");
        assertTrue(view(R.id.one_layout) != null);
    }
}
