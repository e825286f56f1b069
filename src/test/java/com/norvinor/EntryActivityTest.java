/*
 * Starts the launcher screen with intents built by launchIntent, whose first argument selects the
 * action (0 launches, 2 removes a game, 3 resets the settings), then clicks through its dialogs.
 * Launch tests wait for an intent to the game screen and check that one of its extras carries the
 * game path. They also check that the title id text was cached in .romNameCache.aiwu beside the
 * game. Remove and reset tests wait for the screen to finish and then check which files are left
 * on storage. Storage permission is granted through the shadow application, before the start or
 * while the screen waits for it.
 */
package com.norvinor;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import app.resource.StringIds;

/**
 * The launcher screen as the market app starts it: launch (plain file and zip), the branches that
 * stop it, removing a game (action 2) and resetting the settings (action 3).
 */
@RunWith(RobolectricTestRunner.class)
public class EntryActivityTest {
    private static final long TITLE_ID = 0x0004000000055D00L;
    private static final String TITLE_ID_TEXT = "0004000000055D00";
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static String citraDir() {
        return Environment.getExternalStorageDirectory() + "/citra-emu";
    }

    private static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
    }

    /**
     * runUntil polls nextScreen, and the one-element array lets the lambda keep the intent it
     * found for the class check.
     */
    private static Intent awaitGameScreen(Activity entry) throws InterruptedException {
        Intent[] started = new Intent[1];
        assertTrue(MarketApp.runUntil(() -> (started[0] = MarketApp.nextScreen(entry)) != null));
        assertEquals(MarketApp.GAME_SCREEN, started[0].getComponent().getClassName());
        return started[0];
    }

    /**
     * Every extra is compared as a string, so the test does not depend on which key carries the
     * path.
     */
    private static boolean hasValue(Intent intent, String value) {
        for (String key : intent.getExtras().keySet()) {
            if (value.equals(String.valueOf(intent.getExtras().get(key)))) {
                return true;
            }
        }
        return false;
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static CharSequence message(Dialog dialog) {
        return shadowOf((AlertDialog) dialog).getMessage().toString();
    }

    @Test
    public void launchGoesThroughAgreementAndPermissionToTheGameScreen() throws Exception {
        // The second argument is the offset where gameFile writes the title id; 0x100 lies well
        // inside the first 1 KiB.
        File game = MarketApp.gameFile(new File(tmp.getRoot(), "game/game.3ds"), 0x100, TITLE_ID);
        Activity entry = MarketApp.start(MarketApp.launchIntent(0, game.getPath(), 1001, "测试游戏"));
        // The two confirmations cover the agreement and then the permission prompt, after which
        // the screen requests storage permission.
        MarketApp.clickPositive();
        MarketApp.clickPositive();
        ShadowActivity.PermissionsRequest request = shadowOf(entry).getLastRequestedPermission();
        assertEquals(200, request.requestCode);
        grantStorage();
        entry.onRequestPermissionsResult(200, request.requestedPermissions, new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED});

        assertTrue(hasValue(awaitGameScreen(entry), game.getPath()));
        // The cache file beside the game must hold the title id as text.
        assertEquals(TITLE_ID_TEXT, read(new File(game.getParent(), ".romNameCache.aiwu")));
    }

    @Test
    public void aZippedGameIsUnpackedByItsTitleIdAndTheZipDeletedWhenAsked() throws Exception {
        // The title id lies past the first 1 KiB that the reader takes in.
        File rom = MarketApp.gameFile(new File(tmp.getRoot(), "src/game.3ds"), 1020, TITLE_ID);
        File zip = MarketApp.zip(new File(tmp.newFolder("zip"), "game.zip"), rom);
        grantStorage();
        // With storage already granted, one confirmation is enough for the launch to go on.
        Activity entry = MarketApp.start(MarketApp.launchIntent(0, zip.getPath(), 1002, "压缩包").putExtra("extraMarketDeleteZip", true));
        MarketApp.clickPositive();

        assertTrue(hasValue(awaitGameScreen(entry), new File(zip.getParent(), "game.3ds").getPath()));
        assertEquals(TITLE_ID_TEXT, read(new File(zip.getParent(), ".romNameCache.aiwu")));
        // extraMarketDeleteZip is true, so the zip must be gone after unpacking.
        assertFalse(zip.exists());
    }

    @Test
    public void aZippedGameInAFolderIsUnpackedIntoThatFolder() throws Exception {
        File rom = MarketApp.gameFile(new File(tmp.getRoot(), "src/game.3ds"), 0x100, TITLE_ID);
        File zip = new File(tmp.newFolder("zip"), "game.zip");
        // The zip is built by hand so the rom sits under rom/, and the unpacked path must keep
        // that folder beside the zip.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("rom/game.3ds"));
            out.write(Files.readAllBytes(rom.toPath()));
        }
        grantStorage();
        Activity entry = MarketApp.start(MarketApp.launchIntent(0, zip.getPath(), 1007, "文件夹"));
        MarketApp.clickPositive();

        assertTrue(hasValue(awaitGameScreen(entry), new File(zip.getParent(), "rom/game.3ds").getPath()));
    }

    @Test
    public void launcherNoExtrasRefusedPermissionAndMissingFileStopTheLaunch() throws Exception {
        Activity launcher = MarketApp.start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClassName("com.norvinor.citra", MarketApp.ENTRY));
        // A launcher intent with no market extras hands off to the market app's splash URI and
        // finishes.
        assertEquals("25scheme://com.norvinor.market/splash", shadowOf(launcher).getNextStartedActivity().getDataString());
        assertTrue(launcher.isFinishing());

        Activity bare = MarketApp.start(new Intent().setClassName("com.norvinor.citra", MarketApp.ENTRY));
        // With no extras at all, confirming gives the error dialog and the screen finishes.
        assertEquals("获取错误，请使用星云助手打开", message(MarketApp.clickPositive()));
        assertTrue(bare.isFinishing());

        Activity refused = MarketApp.start(MarketApp.launchIntent(0, tmp.getRoot() + "/a.3ds", 1003, "拒绝"));
        MarketApp.clickPositive();
        MarketApp.clickPositive();
        // Both permissions are denied, which must show the no-permissions dialog; it is dismissed
        // so the next start's dialog is the one found.
        refused.onRequestPermissionsResult(200, STORAGE, new int[]{PERMISSION_DENIED, PERMISSION_DENIED});
        assertTrue(MarketApp.runUntil(() -> MarketApp.showingDialog() != null));
        assertEquals(refused.getString(StringIds.emu_lib_error_no_permissions), message(MarketApp.showingDialog()));
        MarketApp.showingDialog().dismiss();

        grantStorage();
        Activity missing = MarketApp.start(MarketApp.launchIntent(0, tmp.getRoot() + "/none.3ds", 1004, "不存在"));
        assertTrue(MarketApp.runUntil(() -> MarketApp.showingDialog() != null));
        // A game path that does not exist gives the error dialog, and the game screen is never
        // started.
        assertEquals("打开游戏出错", shadowOf((AlertDialog) MarketApp.showingDialog()).getTitle().toString());
        assertNull(MarketApp.nextScreen(missing));
    }

    @Test
    public void action2RemovesTheGameAndItsSavesUnlessKept() throws Exception {
        // low takes the last 8 characters of the title id in lower case: 0004000000055D00 gives
        // 00055d00, the folder under title/00040000.
        String low = TITLE_ID_TEXT.substring(8).toLowerCase();
        File state = new File(citraDir() + "/states/" + TITLE_ID_TEXT + "_version_1.01.cst");
        File content = new File(citraDir() + "/sdmc/Nintendo 3DS/00000000000000000000000000000000/00000000000000000000000000000000/title/00040000/" + low + "/content/00000000.app");
        File data = new File(content.getParentFile().getParent(), "data/save.bin");
        // Creates a state file, installed content and a data save for the same title.
        for (File file : new File[]{state, content, data}) {
            file.getParentFile().mkdirs();
            file.createNewFile();
        }
        grantStorage();

        File kept = MarketApp.gameFile(new File(tmp.getRoot(), "kept/game.3ds"), 0x100, TITLE_ID);
        // With saves kept, the result is 1, the game's folder and the installed content are gone,
        // and the state and data save stay.
        Activity keep = MarketApp.start(MarketApp.launchIntent(2, kept.getPath(), 1005, "保留存档").putExtra("extraKeepSaves", true));
        MarketApp.clickPositive();
        assertTrue(MarketApp.runUntil(keep::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(keep).getResultCode());
        assertEquals(1, shadowOf(keep).getResultIntent().getIntExtra("extraResult", -1));
        assertFalse(kept.getParentFile().exists());
        assertFalse(content.exists());
        assertTrue(state.exists() && data.exists());

        File dropped = MarketApp.gameFile(new File(tmp.getRoot(), "dropped/game.3ds"), 0x100, TITLE_ID);
        // With saves dropped, no confirmation is clicked; the result is 3, and the state, data
        // save and game file are all removed.
        Activity drop = MarketApp.start(MarketApp.launchIntent(2, dropped.getPath(), 1006, "删除存档").putExtra("extraKeepSaves", false));
        assertTrue(MarketApp.runUntil(drop::isFinishing));
        assertEquals(3, shadowOf(drop).getResultIntent().getIntExtra("extraResult", -1));
        assertFalse(state.exists() || data.exists() || dropped.exists());
    }

    @Test
    public void action3ResetsTheSettingsAndReinstallsTheDefaultFont() throws Exception {
        File ini = new File(citraDir() + "/config/config-25game.ini");
        ini.getParentFile().mkdirs();
        ini.createNewFile();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // The stored version code is set so that its removal shows the reset cleared the
        // preferences.
        prefs.edit().putInt("configVersionCode", 3).commit();
        grantStorage();

        // The reset action needs no path, id or name.
        Activity reset = MarketApp.start(MarketApp.launchIntent(3, null, 0, null));
        MarketApp.clickPositive();
        assertTrue(MarketApp.runUntil(reset::isFinishing));
        assertEquals(reset.getString(StringIds.emu_lib_reset_settings_success_tip), ShadowToast.getTextOfLatestToast());
        assertFalse(ini.exists());
        assertFalse(prefs.contains("configVersionCode"));
        // After the reset, the shared font file must be back under sysdata.
        assertTrue(new File(citraDir() + "/sysdata/shared_font.bin").exists());
    }
}
