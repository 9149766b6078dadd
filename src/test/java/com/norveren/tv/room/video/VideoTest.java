package com.norveren.tv.room.video;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.res.Resources;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.VideoView;

import com.norveren.stub.StubServer;
import com.norveren.tv.room.AppDriver;
import com.norveren.tv.room.AppTest;

import org.json.JSONObject;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * The video screens' tests, on a TV: views not yet shown are not in touch mode either (so they take focus
 * before they are shown, as the screens expect), and VideoView streams are prepared as the device would
 * (one minute long).
 */
@Config(shadows = VideoTest.TvResources.class)
public abstract class VideoTest extends AppTest {

    /** A TV's framework: config_defaultInTouchMode is false (views not yet shown are not in touch mode). */
    @Implements(Resources.class)
    public static class TvResources extends ShadowResources {
        @RealObject
        Resources real;

        @Implementation
        protected boolean getBoolean(int id) {
            if (id == Resources.getSystem().getIdentifier("config_defaultInTouchMode", "bool", "android")) {
                return false;
            }
            return reflector(ResourcesReflector.class, real).getBoolean(id);
        }

        @ForType(Resources.class)
        interface ResourcesReflector {
            @Direct
            boolean getBoolean(int id);
        }
    }

    /** The start as a new user makes it, without the start advert's wait; returns once home is up. */
    protected void home() throws Exception {
        stub("/stub/ads?position=P2016050101000000011&enabled=0");
        launchHome();
    }

    /** Keys, one after another, to the window in front. */
    protected void key(String... names) {
        for (String name : names) {
            driver.key(name);
        }
    }

    /** The device's part: the VideoView's stream (one minute) is prepared once the screen set it. */
    protected static void prepare(VideoView v) {
        ShadowVideoView s = shadowOf(v);
        if (s.getVideoURIString() == null && s.getVideoPath() == null || s.getOnPreparedListener() == null) {
            throw new AssertionError("no stream to prepare");
        }
        s.setDuration(60000);
        s.getOnPreparedListener().onPrepared(new MediaPlayer());
    }

    /** The focused view of the window in front. */
    protected static View focus() {
        return AppDriver.focusedWindow().findFocus();
    }

    /** The last window opened (a popup over the activity). */
    protected static View lastWindow() {
        List<View> all = AppDriver.windows();
        return all.get(all.size() - 1);
    }

    /** The stub's records of kind whose field has value. */
    protected static JSONObject record(String kind, String field, String value) {
        for (JSONObject o : StubServer.records(kind)) {
            if (value.equals(o.optString(field))) {
                return o;
            }
        }
        return null;
    }

    /** GET on the stub server (a test's own call); the body. */
    protected static String stub(String pathAndQuery) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(StubServer.BASE + pathAndQuery).openConnection();
        return new String(c.getInputStream().readAllBytes(), "UTF-8");
    }
}
