/*
 * Base class for Robolectric tests that run the whole app against the stub server. The stub starts
 * once per class, before any test creates the Application. Each test then drives activities
 * through its own AppDriver, waits with until() and makes its own stub calls with stub(). Before
 * each test, the download manager's singleton is dropped and re-pointed at this test's storage,
 * and HTTP threads get their own contexts. After each test, in-flight HTTP calls are drained, open
 * activities finished, and the stub and the app's static singletons reset, so no test inherits
 * another's state.
 */
package com.norveren.tv.room;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import com.norveren.sdk.model.Device;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.stub.StubServer;
import com.norveren.tv.room.download.DownloadTaskManager;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.Permission;
import java.util.function.BooleanSupplier;

/**
 * Base of the tests that run the app as the start joins it: the stub server runs before the
 * Application is created, activities are driven by {@link AppDriver}, and state that outlives one
 * test (the stub's, the app's static fields) is cleared after each.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TvResources.class, DeviceVideoView.class})
public abstract class AppTest {

    // One driver per test instance; its stack holds the activity controllers that forget()
    // finishes.
    protected final AppDriver driver = new AppDriver();

    @BeforeClass
    public static void stubServer() {
        // Started in @BeforeClass so it is already listening when Robolectric creates the
        // Application, whose start-up calls go to it.
        StubServer.start();
    }

    @After
    public void forget() {
        // the answers to a test's calls come within it (a player's room, whose answer sets up the advert SDK),
        java.util.concurrent.ThreadPoolExecutor calls =
                (java.util.concurrent.ThreadPoolExecutor) com.norveren.tv.room.util.HttpUtil.getClient().getThreadPool();
        // Waits up to 5 s of real time for the HTTP client's pool to have no active thread; the
        // boolean result is ignored, so a call still running after 5 s does not fail the test.
        driver.pumpUntil(5000, () -> calls.getActiveCount() == 0);
        // A further 50 ms of main-looper time lets the callbacks posted by the last answers run.
        driver.pump(50);
        // and what it leaves open ends with it, so that a later answer (a player's advert) finds its activity
        // finishing, not one whose windows are gone with the test
        for (org.robolectric.android.controller.ActivityController<? extends Activity> c : driver.stack) {
            c.get().finish();
        }
        // The stub and statics are reset only after pending calls have ended, so a late answer
        // cannot refill state that the next test would then see.
        StubServer.reset();
        Main.userAccount = null;
        com.norveren.repack.sdk.Repacker.msInstance = null;
        try {
            // Both classes keep their singleton in a static field named instance; nulling it makes
            // the next access build a fresh one for the next test's Application.
            for (Class<?> c : new Class<?>[] {MyApplication.class, DownloadTaskManager.class}) {
                java.lang.reflect.Field instance = c.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            // A missing or renamed instance field stops the run here instead of letting state leak
            // on.
            throw new IllegalStateException(e);
        }
    }

    /** The download manager on this test's storage (the field keeps the first test's folder). */
    @Before
    public void downloadFolder() throws ReflectiveOperationException {
        java.lang.reflect.Field instance = DownloadTaskManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Cleared first so that the manager built later reads the new DEFAULT_FILE_PATH and not
        // the folder the first test fixed.
        instance.set(null, null);
        // The external storage path is read again on every test, since Robolectric can give each
        // test different storage.
        DownloadTaskManager.DEFAULT_FILE_PATH = Environment.getExternalStorageDirectory().getPath() + "/TEA/download/";
    }

    /** Each of the app's HTTP threads with its own context ({@link AppDriver#ownHttpContexts}). */
    @Before
    public void ownHttpContexts() throws ReflectiveOperationException {
        AppDriver.ownHttpContexts();
    }

    /** Waits (real time, main looper running) up to 15 s for the condition. */
    protected boolean until(BooleanSupplier condition) {
        // Returns false on timeout rather than failing; callers that need the condition wrap it in
        // assertTrue.
        return driver.pumpUntil(15000, condition);
    }

    /** Waits for the device activation that the Application asks for at process start. */
    protected void activated() {
        // The device id stays DEFAULT_DEVICEID until activation is answered; a new Device is built
        // on each poll so the stored value is read afresh.
        assertTrue(until(() -> !SDKConstants.DEFAULT_DEVICEID.equals(new Device(AppDriver.app()).getDeviceid())));
    }

    /** The launcher, as a new user starts it; returns once the home screen is up. */
    protected TRoomActivity launchHome() {
        driver.start(AppDriver.launcherIntent());
        // The wait's result is not checked; if home never comes up, the cast below throws
        // ClassCastException.
        until(() -> driver.top() instanceof TRoomActivity);
        return (TRoomActivity) driver.top();
    }

    /** Home as a new user reaches it, without the start advert's wait; returns once home is up. */
    protected TRoomActivity home() {
        try {
            // Stub control that turns off the advert at this position, so the launcher goes
            // straight to home.
            stub("/stub/ads?position=P2016050101000000011&enabled=0");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return launchHome();
    }

    /** GET on the stub server (a test's own call, as in a start run: a paid order, a phone's reply); the body. */
    protected static String stub(String pathAndQuery) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(StubServer.BASE + pathAndQuery).openConnection();
        // Only the read timeout is set (30 s); the connect timeout keeps its default.
        c.setReadTimeout(30000);
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Opens an activity with String extras given as name, value pairs. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T open(Class<T> cls, String... extras) {
        Intent intent = new Intent(AppDriver.app(), cls);
        // The bound i + 1 < length stops at the last full pair, so a trailing name without a value
        // is ignored: ("a", "1", "b") puts only a=1.
        for (int i = 0; i + 1 < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return (T) driver.start(intent);
    }

    /** The app's own exit (System.exit): runs action and returns the status it exited with, or null. */
    @SuppressWarnings("removal")
    protected Integer exitStatus(Runnable action) {
        final SecurityManager before = System.getSecurityManager();
        final Integer[] status = new Integer[1];
        // The replacement allows every permission, so the action runs unhindered and only exit is
        // intercepted.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                // Recorded before throwing, so the catch below can tell this exit apart from any
                // other SecurityException.
                status[0] = code;
                throw new SecurityException("exit " + code);
            }
        });
        try {
            action.run();
        } catch (SecurityException e) {
            if (status[0] == null) {
                // No exit was recorded, so the exception came from elsewhere and is passed on.
                throw e;
            }
        } finally {
            // Restored in finally even when action throws something else, so later exits are no
            // longer caught.
            System.setSecurityManager(before);
        }
        // null when action returned without calling System.exit.
        return status[0];
    }
}
