/*
 * Adds helpers to the application driver of AppTest for the video screen tests. They send keys,
 * wait until a VideoView's stream is prepared, find the focused view and the newest window, and
 * look up a record the stub server received.
 */
package com.norveren.tv.room.video;

import android.view.View;
import android.widget.VideoView;

import com.norveren.stub.StubServer;
import com.norveren.tv.room.AppDriver;
import com.norveren.tv.room.AppTest;

import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * The video screens' tests.
 */
public abstract class VideoTest extends AppTest {

    /** Keys, one after another, to the window in front. */
    protected void key(String... names) {
        for (String name : names) {
            driver.key(name);
        }
    }

    /** Waits until the device has prepared the stream the screen set on v. */
    protected void prepare(VideoView v) {
        // Pumps for up to 5000 ms and throws instead of returning false, so a test stops right at
        // a stream that never prepares.
        if (!driver.pumpUntil(5000, () -> driver.isPrepared(v))) {
            throw new AssertionError("no stream to prepare");
        }
    }

    /** The focused view of the window in front. */
    protected static View focus() {
        return AppDriver.focusedWindow().findFocus();
    }

    /** The last window opened (a popup over the activity). */
    protected static View lastWindow() {
        List<View> all = AppDriver.windows();
        // The newest window is the last in the list; an empty list makes get throw.
        return all.get(all.size() - 1);
    }

    /** The stub's records of kind whose field has value. */
    protected static JSONObject record(String kind, String field, String value) {
        // Returns the first matching record in the stub's order, or null; tests poll for a
        // non-null result with until, because logs arrive asynchronously. value must not be null.
        for (JSONObject o : StubServer.records(kind)) {
            if (value.equals(o.optString(field))) {
                return o;
            }
        }
        return null;
    }
}
