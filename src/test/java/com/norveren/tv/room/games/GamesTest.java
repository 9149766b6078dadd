/*
 * Sets up the device the games tests run on and gives them shared helpers. Before each test the
 * installer and uninstaller lists are emptied. The package manager is then taught to resolve an
 * apk VIEW and a package DELETE to activities that only record their intent and finish, so tests
 * assert on INSTALLER or UNINSTALLER instead of a real install. install() adds a package with a
 * launcher Game activity, and broadcast() sends package events. press, focus and text drive keys
 * and read the top activity's screen.
 */
package com.norveren.tv.room.games;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.norveren.sdk.util.DensityUtil;
import com.norveren.tv.room.AppDriver;
import com.norveren.tv.room.AppTest;
import com.norveren.tv.room.R;
import com.norveren.tv.room.activity.AppDetailActivity;

import org.junit.Before;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The device around the games screens: the system's package installer and uninstaller (they record
 * what they are handed), installed games with a launcher activity, and package broadcasts.
 */
public abstract class GamesTest extends AppTest {

    /**
     * The MIME type an apk VIEW intent must carry to match the installer's filter.
     */
    static final String APK = "application/vnd.android.package-archive";

    /** Intents the system installer and uninstaller were started with. */
    static final List<Intent> INSTALLER = new ArrayList<>(), UNINSTALLER = new ArrayList<>();

    /** A screen of the system's that takes the intent it is started with, nothing more. */
    abstract static class SystemScreen extends Activity {
        /**
         * Each subclass passes its own list. onCreate appends the starting intent and finishes at
         * once, so control returns to the screen that started it.
         */
        private final List<Intent> taken;

        SystemScreen(List<Intent> taken) {
            this.taken = taken;
        }

        @Override
        protected void onCreate(android.os.Bundle b) {
            super.onCreate(b);
            taken.add(getIntent());
            finish();
        }
    }

    /** The system's package installer: takes the package file. */
    public static class Installer extends SystemScreen {
        public Installer() {
            super(INSTALLER);
        }
    }

    /** The system's uninstaller: takes the package to remove. */
    public static class Uninstaller extends SystemScreen {
        public Uninstaller() {
            super(UNINSTALLER);
        }
    }

    /** An installed game's launcher activity. */
    public static class Game extends Activity {
    }

    @Before
    public void device() throws Exception {
        INSTALLER.clear();
        UNINSTALLER.clear();
        // The installer matches only file: URIs of the apk type in the default category, which the
        // platform adds to implicit activity intents.
        IntentFilter f = new IntentFilter(Intent.ACTION_VIEW);
        f.addCategory(Intent.CATEGORY_DEFAULT);
        f.addDataScheme("file");
        f.addDataType(APK);
        handles("com.android.packageinstaller", Installer.class, f);
        // The uninstaller matches ACTION_DELETE with package: URIs only.
        f = new IntentFilter(Intent.ACTION_DELETE);
        f.addCategory(Intent.CATEGORY_DEFAULT);
        f.addDataScheme("package");
        handles("com.android.packageinstaller", Uninstaller.class, f);
    }

    /** The package manager resolves the filter's intents to this activity of pkg. */
    private static void handles(String pkg, Class<? extends Activity> cls, IntentFilter f) {
        // Both the activity and its filter must be registered for the intent to resolve;
        // addActivityIfNotPresent keeps a second call for the same component from adding it twice.
        ComponentName c = new ComponentName(pkg, cls.getName());
        shadowOf(AppDriver.app().getPackageManager()).addActivityIfNotPresent(c);
        shadowOf(AppDriver.app().getPackageManager()).addIntentFilterForActivity(c, f);
    }

    /** Free bytes on external storage and the data partition (the driver's device has 8 GB). */
    static void storage(long free) {
        // The free bytes become a block count, cast to int; total is twice that, and free and
        // available both report it, on both partitions.
        int blocks = (int) (free / ShadowStatFs.BLOCK_SIZE);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), blocks * 2, blocks, blocks);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), blocks * 2, blocks, blocks);
    }

    /** The screen size the start sets up (the loading screen does it before any of these screens). */
    void screen() {
        DensityUtil.setRate(AppDriver.app());
    }

    /** Opens a games screen as a home tile does. */
    <T extends Activity> T tile(Class<T> cls, String mrid) {
        // Opens the screen with the mrid and ctype "G" extras a home tile passes.
        screen();
        return open(cls, "mrid", mrid, "ctype", "G");
    }

    /** A game's detail as its home tile opens it, once the game is shown. */
    AppDetailActivity detail(String gid) {
        // Returns only once the content shows, so callers start with a loaded game.
        AppDetailActivity a = tile(AppDetailActivity.class, gid);
        assertTrue(until(() -> shown(a)));
        return a;
    }

    /** Whether the detail shows its game (its content stays hidden until the game has loaded). */
    static boolean shown(AppDetailActivity a) {
        return a.findViewById(R.id.content_layout).isShown();
    }

    /** The package as the installer leaves it: a non-system app with a launcher activity and an apk file. */
    static void install(String pkg, String label, int versionCode, String versionName) throws IOException {
        // A 3000-byte temp file gives the package a sourceDir that exists on disk.
        File apk = File.createTempFile(pkg, ".apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[3000]);
        }
        ApplicationInfo ai = new ApplicationInfo();
        ai.packageName = pkg;
        ai.name = label;
        ai.nonLocalizedLabel = label;
        ai.sourceDir = apk.getPath();
        ai.publicSourceDir = apk.getPath();
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.versionCode = versionCode;
        pi.versionName = versionName;
        pi.applicationInfo = ai;
        // After registering the package, the MAIN/LAUNCHER filter maps it to Game, so launching
        // the package opens Game under that package name.
        shadowOf(AppDriver.app().getPackageManager()).installPackage(pi);
        IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
        f.addCategory(Intent.CATEGORY_LAUNCHER);
        handles(pkg, Game.class, f);
    }

    /** The system's broadcast after an install (ACTION_PACKAGE_ADDED) or an uninstall (..._REMOVED). */
    void broadcast(String action, String pkg) {
        // Uses the package: URI form of the system's package broadcasts. The 50 ms pump lets
        // receivers run before the caller asserts.
        AppDriver.app().sendBroadcast(new Intent(action, Uri.parse("package:" + pkg)));
        driver.pump(50);
    }

    /** Keys, one after the other, to the focused window. */
    void press(String... keys) {
        for (String key : keys) {
            driver.key(key);
        }
    }

    /** The focused view of the focused window. */
    static View focus() {
        // Searches the focused window, so a dialog or popup above the activity is where focus is
        // looked for.
        return AppDriver.focusedWindow().findFocus();
    }

    /** The shown texts of the top activity (not of the windows under it). */
    String text() {
        return text(driver.top().getWindow().getDecorView());
    }

    /** The shown texts in a view. */
    static String text(View root) {
        // Only shown views count, so hidden layouts do not leak into contains checks; each text
        // ends with a newline.
        StringBuilder sb = new StringBuilder();
        for (View t : AppDriver.findAll(root, TextView.class)) {
            if (t.isShown()) {
                sb.append(((TextView) t).getText()).append('\n');
            }
        }
        return sb.toString();
    }

    static String text(View v, int id) {
        // Casts, so id must name a TextView inside v.
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
