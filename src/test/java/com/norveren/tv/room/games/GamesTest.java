package com.norveren.tv.room.games;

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
import com.norveren.repack.sdk.Repacker;
import com.norveren.tv.room.AppTest;
import com.norveren.tv.room.MyApplication;
import com.norveren.tv.room.download.DownloadTaskManager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowViewRootImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The device around the games screens: storage with room, the system's package installer and
 * uninstaller (they record what they are handed), installed games with a launcher activity, and
 * package broadcasts.
 */
public abstract class GamesTest extends AppTest {

    static final String APK = "application/vnd.android.package-archive";

    /** Intents the system installer was started with. */
    static final List<Intent> INSTALLER = new ArrayList<>();

    /** The system's package installer: takes the package file, nothing more. */
    public static class Installer extends Activity {
        @Override
        protected void onCreate(android.os.Bundle b) {
            super.onCreate(b);
            INSTALLER.add(getIntent());
            finish();
        }
    }

    /** Intents the system uninstaller was started with. */
    static final List<Intent> UNINSTALLER = new ArrayList<>();

    /** The system's uninstaller: takes the package to remove, nothing more. */
    public static class Uninstaller extends Activity {
        @Override
        protected void onCreate(android.os.Bundle b) {
            super.onCreate(b);
            UNINSTALLER.add(getIntent());
            finish();
        }
    }

    /** An installed game's launcher activity. */
    public static class Game extends Activity {
    }

    private static final String DEFAULT_FILE_PATH = DownloadTaskManager.DEFAULT_FILE_PATH;

    @Before
    public void device() {
        INSTALLER.clear();
        UNINSTALLER.clear();
        storage(8L << 30);
        ComponentName installer = new ComponentName("com.android.packageinstaller", Installer.class.getName());
        shadowOf(AppDriver.app().getPackageManager()).addActivityIfNotPresent(installer);
        IntentFilter f = new IntentFilter(Intent.ACTION_VIEW);
        f.addCategory(Intent.CATEGORY_DEFAULT);
        f.addDataScheme("file");
        try {
            f.addDataType(APK);
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(AppDriver.app().getPackageManager()).addIntentFilterForActivity(installer, f);
        ComponentName uninstaller = new ComponentName("com.android.packageinstaller", Uninstaller.class.getName());
        shadowOf(AppDriver.app().getPackageManager()).addActivityIfNotPresent(uninstaller);
        f = new IntentFilter(Intent.ACTION_DELETE);
        f.addCategory(Intent.CATEGORY_DEFAULT);
        f.addDataScheme("package");
        shadowOf(AppDriver.app().getPackageManager()).addIntentFilterForActivity(uninstaller, f);
    }

    /**
     * Singletons of the app that outlive a test in this JVM: the download manager and its folder, the
     * advert SDK (it holds the loading screen of an earlier start) and the activity list.
     */
    @Before
    @After
    public void forgetSingletons() throws Exception {
        for (Class<?> c : new Class<?>[] {DownloadTaskManager.class, MyApplication.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        DownloadTaskManager.DEFAULT_FILE_PATH = DEFAULT_FILE_PATH;
        Repacker.msInstance = null;
    }

    /** External storage mounted, with free bytes on it and on the data partition. */
    static void storage(long free) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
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
        screen();
        return open(cls, "mrid", mrid, "ctype", "G");
    }

    /** The package as the installer leaves it: a non-system app with a launcher activity and an apk file. */
    static void install(String pkg, String label, int versionCode, String versionName) throws IOException {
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
        shadowOf(AppDriver.app().getPackageManager()).installPackage(pi);
        ComponentName game = new ComponentName(pkg, Game.class.getName());
        shadowOf(AppDriver.app().getPackageManager()).addActivityIfNotPresent(game);
        IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
        f.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(AppDriver.app().getPackageManager()).addIntentFilterForActivity(game, f);
    }

    /** The system's broadcast after an install (ACTION_PACKAGE_ADDED) or an uninstall (..._REMOVED). */
    void broadcast(String action, String pkg) {
        AppDriver.app().sendBroadcast(new Intent(action, Uri.parse("package:" + pkg)));
        driver.pump(50);
    }

    /**
     * Keys to the focused window. The window manager gives the newest window the input focus
     * (Robolectric does not), which D-pad focus moves need.
     */
    void press(String... keys) {
        for (String key : keys) {
            View window = AppDriver.focusedWindow();
            if (window != null && !window.hasWindowFocus()) {
                ((ShadowViewRootImpl) Shadow.extract(window.getViewRootImpl())).callWindowFocusChanged(true);
            }
            driver.key(key);
        }
    }

    /** The focused view of the focused window. */
    static View focus() {
        return AppDriver.focusedWindow().findFocus();
    }

    /** The shown texts of the top activity (not of the windows under it). */
    String text() {
        StringBuilder sb = new StringBuilder();
        for (View t : AppDriver.findAll(driver.top().getWindow().getDecorView(), TextView.class)) {
            if (t.isShown()) {
                sb.append(((TextView) t).getText()).append('\n');
            }
        }
        return sb.toString();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
