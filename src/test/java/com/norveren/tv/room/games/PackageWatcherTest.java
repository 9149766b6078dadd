/*
 * Checks that package ADDED and REMOVED broadcasts keep the local game database and the open
 * detail's button in step. A package the server knows is saved with its gid and turns the button
 * to start, while an unknown package is never saved. Removing the game deletes its record and
 * turns the button back to download.
 */
package com.norveren.tv.room.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.norveren.sdk.TeaSDK;
import com.norveren.tv.room.AppDriver;
import com.norveren.tv.room.R;
import com.norveren.tv.room.activity.AppDetailActivity;

import org.junit.Test;

/** The package watcher of the games screens: installs and removals the device reports. */
public class PackageWatcherTest extends GamesTest {

    @Test
    public void anInstalledGameIsSavedAsLocalAndARemovedOneDropped() throws Exception {
        AppDetailActivity a = tile(AppDetailActivity.class, "g1");
        TextView button = (TextView) a.findViewById(R.id.download_title);
        // The button must first read download, so the later changes can only come from the
        // broadcasts.
        assertTrue(until(() -> "下载游戏".contentEquals(button.getText())));

        // a package the server does not know is no game; one it knows is saved with its id
        install("com.example.notes", "记事本", 1, "1.0");
        broadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.notes");
        install("com.example.tvgame.racing", "极速赛车", 12, "1.2.0");
        broadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.tvgame.racing");
        assertTrue(until(() -> TeaSDK.localDB.getLocalGame("com.example.tvgame.racing") != null));
        assertEquals("g1", TeaSDK.localDB.getLocalGame("com.example.tvgame.racing").getBid());
        assertEquals("启动游戏", button.getText().toString());
        // The pump gives the unknown package's handling time to finish before checking that
        // nothing was saved for it.
        driver.pump(300);
        assertNull(TeaSDK.localDB.getLocalGame("com.example.notes"));

        shadowOf(AppDriver.app().getPackageManager()).removePackage("com.example.tvgame.racing");
        broadcast(Intent.ACTION_PACKAGE_REMOVED, "com.example.tvgame.racing");
        assertNull(TeaSDK.localDB.getLocalGame("com.example.tvgame.racing"));
        assertEquals("下载游戏", button.getText().toString());
    }
}
