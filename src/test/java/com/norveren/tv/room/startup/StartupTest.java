/*
 * Follows the app from the launcher intent to the home activity TRoomActivity, with StubServer
 * answering device activation, advert, version and login requests. Tests change StubServer's data
 * before starting, such as turning the advert off or offering a newer or forced version, or point
 * the advert server at a closed port, then wait on the top activity and the screen text. homes()
 * counts TRoomActivity instances on the driver's stack, which catches the chain opening home twice
 * from two paths such as the advert countdown and a Back press. Tests that stop StubServer or
 * change static constants rely on AppTest to restore them.
 */
package com.norveren.tv.room.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;

import com.norveren.repack.sdk.Constants;
import com.norveren.sdk.TeaSDK;
import com.norveren.sdk.model.Category;
import com.norveren.sdk.model.Device;
import com.norveren.sdk.model.TEAAccount;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.stub.StubServer;
import com.norveren.tv.room.AppDriver;
import com.norveren.tv.room.AppLoadActivity;
import com.norveren.tv.room.AppTest;
import com.norveren.tv.room.Main;
import com.norveren.tv.room.R;
import com.norveren.tv.room.TRoomActivity;
import com.norveren.tv.room.activity.KFActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The startup chain from the launcher: device, splash requests, advert, upgrade, token login, no server. */
public class StartupTest extends AppTest {

    /**
     * The countdown text of the advert; whether it is on screen shows whether the advert is up.
     */
    private static final String AD_TEXT = "广告倒计时";

    @Test
    public void newDeviceIsActivatedAndTheServersIdStored() throws Exception {
        // Main asks at process start, before any screen
        activated();
        JSONObject call = StubServer.records("device").get(0);
        // The first activation sends the default id, and the id assigned in the reply is the one
        // Device then holds.
        assertEquals(SDKConstants.DEFAULT_DEVICEID, call.getString("deviceid"));
        assertEquals(call.getString("assigned"), new Device(AppDriver.app()).getDeviceid());
    }

    @Test
    public void chainShowsTheAdvertThenHomeOnceWithTheCategoriesSaved() throws Exception {
        driver.start(AppDriver.launcherIntent());
        assertTrue(until(() -> AppDriver.screenText().contains(AD_TEXT)));
        ProgressBar bar = driver.top().findViewById(R.id.custom_progressbar);
        // The progress bar is already at 100 once the advert text is showing.
        assertEquals(100, bar.getProgress());
        // asked for the startup position with the id the advert server gave this device
        JSONObject ask = StubServer.records("ad_getadlist").get(0);
        // The advert request names the startup image position and carries the id from the advert
        // server's own activation, not the app's device id.
        assertEquals(SDKConstants.ADVERT_IMAGE, ask.getString("postionid"));
        assertEquals(StubServer.records("ad_deviceadvertactivate").get(0).getString("assigned"), ask.getString("deviceid"));

        assertTrue(until(() -> driver.top() instanceof TRoomActivity));
        assertFalse(AppDriver.screenText().contains(AD_TEXT));
        // The 500 ms pump after home opens gives a second, duplicate home time to appear in
        // homes().
        driver.pump(500);
        assertEquals(1, homes());
        List<String> saved = new ArrayList<>();
        for (Category c : TeaSDK.localDB.getCategorys()) {
            saved.add(c.getCid());
        }
        List<String> served = new ArrayList<>();
        JSONArray cats = StubServer.data("home").getJSONArray("categories");
        for (int i = 0; i < cats.length(); i++) {
            served.add(cats.getJSONObject(i).getString("cid"));
        }
        // Both lists are sorted so the comparison ignores the order the database returns the
        // categories in.
        Collections.sort(saved);
        Collections.sort(served);
        assertEquals(served, saved);
    }

    @Test
    public void backDuringTheAdvertOpensHomeOnce() {
        driver.start(AppDriver.launcherIntent());
        assertTrue(until(() -> AppDriver.screenText().contains(AD_TEXT)));
        // Back skips the advert; the pump after it runs past where the countdown would end, so a
        // second home started by the countdown would be counted.
        driver.key("BACK");
        assertTrue(until(() -> driver.top() instanceof TRoomActivity));
        assertFalse(AppDriver.screenText().contains(AD_TEXT));
        // past the end of the advert's countdown
        driver.pump(3500);
        assertEquals(1, homes());
    }

    @Test
    public void noAdvertGoesStraightOn() throws Exception {
        noAdvert();
        boolean[] shown = new boolean[1];
        driver.start(AppDriver.launcherIntent());
        // shown[0] is ORed on every poll, so an advert shown briefly before home is still caught
        // after the wait ends at home.
        assertTrue(until(() -> (shown[0] |= AppDriver.screenText().contains(AD_TEXT)) || driver.top() instanceof TRoomActivity));
        assertFalse(shown[0]);
        // The list is still asked for exactly once; the disabled position lets the chain go on
        // without showing anything.
        assertEquals(1, StubServer.records("ad_getadlist").size());
    }

    @Test
    public void advertServerDownStillOpensHomeOnce() {
        // neither the SDK's device activation nor the ad list answers
        Constants.SERVER_PAY = "http://127.0.0.1:1/ad_api/";
        // Points the advert base URL at loopback port 1, where both the activation and the list
        // request are expected to fail.
        driver.start(AppDriver.launcherIntent());
        assertTrue(until(() -> driver.top() instanceof TRoomActivity));
        driver.pump(1000);
        assertEquals(1, homes());
    }

