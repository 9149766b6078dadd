/*
 * Drives the user centre's left menu with the d-pad and checks each game tab's grid: installed
 * games, updates, uninstall, downloads with their action popup, and settings. Packages are placed
 * either before home launches or while the centre is open through installed(), which waits for the
 * local record. Tabs are reached by counting DPAD_DOWN from my games, focused on entry: one for
 * updates, two for uninstall, five for settings, six for downloads. grid() always reads the grid
 * inside content_frame of the top activity.
 */
package com.norveren.tv.room.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridLayout;

import com.norveren.sdk.TeaSDK;
import com.norveren.stub.StubServer;
import com.norveren.tv.room.AppDriver;
import com.norveren.tv.room.R;
import com.norveren.tv.room.activity.AboutActivity;
import com.norveren.tv.room.activity.AppDetailActivity;
import com.norveren.tv.room.activity.UserCenterActivity;
import com.norveren.tv.room.activity.VersionActivity;
import com.norveren.tv.room.download.DownloadState;
import com.norveren.tv.room.download.DownloadTask;
import com.norveren.tv.room.download.DownloadTaskManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The user centre's game tabs: my games, updates, uninstall, downloads, settings. */
public class UserCentreGamesTest extends GamesTest {

    private static final String RACING = "com.example.tvgame.racing", TRACK = "com.example.tvgame.track";

    private UserCenterActivity centre() {
        UserCenterActivity a = tile(UserCenterActivity.class, "");
        // Waits for focus on my games, the start of every down count below.
        assertTrue(until(() -> focus() != null && focus().getId() == R.id.mygame_layout));
        return a;
    }

    /** Games installed while the centre is open: the watcher saves them as local games. */
    private void installed(String pkg, String name, int code) throws Exception {
        // The version name is always 1.0; the wait ends only once the local record exists.
        install(pkg, name, code, "1.0");
        broadcast(Intent.ACTION_PACKAGE_ADDED, pkg);
        assertTrue(until(() -> TeaSDK.localDB.getLocalGame(pkg) != null));
    }

    private GridLayout grid() {
        // Looked up through the top activity each time, so it follows tab switches.
        return (GridLayout) driver.top().findViewById(R.id.content_frame).findViewById(R.id.gridlayout);
    }

    private String gridText() {
        return text(grid());
    }

    @Test
    public void myGamesListsTheInstalledGamesAndOkStartsOne() throws Exception {
        centre();
        installed(RACING, "极速赛车", 12);
        installed(TRACK, "赛道狂飙", 11);
        install("com.example.notes", "记事本", 1, "1.0");
        broadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.notes");
        // the list is read when the tab opens
        press("DPAD_DOWN", "DPAD_UP");
        // The notes package is no game, so only the two games show.
        assertTrue(until(() -> grid().getChildCount() == 2));
        assertTrue(gridText(), gridText().contains("极速赛车") && gridText().contains("赛道狂飙"));
        press("DPAD_RIGHT");
        assertEquals(grid().getChildAt(0), focus());
        press("DPAD_CENTER");
        assertTrue(until(() -> driver.top() instanceof Game));
        String started = driver.top().getIntent().getComponent().getPackageName();
        assertTrue(until(() -> StubServer.records("startgame").size() == 1));
        // The started game depends on grid order, so the expected gid is read from the started
        // package's local record.
        assertEquals(TeaSDK.localDB.getLocalGame(started).getBid(), StubServer.records("startgame").get(0).optString("gameid"));
    }

    @Test
    public void updatesListNewerServerVersionsAndOkDownloadsAndInstallsOne() throws Exception {
        // an older 赛道狂飙 (server: 11) and a current 极速赛车, there before the start
        install(TRACK, "赛道狂飙", 10, "1.0.0");
        install(RACING, "极速赛车", 12, "1.2.0");
        launchHome();
        centre();
        press("DPAD_DOWN");
        // Only TRACK is older than the server's version, so the tab shows one block with latest
        // version 1.1.0.
        assertTrue(until(() -> grid().getChildCount() == 1));
        assertTrue(gridText(), gridText().contains("赛道狂飙") && gridText().contains("最新版本 : 1.1.0")
                && gridText().contains("更新"));
        press("DPAD_RIGHT");
        assertEquals(grid().getChildAt(0), focus());
        press("DPAD_CENTER");
        assertTrue(until(() -> !INSTALLER.isEmpty()));
        assertTrue(gridText().contains("安装游戏"));
        // The update must be the one task of type 1, and its 128 KB file goes to the installer.
        assertEquals(1, DownloadTaskManager.getInstance(driver.top()).getDownloadTaskByTaskType(1).size());
        assertEquals(128 * 1024, new File(INSTALLER.get(0).getData().getPath()).length());
    }

    @Test
    public void anUpdateEndingAfterTheTabIsLeftStillGoesToTheInstaller() throws Exception {
        install(TRACK, "赛道狂飙", 10, "1.0.0");
        // A 150 ms chunk delay keeps the download running while focus leaves the tab.
        StubServer.data("games").put("chunkdelayms", 150);
        launchHome();
        centre();
        press("DPAD_DOWN");
        assertTrue(until(() -> grid().getChildCount() == 1));
        press("DPAD_RIGHT", "DPAD_CENTER");
        // to another menu row while it downloads
        press("DPAD_LEFT", "DPAD_DOWN");
        assertTrue(until(() -> !INSTALLER.isEmpty()));
        assertEquals(128 * 1024, new File(INSTALLER.get(0).getData().getPath()).length());
    }

