/*
 * Hosts the app as a device would and prints what each screen shows. It clears old screenshots,
 * then launches either the launcher or the activity named by the launch property, with every
 * extra.* property as a String extra, and runs the main looper for the settle time. Each entry of
 * the keys property is then sent with a pause after it. After the start and after each key, show()
 * prints the top activity, the view dump and the toasts not printed yet, and saves PNGs under
 * buildDir/screens named by step.
 */
package com.norveren.tv.room;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.norveren.stub.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;

/**
 * The start: hosts the app as a device would and prints what is on screen. Run it with
 * {@code mvn -B test -Pstart [-Dkeys=DPAD_DOWN,DPAD_CENTER] [-Dlaunch=<activity> -Dextra.NAME=VALUE]}.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TvResources.class, DeviceVideoView.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    /** Toasts printed so far. */
    private static int toasts;

    /** Before the Application is created, as AppTest does. */
    @BeforeClass
    public static void stubServer() {
        // Started before the Application is created, so its start-up calls find the stub.
        StubServer.start();
    }

    @Test
    public void start() throws Exception {
        // listFiles returns null when the folder does not exist yet; the loop then gets an empty
        // array.
        File[] old = screens().listFiles();
        for (File f : old == null ? new File[0] : old) {
            f.delete();
        }
        AppDriver driver = new AppDriver();
        Intent intent;
        String launch = System.getProperty("launch");
        if (launch != null && !launch.isEmpty()) {
            // setClassName with a Context takes the package from the app, so launch must be the
            // activity's full class name.
            intent = new Intent().setClassName(AppDriver.app(), launch);
            for (String key : System.getProperties().stringPropertyNames()) {
                if (key.startsWith("extra.")) {
                    // -Dextra.mrid=sp1 puts the extra mrid with the String value sp1.
                    intent.putExtra(key.substring("extra.".length()), System.getProperty(key));
                }
            }
        } else {
            intent = AppDriver.launcherIntent();
        }
        System.out.println("[start] launching " + intent.getComponent().getClassName());
        driver.start(intent);
        // Main-looper time, 12000 ms unless the settle property says otherwise.
        long settle = Long.getLong("settle", 12000);
        driver.pump(settle);
        show(driver, "start");

        String keys = System.getProperty("keys", "");
        int n = 0;
        // Blank entries, as from the empty default or a trailing comma, are skipped and not
        // counted, so n numbers only keys actually sent.
        for (String key : keys.split(",")) {
            if (key.trim().isEmpty()) {
                continue;
            }
            n++;
            System.out.println("[start] key " + key.trim());
            driver.key(key);
            // shorter than the players' 3 s between two BACKs that leave them
            driver.pump(Long.getLong("keyWait", 1500));
            show(driver, "key" + n + "-" + key.trim());
        }
    }

    private static void show(AppDriver driver, String name) {
        System.out.println("[start] top activity: "
                + (driver.top() == null ? "none" : driver.top().getClass().getName()));
        System.out.print(AppDriver.dump());
        List<Toast> shown = shadowOf(AppDriver.app()).getShownToasts();
        // toasts is the count already printed, so only toasts shown since the previous call are
        // printed.
        for (Toast t : shown.subList(toasts, shown.size())) {
            // makeText's text, else the texts of the toast's own view
            String text = ReflectionHelpers.getField(Shadow.extract(t), "text");
            if (text == null && t.getView() != null) {
                StringBuilder sb = new StringBuilder();
                for (View v : AppDriver.findAll(t.getView(), TextView.class)) {
                    sb.append(sb.length() > 0 ? " " : "").append(((TextView) v).getText());
                }
                text = sb.toString();
            }
            System.out.println("[start] toast: " + text);
        }
        toasts = shown.size();
        AppDriver.savePngs(screens(), name);
    }

    private static File screens() {
        // Resolved on each call from the buildDir property, which defaults to target.
        return new File(System.getProperty("buildDir", "target"), "screens");
    }
}
