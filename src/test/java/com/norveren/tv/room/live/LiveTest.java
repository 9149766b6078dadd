/*
 * Base for the live tests: resets the chat's static state after each test and gives the subclasses
 * helpers for waiting on a VideoView's stream, taking the newest window, checking the first
 * viewing log and reading StubServer's follow list.
 */
package com.norveren.tv.room.live;

import static org.junit.Assert.assertEquals;

import com.evveRo.Client.evveRoClient;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.stub.StubServer;
import com.norveren.tv.room.AppDriver;
import com.norveren.tv.room.AppTest;

import android.view.View;
import android.widget.VideoView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/** The live screens' tests: the chat's static state, which outlives one test, is cleared after each. */
public abstract class LiveTest extends AppTest {

    @After
    public void forgetStatics() {
        // Both live in static fields, so without this a chat started in one test would carry into
        // the next in the same process.
        SDKConstants.danmuKeyArray = null;
        evveRoClient.getInstance().StopChatClient();
    }

    /** Waits until the device has prepared the stream the screen set on v. */
    void prepare(VideoView v) {
        // Pumps for up to 5000 ms; failing here with a clear message stops a missing stream from
        // surfacing later as a wrong position.
        if (!driver.pumpUntil(5000, () -> driver.isPrepared(v))) {
            throw new AssertionError("no stream to prepare");
        }
    }

    /** The last window opened (a popup over the activity). */
    static View lastWindow() {
        List<View> all = AppDriver.windows();
        // Windows come in opening order, so the last one is the newest; with no window open this
        // throws.
        return all.get(all.size() - 1);
    }

    /** The first viewing log at the stub: of a live room (ZB), from the full-screen player ("1") or a small one ("0"). */
    static void assertRoomViewingLog(String room, String screensize) throws Exception {
        // Reads index 0, so it checks the earliest record; a test that logs twice sees only the
        // first.
        JSONObject log = StubServer.records("videodurationlog").get(0);
        assertEquals(room, log.getString("parameterid"));
        assertEquals("ZB", log.getString("type"));
        assertEquals(screensize, log.getString("screensize"));
    }

    /** The stub's follow list (all devices). */
    static JSONArray follows() throws Exception {
        JSONArray f = StubServer.data("live").optJSONArray("follows");
        // optJSONArray returns null when follows is missing or not an array, and that reads as no
        // follows.
        return f == null ? new JSONArray() : f;
    }
}
