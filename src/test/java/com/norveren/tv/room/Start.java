package com.norveren.tv.room;

import android.content.Intent;

import com.norveren.stub.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start: hosts the app as a device would and prints what is on screen. Run it with
 * {@code mvn -B test -Pstart [-Dkeys=DPAD_DOWN,DPAD_CENTER] [-Dlaunch=<activity> -Dextra.NAME=VALUE]}.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TvResources.class, DeviceVideoView.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /** Before the Application is created, as AppTest does. */
    @BeforeClass
    public static void stubServer() {
        StubServer.start();
    }

    @Test
    public void start() throws Exception {
        AppDriver driver = new AppDriver();
        Intent intent;
        String launch = System.getProperty("launch");
        if (launch != null && !launch.isEmpty()) {
            intent = new Intent().setClassName(AppDriver.app(), launch);
            for (String key : System.getProperties().stringPropertyNames()) {
                if (key.startsWith("extra.")) {
                    intent.putExtra(key.substring("extra.".length()), System.getProperty(key));
                }
            }
        } else {
            intent = AppDriver.launcherIntent();
        }
        System.out.println("[start] launching " + intent.getComponent().getClassName());
        driver.start(intent);
        long settle = Long.getLong("settle", 12000);
        driver.pump(settle);
        show(driver, "start");

        String keys = System.getProperty("keys", "");
        int n = 0;
        for (String key : keys.split(",")) {
            if (key.trim().isEmpty()) {
                continue;
            }
            n++;
            System.out.println("[start] key " + key.trim());
            driver.key(key);
            driver.pump(Long.getLong("keyWait", 3000));
            show(driver, "key" + n + "-" + key.trim());
        }
    }

    private static void show(AppDriver driver, String name) {
        System.out.println("[start] top activity: "
                + (driver.top() == null ? "none" : driver.top().getClass().getName()));
        System.out.print(AppDriver.dump());
        AppDriver.savePngs(new File(System.getProperty("buildDir", "target"), "screens"), name);
    }
}
