/*
 * Exercises the detail's main button through its states: download to the installer, installing a
 * downloaded file, unpacking a teapk, the tips and prompts shown before a download, and starting
 * an installed game. The installer is GamesTest's recording activity, so a non-empty INSTALLER
 * means an apk was handed to the system. Downloads counted by the server are read back from
 * StubServer.records("downloadgames"). Free storage and installed packages are always set before
 * detail() opens the screen they are checked on.
 */
package com.norveren.tv.room.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.norveren.stub.StubServer;
import com.norveren.tv.room.AppDriver;
import com.norveren.tv.room.R;
import com.norveren.tv.room.activity.AppDetailActivity;
import com.norveren.tv.room.download.DownloadTaskManager;

import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.util.List;

/** The detail's main button: download, install, start, and the checks before a download. */
public class GameDownloadTest extends GamesTest {

    /**
     * Every test here expects focus on the download button on entry, so that check is folded into
     * detail.
     */
    @Override
    AppDetailActivity detail(String gid) {
        AppDetailActivity a = super.detail(gid);
        assertEquals(R.id.download_layout, focus().getId());
        return a;
    }

    /**
     * The button's title names its state: download, install or start.
     */
    private static String button(AppDetailActivity a) {
        return ((TextView) a.findViewById(R.id.download_title)).getText().toString();
    }

    @Test
    public void aDownloadFinishesAndTheApkGoesToTheInstaller() {
        // One press downloads g1's 128 KB apk and counts it once under downloadgames. It then
        // retitles the button to install and starts the installer with a VIEW intent of the apk
        // type, for a file inside DownloadTaskManager.DEFAULT_FILE_PATH.
        AppDetailActivity a = detail("g1");
        assertEquals("下载游戏", button(a));
        press("DPAD_CENTER");
        assertTrue(until(() -> !INSTALLER.isEmpty()));
        assertEquals("安装游戏", button(a));
        List<JSONObject> counted = StubServer.records("downloadgames");
        assertEquals(1, counted.size());
        assertEquals("g1", counted.get(0).optString("gid"));
        Intent install = INSTALLER.get(0);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(APK, install.getType());
        File apk = new File(install.getData().getPath());
        assertEquals(128 * 1024, apk.length());
        assertEquals(apk.getParentFile(), new File(DownloadTaskManager.DEFAULT_FILE_PATH));
    }

    @Test
    public void anotherAppsInstallKeepsTheDownloadedGame() throws Exception {
        AppDetailActivity a = detail("g1");
        press("DPAD_CENTER");
        assertTrue(until(() -> !INSTALLER.isEmpty()));
        // An ACTION_PACKAGE_ADDED for an unrelated package must leave the single finished task,
        // its file and the install title untouched.
        install("com.example.notes", "记事本", 1, "1.0");
        broadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.notes");
        assertEquals(1, DownloadTaskManager.getInstance(a).getAllDownloadTask().size());
        assertTrue(new File(INSTALLER.get(0).getData().getPath()).exists());
        assertEquals("安装游戏", button(a));
    }

    @Test
    public void aTeapkIsUnpackedIntoStorageAndItsApkGoesToTheInstaller() {
        // g2 is a teapk. Its apk must land at the external storage root under its package name (64
        // KB), its data file under TEA/data/<package>/ (32 KB), and config.dat beside them, and
        // the installer gets the apk.
        AppDetailActivity a = detail("g2");
        press("DPAD_CENTER");
        assertTrue(until(() -> !INSTALLER.isEmpty()));
        File root = Environment.getExternalStorageDirectory();
        assertEquals(new File(root, "com.example.tvgame.cards.apk").getPath(), INSTALLER.get(0).getData().getPath());
        assertEquals(APK, INSTALLER.get(0).getType());
        assertEquals(64 * 1024, new File(root, "com.example.tvgame.cards.apk").length());
        assertEquals(32 * 1024, new File(root, "TEA/data/com.example.tvgame.cards/data.bin").length());
        assertTrue(new File(root, "config.dat").exists());
        // the popup closes itself once unpacked
        assertTrue(until(() -> AppDriver.focusedWindow() == a.getWindow().getDecorView()));
    }

    @Test
    public void theChecksBeforeADownloadShowTheirTips() {
        // a full storage refuses
        storage(1 << 20);
        AppDetailActivity a = detail("g1");
        press("DPAD_CENTER");
        assertTrue(AppDriver.screenText().contains("存储空间不足，请卸载游戏或应用获取存储空间。"));
        press("BACK");
        driver.pump(300);
        assertEquals(0, StubServer.records("downloadgames").size());
        assertEquals(0, DownloadTaskManager.getInstance(a).getAllDownloadTask().size());
        assertEquals("下载游戏", button(a));

        // a joystick game without a joystick asks first
        storage(8L << 30);
        a = detail("g3");
        press("DPAD_CENTER");
        String tip = AppDriver.screenText();
        assertTrue(tip, tip.contains("该游戏为手柄游戏，未检测到连接手柄设备。") && tip.contains("您是否继续下载？"));
        assertEquals(0, StubServer.records("downloadgames").size());
        press("DPAD_CENTER");
        assertTrue(until(() -> StubServer.records("downloadgames").size() == 1));
        assertTrue(until(() -> !INSTALLER.isEmpty()));

        // a game with no download yet
        a = detail("g4");
        press("DPAD_CENTER");
        assertTrue(AppDriver.screenText().contains("此游戏尚未提供下载，敬请期待。"));
    }

    @Test
    public void anInstalledGameStartsFromItsButton() throws Exception {
        // With the racing package installed before the detail opens, the button reads start.
        // Pressing it launches that package's Game activity and sends startgame with gameid g1, an
        // empty userid and a non-empty deviceid.
        install("com.example.tvgame.racing", "极速赛车", 12, "1.2.0");
        AppDetailActivity a = detail("g1");
        assertEquals("启动游戏", button(a));
        press("DPAD_CENTER");
        assertTrue(until(() -> driver.top() instanceof Game));
        assertEquals("com.example.tvgame.racing", driver.top().getIntent().getComponent().getPackageName());
        assertTrue(until(() -> StubServer.records("startgame").size() == 1));
        JSONObject sent = StubServer.records("startgame").get(0);
        assertEquals("g1", sent.optString("gameid"));
        assertEquals("", sent.optString("userid"));
        assertFalse(sent.optString("deviceid").isEmpty());
    }
}
