/*
 * Tests the entry activity that other apps start with a "param" query string. The entry activates
 * an unknown device first, then starts one screen chosen by nodeType and viewType, and always
 * finishes itself. route opens the entry, takes the next intent started through the application
 * and checks its target class and its extras, given as name and value pairs. Malformed parameters
 * must start nothing. A known device must not be activated again. The last test checks a live room
 * without a stream.
 */
package com.norveren.tv.room.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.norveren.stub.StubServer;
import com.norveren.tv.room.AppDriver;
import com.norveren.tv.room.R;
import com.norveren.tv.room.activity.CibnInterface;
import com.norveren.tv.room.activity.CommonLayoutActivity;
import com.norveren.tv.room.activity.DBDetailActivity;
import com.norveren.tv.room.activity.DBTableActivity;
import com.norveren.tv.room.activity.LiveRoomCibnInterfaceActivity;
import com.norveren.tv.room.activity.LiveRoomDetailInterfaceActivity;
import com.norveren.tv.room.activity.LiveRoomListActivity;
import com.norveren.tv.room.activity.P2PActivity;
import com.norveren.tv.room.activity.ThemeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The entry other apps start with "param" (viewType, returnType, nodeType, contentId). */
public class CibnInterfaceTest extends VideoTest {

    @Test
    public void aFreshDeviceIsActivatedFirstThenTheEntryOpens() {
        // no start before: the device still has the default id
        CibnInterface e = open(CibnInterface.class, "param", "viewType=1&returnType=0&nodeType=listtype&contentId=vt1");
        assertTrue(until(() -> driver.top() instanceof DBTableActivity));
        assertTrue(e.isFinishing());
        // Only the stub's device records carrying this id are counted, so other activations do not
        // change the count.
        long fromEntry = StubServer.records("device").stream()
                .filter(d -> "0000000000000000".equals(d.optString("deviceid"))).count();
        assertEquals(2, fromEntry); // the application's and the entry's
        RecyclerView grid = (RecyclerView) driver.top().findViewById(R.id.recyclerView);
        // The entry went on to open the type table, which fills with the stub's three types.
        assertTrue(until(() -> grid.getChildCount() == 3));
    }

    @Test
    public void eachNodeTypeOpensItsScreen() throws Exception {
        home();
        // The count of activations before routing, compared at the end.
        int devices = StubServer.records("device").size();
        route("viewType=1&returnType=0&nodeType=typepage&contentId=page1", CommonLayoutActivity.class, "mrid", "page1", "ctype", "P");
        route("viewType=1&returnType=0&nodeType=listtype&contentId=vt1", DBTableActivity.class, "mrid", "vt1", "ctype", "DBT");
        route("viewType=1&returnType=0&nodeType=listpage&contentId=vt_action", DBDetailActivity.class, "mrid", "vt_action", "ctype", "DBT");
        route("viewType=1&returnType=0&nodeType=alllistroom&contentId=x", LiveRoomListActivity.class, "label", "全部主播", "ctype", "");
        route("viewType=1&returnType=0&nodeType=directseeding&contentId=r1", LiveRoomDetailInterfaceActivity.class, "mrid", "r1");
        route("viewType=1&returnType=0&nodeType=directplay&contentId=r1", LiveRoomCibnInterfaceActivity.class, "mrid", "r1");
        route("viewType=1&returnType=0&nodeType=carousel&contentId=ch1", P2PActivity.class, "mrid", "ch1");
        // With viewType=2, contentId is ignored: THEME opens a fixed page id, and RANKTHEME opens
        // ThemeActivity with no extras.
        route("viewType=2&returnType=0&nodeType=THEME&contentId=x", CommonLayoutActivity.class, "mrid", "5555bdeba4f36943bf08d437", "ctype", "P");
        Intent theme = route("viewType=2&returnType=0&nodeType=RANKTHEME&contentId=x", ThemeActivity.class);
        assertTrue(theme.getExtras() == null || theme.getExtras().isEmpty());
        // malformed parameters: the entry just closes
        route("viewType=1&nodeType=listtype&contentId=vt1", null);
        route("viewType=1&returnType=0&nodeType=listtype&contentId", null);
        route("viewType=3&returnType=0&nodeType=listtype&contentId=vt1", null);
        // the known device is not activated again
        assertEquals(devices, StubServer.records("device").size());
    }

    @Test
    public void aRoomWithoutAStreamDropsTheProgressAndSaysSo() {
        home();
        // The stub has no stream for room r9.
        open(LiveRoomCibnInterfaceActivity.class, "mrid", "r9");
        assertTrue(until(() -> ShadowToast.showedToast("暂无直播")));
        // The progress dialog is closed when the toast appears, not left on screen.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Opens the entry with param; checks the screen it starts (none when target is null) and its extras. */
    private Intent route(String param, Class<? extends Activity> target, String... extras) {
        CibnInterface e = open(CibnInterface.class, "param", param);
        // getNextStartedActivity takes the intent off the application's queue, so each call sees
        // only the start made by its own entry.
        Intent next = shadowOf(AppDriver.app()).getNextStartedActivity();
        // param is the assertion message, so a failure names the case that broke.
        assertTrue(param, e.isFinishing());
        if (target == null) {
            assertNull(param, next);
            return null;
        }
        assertEquals(param, target.getName(), next.getComponent().getClassName());
        // The loop steps over name and value pairs; an unpaired trailing name is ignored.
        for (int i = 0; i + 1 < extras.length; i += 2) {
            assertEquals(param, extras[i + 1], next.getStringExtra(extras[i]));
        }
        return next;
    }
}