    @Test
    public void uninstallHandsTheGameToTheSystemUninstaller() throws Exception {
        centre();
        installed(RACING, "极速赛车", 12);
        // Two downs reach the uninstall tab.
        press("DPAD_DOWN", "DPAD_DOWN");
        assertTrue(until(() -> grid().getChildCount() == 1));
        assertTrue(gridText(), gridText().contains("极速赛车") && gridText().contains("当前版本 : 1.2.0"));
        press("DPAD_RIGHT", "DPAD_CENTER");
        assertTrue(until(() -> !UNINSTALLER.isEmpty()));
        assertEquals(Intent.ACTION_DELETE, UNINSTALLER.get(0).getAction());
        // package:<name> is the data form the DELETE filter in GamesTest matches.
        assertEquals("package:" + RACING, UNINSTALLER.get(0).getDataString());
        // the device removes it: the list follows
        shadowOf(AppDriver.app().getPackageManager()).removePackage(RACING);
        broadcast(Intent.ACTION_PACKAGE_REMOVED, RACING);
        assertTrue(until(() -> grid().getChildCount() == 0));
    }

    @Test
    public void downloadsPauseContinueInstallAndDeleteThroughThePopup() throws Exception {
        // The slowed download stays running long enough to reach the downloads tab and pause it
        // midway.
        StubServer.data("games").put("chunkdelayms", 150);
        AppDetailActivity detail = detail("g1");
        press("DPAD_CENTER");
        DownloadTask task = DownloadTaskManager.getInstance(detail).getAllDownloadTask().get(0);
        press("BACK");

        centre();
        // Six downs reach the downloads tab.
        press("DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN");
        assertTrue(until(() -> grid().getChildCount() == 1));
        assertTrue(gridText(), gridText().contains("极速赛车") && gridText().contains("正在下载"));
        press("DPAD_RIGHT");
        assertEquals(grid().getChildAt(0), focus());
        View block = focus();

        // On a running block, centre opens a popup whose focused button pauses. A paused task
        // holds fewer than the 128 KB, and nothing has reached the installer.
        press("DPAD_CENTER");
        assertTrue(AppDriver.screenText().contains("暂停"));
        press("DPAD_CENTER");
        assertTrue(until(() -> task.getDownloadState() == DownloadState.PAUSE && gridText().contains("暂停")));
        assertTrue(task.getFinishedSize() < 128 * 1024);
        assertTrue(INSTALLER.isEmpty());

        press("DPAD_CENTER");
        assertTrue(AppDriver.screenText().contains("继续"));
        // The delay drops to 0 before continuing, so the rest arrives at once.
        StubServer.data("games").put("chunkdelayms", 0);
        press("DPAD_CENTER");
        // finished: the fragment hands it to the installer by itself
        assertTrue(until(() -> !INSTALLER.isEmpty()));
        assertEquals(DownloadState.FINISHED, task.getDownloadState());
        File file = new File(INSTALLER.get(0).getData().getPath());
        assertEquals(128 * 1024, file.length());

        // Focus stays on the same block; its popup now offers install, and confirming hands the
        // finished file to the installer a second time.
        assertEquals(block, focus());
        press("DPAD_CENTER");
        assertTrue(AppDriver.screenText().contains("安装"));
        press("DPAD_CENTER");
        assertTrue(until(() -> INSTALLER.size() == 2));

        // Right moves to the popup's second button, two_layout; confirming the prompt removes the
        // block, the file and the task.
        press("DPAD_CENTER", "DPAD_RIGHT");
        assertEquals(R.id.two_layout, focus().getId());
        press("DPAD_CENTER");
        assertTrue(AppDriver.screenText().contains("确定要删除此下载任务吗?"));
        press("DPAD_CENTER");
        assertTrue(until(() -> grid().getChildCount() == 0));
        assertFalse(file.exists());
        assertTrue(DownloadTaskManager.getInstance(detail).getAllDownloadTask().isEmpty());
    }

    @Test
    public void settingsOpenAboutAndVersionAndTheRestAreComing() {
        // The phone row only toasts. Version and about open their activities, and after BACK from
        // version, right from the restored focus must reach about.
        centre();
        press("DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN");
        assertEquals(R.id.setting_layout, focus().getId());
        press("DPAD_RIGHT");
        assertEquals(R.id.phone_layout, focus().getId());
        press("DPAD_CENTER");
        assertEquals("敬请期待", ShadowToast.getTextOfLatestToast());
        press("DPAD_DOWN");
        assertEquals(R.id.version_layout, focus().getId());
        press("DPAD_CENTER");
        assertTrue(until(() -> driver.top() instanceof VersionActivity));
        press("BACK");
        assertTrue(until(() -> driver.top() instanceof UserCenterActivity));
        press("DPAD_RIGHT");
        assertEquals(R.id.about_layout, focus().getId());
        press("DPAD_CENTER");
        assertTrue(until(() -> driver.top() instanceof AboutActivity));
    }
}
