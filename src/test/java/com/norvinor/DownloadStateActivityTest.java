/*
 * Runs the state download screen against a local web service that serves files from a temporary
 * folder. setUp starts the service, points the emu.server property at it, and writes 7.txt, whose
 * first line is the title the screen must show. Each test places the state as 7.cst or 7.zip and
 * calls downloadsToItsSlot. That helper starts the screen for archive 7, waits for the result
 * dialog, then checks the slot file, the database row, the service's call count and the launcher
 * intent. The MD5 test changes the property partway through, so the info and the file come from
 * different services.
 */
package com.norvinor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.norvinor.library.db.DBHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.resource.StringIds;
import app.resource.ViewIds;
import server.WebServiceStandIn;

/**
 * The market app opens the download of a shared save state: the state ends at its slot path with
 * its DB row and the launcher is opened again; a file that does not match its MD5 gives the error
 * dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadStateActivityTest {
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final byte[] STATE = "存档内容".getBytes(StandardCharsets.UTF_8);

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private WebServiceStandIn server;

    @Before
    public void setUp() throws Exception {
        server = new WebServiceStandIn(tmp.getRoot());
        server.start();
        System.setProperty("emu.server", server.getUrl());
        Files.write(new File(tmp.getRoot(), "7.txt").toPath(), "第一关\n打完第一关的存档".getBytes(StandardCharsets.UTF_8));
    }

    @After
    public void tearDown() {
        System.clearProperty("emu.server");
        server.stop();
    }

    /**
     * These extras name archive 7, the user, the rom name and the game to open afterwards. The
     * path, rom name and game id must come back in the launcher intent.
     */
    private static Intent intent() {
        return new Intent().setClassName("com.norvinor.citra", "com.norvinor.DownloadStateActivity")
                .putExtra("archive_id", 7L)
                .putExtra("user_id", "42")
                .putExtra("rom_name", "0004000000123400")
                .putExtra("extraMarketPath", "/sdcard/game.3ds")
                .putExtra("extraMarketGameId", 99L)
                .putExtra("extraMarketGameName", "游戏");
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private void downloadsToItsSlot() throws Exception {
        // Permission is granted before the start, so the download runs without the permission
        // request that the MD5 test answers by hand.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        DownloadStateActivity activity = (DownloadStateActivity) MarketApp.start(intent());
        assertTrue(MarketApp.runUntil(() -> MarketApp.showingDialog() != null));
        assertEquals(activity.getString(StringIds.emu_lib_download_state_success), message((AlertDialog) MarketApp.showingDialog()));
        assertEquals("第一关", ((TextView) activity.findViewById(ViewIds.tv_title)).getText().toString());
        assertEquals("完成", ((TextView) activity.findViewById(ViewIds.progress_bar)).getText().toString());

        // For rom name 0004000000123400 and archive 7, the slot file must be named
        // 0004000000123400_version_1.07.cst and hold exactly the served bytes.
        File slot = new File(activity.getStateFilePath("0004000000123400", null, 7));
        assertEquals("0004000000123400_version_1.07.cst", slot.getName());
        assertArrayEquals(STATE, Files.readAllBytes(slot.toPath()));
        // The database row for archive 7 must record the slot's absolute path.
        assertEquals(slot.getAbsolutePath(), DBHelper.getInstance().getNetArchive(7).getLocalFilePath());
        // The service must have counted exactly one DownSave call.
        assertEquals(1, server.getCount("DownSave"));

        // Confirming the success dialog opens the launcher screen with the market extras passed
        // on.
        MarketApp.clickPositive();
        Intent entry = MarketApp.nextScreen(activity);
        assertEquals(MarketApp.ENTRY, entry.getComponent().getClassName());
        assertEquals("/sdcard/game.3ds", entry.getStringExtra("extraMarketPath"));
        assertEquals("0004000000123400", entry.getStringExtra("rom_name"));
        assertEquals(99L, entry.getLongExtra("extraMarketGameId", 0));
    }

    @Test
    public void sharedStateLandsInItsSlotAndTheLauncherOpens() throws Exception {
        Files.write(new File(tmp.getRoot(), "7.cst").toPath(), STATE);
        downloadsToItsSlot();
    }

    @Test
    public void zippedStateIsUnpackedToItsSlot() throws Exception {
        // The zip holds a text file as well as the state. The slot must still hold exactly the
        // state bytes, so only the .cst entry ends up there.
        File readme = new File(tmp.newFolder("zip"), "说明.txt");
        Files.write(readme.toPath(), "说明".getBytes(StandardCharsets.UTF_8));
        File state = new File(readme.getParentFile(), "state.cst");
        Files.write(state.toPath(), STATE);
        MarketApp.zip(new File(tmp.getRoot(), "7.zip"), readme, state);
        downloadsToItsSlot();
    }

    @Test
    public void fileNotMatchingItsMd5GivesTheErrorDialog() throws Exception {
        Files.write(new File(tmp.getRoot(), "7.cst").toPath(), STATE);
        // A second service gives the file with other content.
        File other = tmp.newFolder("other");
        Files.write(new File(other, "7.cst").toPath(), "别的内容".getBytes(StandardCharsets.UTF_8));
        WebServiceStandIn otherServer = new WebServiceStandIn(other);
        otherServer.start();
        try {
            // Started without storage permission, the screen waits for the answer to its request.
            Activity activity = MarketApp.start(intent());
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
            // Request code 200 is the code the screen's permission request uses, as the launcher
            // test also shows.
            activity.onRequestPermissionsResult(200, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
            // The info request has gone out; the download will go to the other service.
            System.setProperty("emu.server", otherServer.getUrl());
            assertTrue(MarketApp.runUntil(() -> MarketApp.showingDialog() != null));
            // The file served by the second service does not match, so the error dialog appears
            // instead of the success one.
            assertEquals(activity.getString(StringIds.emu_lib_download_state_error), message((AlertDialog) MarketApp.showingDialog()));
        } finally {
            otherServer.stop();
        }
    }
}
