package com.norveren.tv.room.live;

import static org.robolectric.Shadows.shadowOf;

import com.evveRo.Client.evveRoClient;
import com.norveren.repack.sdk.Repacker;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.stub.StubServer;
import com.norveren.tv.room.AppDriver;
import com.norveren.tv.room.AppTest;
import com.norveren.tv.room.MyApplication;

import android.view.View;
import android.widget.VideoView;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;

import org.robolectric.shadows.ShadowVideoView;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/** The live screens' tests: static state of the app that outlives one test is cleared around each. */
public abstract class LiveTest extends AppTest {

    @Before
    public void freshSingletons() throws Exception {
        // both keep the activities of earlier tests in static singletons
        Repacker.msInstance = null;
        Field f = MyApplication.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    @After
    public void forgetStatics() {
        Repacker.msInstance = null;
        SDKConstants.danmuKeyArray = null;
        evveRoClient.getInstance().StopChatClient();
    }

    /**
     * The device's part: Robolectric's VideoView never prepares its stream, so the test does, once
     * the screen has set a URI (the app's listeners do not use the MediaPlayer argument).
     */
    static void prepare(VideoView v) {
        ShadowVideoView s = shadowOf(v);
        if (s.getVideoURIString() == null || s.getOnPreparedListener() == null) {
            throw new AssertionError("no stream to prepare");
        }
        s.getOnPreparedListener().onPrepared(null);
    }

    /** The start as a new user makes it, without the start advert's wait. */
    void home() throws Exception {
        stub("/stub/ads?position=P2016050101000000011&enabled=0");
        launchHome();
    }

    /** The device gives the top activity's window the focus (keys are dropped without it). */
    void focusTopWindow() {
        driver.stack.peek().windowFocusChanged(true);
    }

    /** The last window opened (a popup over the activity). */
    static View lastWindow() {
        List<View> all = AppDriver.windows();
        return all.get(all.size() - 1);
    }

    /** GET on the stub server (a test's own call); the body. */
    static String stub(String pathAndQuery) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(StubServer.BASE + pathAndQuery).openConnection();
        return new String(c.getInputStream().readAllBytes(), "UTF-8");
    }

    /** The stub's follow list (all devices). */
    static JSONArray follows() throws Exception {
        JSONArray f = StubServer.data("live").optJSONArray("follows");
        return f == null ? new JSONArray() : f;
    }
}