    @Test
    public void newerVersionShowsTheUpgradePopupAndUpgradeHandsTheFileToTheInstaller() throws Exception {
        // isforced 0 makes the upgrade optional; the returned object gives the url the downloaded
        // file is named from.
        JSONObject version = newerVersion(0);
        View popup = upgradePopup();
        popup.findViewById(R.id.one_layout).performClick();
        Intent install = null;
        // Polls for up to 15 s, idling the main looper 50 ms then sleeping 20 ms each round so
        // work off the main thread can move on.
        for (long end = System.currentTimeMillis() + 15000; install == null && System.currentTimeMillis() < end; ) {
            // not through the driver: it would take the installer's intent as an activity to start
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
            install = shadowOf(AppDriver.app()).getNextStartedActivity();
        }
        assertNotNull(install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        // The file takes its name from the url's last path segment, for example a url ending in
        // /app.apk gives app.apk, and holds the full 65536 bytes.
        assertEquals(version.getString("url").substring(version.getString("url").lastIndexOf('/') + 1), apk.getName());
        assertEquals(65536, apk.length());
    }

    @Test
    public void optionalUpgradeDeclinedGoesOnToHomeWithTheChannelImage() throws Exception {
        newerVersion(0);
        // Clearing BACK_IMAGE first means a later match can only come from the request made after
        // the popup is declined.
        SDKConstants.BACK_IMAGE = "";
        upgradePopup().findViewById(R.id.two_layout).performClick();
        assertTrue(until(() -> driver.top() instanceof TRoomActivity));
        // the exit popup's image, asked for as on the path without an upgrade
        String image = StubServer.data("startup").getJSONObject("channelad").getString("backimage");
        assertTrue(until(() -> image.equals(SDKConstants.BACK_IMAGE)));
    }

    @Test
    public void forcedUpgradeDeclinedExits() throws Exception {
        newerVersion(1);
        View popup = upgradePopup();
        // two_layout declines; with isforced 1 this exits with status 0, which exitStatus
        // captures, and leaves the top activity finishing.
        assertEquals(Integer.valueOf(0), exitStatus(() -> popup.findViewById(R.id.two_layout).performClick()));
        assertTrue(driver.top().isFinishing());
    }

    @Test
    public void tokenLogsTheCantvAccountIn() throws Exception {
        noAdvert();
        // AppLoadActivity started with a token extra logs in beside the startup chain, so home and
        // the login are awaited separately.
        open(AppLoadActivity.class, "token", "CANTV-TOKEN-1");
        // to the end of the chain, which goes on beside the login
        assertTrue(until(() -> driver.top() instanceof TRoomActivity));
        assertTrue(until(() -> Main.userAccount != null && !StubServer.records("cantvlogin").isEmpty()));
        JSONObject call = StubServer.records("cantvlogin").get(0);
        assertEquals("CANTV-TOKEN-1", call.getString("token"));
        // u1002 is the user the login call returned for this token; the account saved with status
        // 1 and Main.userAccount both carry it.
        assertEquals("u1002", call.getString("userid"));
        List<TEAAccount> in = TeaSDK.localDB.queryTeaAccountByStatus(1);
        assertEquals(1, in.size());
        assertEquals(call.getString("userid"), in.get(0).getUserid());
        assertEquals(call.getString("userid"), Main.userAccount.getUserid());
    }

    @Test
    public void tokenNotIssuedIsRefusedAndShown() throws Exception {
        noAdvert();
        open(AppLoadActivity.class, "token", "T");
        // An unknown token gives a toast with error code 102; the chain still reaches home, with
        // no account logged in.
        assertTrue(until(() -> ShadowToast.showedToast("错误码:102 token无效")));
        assertTrue(until(() -> driver.top() instanceof TRoomActivity));
        assertNull(Main.userAccount);
    }

    @Test
    public void serverThatDoesNotAnswerLeadsToKFActivity() {
        // With StubServer stopped every request fails, which the chain reports with error code 90
        // before opening KFActivity; the finally block restarts the server for later tests.
        StubServer.stop();
        try {
            driver.start(AppDriver.launcherIntent());
            assertTrue(until(() -> driver.top() instanceof KFActivity));
            assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("错误码:90"));
        } finally {
            StubServer.start();
        }
    }

    private static void noAdvert() throws Exception {
        // Disables only the startup image position, so the request is still made but nothing is
        // shown.
        StubServer.data("ads").getJSONObject("positions").getJSONObject(SDKConstants.ADVERT_IMAGE).put("enabled", false);
    }

    private JSONObject newerVersion(int forced) throws Exception {
        JSONObject v = StubServer.data("startup").getJSONObject("version");
        // versionCode + 1 is always newer than the running build, whatever its value.
        v.put("clientversion", TeaSDK.versionCode + 1);
        v.put("isforced", forced);
        return v;
    }

    /** Starts the launcher and returns the upgrade popup's content once it is shown. */
    private View upgradePopup() {
        driver.start(AppDriver.launcherIntent());
        View[] popup = new View[1];
        // Scans every window on each poll and keeps the one holding one_layout, the popup's
        // upgrade button.
        assertTrue(until(() -> {
            for (View w : AppDriver.windows()) {
                if (w.findViewById(R.id.one_layout) != null) {
                    popup[0] = w;
                }
            }
            return popup[0] != null;
        }));
        assertTrue(AppDriver.screenText().contains("立即更新"));
        return popup[0];
    }

    private int homes() {
        int n = 0;
        // driver.stack holds a controller for each started activity; counting them, rather than
        // checking the top, also catches a duplicate home lower down.
        for (ActivityController<? extends Activity> c : driver.stack) {
            n += c.get() instanceof TRoomActivity ? 1 : 0;
        }
        return n;
    }
}
