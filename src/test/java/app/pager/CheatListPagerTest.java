/*
 * Tests for the CHEAT tab of a game launched through the market entry. A WebServiceStandIn serves
 * files from a temporary folder, and its URL is put in the emu.server system property. Each test
 * creates a game file, starts the entry activity with game id 1001, and follows the intent it
 * starts to build EmulationActivity. It then opens the CHEAT tab and checks list rows,
 * NativeLibrary.cheats, the cheat files beside the game, DBHelper and the requests the service
 * counted. tearDown closes the game before the property is cleared and the server stopped.
 */
package app.pager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvinor.MarketApp;
import com.norvinor.ToShareCheatBean;
import com.norvinor.library.OperateManager;
import com.norvinor.library.bean.Menu;
import com.norvinor.library.db.DBHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.obsator.citra_emu.NativeLibrary;
import org.obsator.citra_emu.activities.EmulationActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.Manifest;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import app.guide.GuideManager;
import app.resource.StringIds;
import app.resource.ViewIds;
import server.WebServiceStandIn;

/**
 * The CHEAT tab of a game the market app opened, with the server's cheats from the web service:
 * add, enable, edit, batch-add, rate and share, and what lands in the cheat files next to the game.
 */
@RunWith(RobolectricTestRunner.class)
public class CheatListPagerTest {
    /**
     * The server data: one cheat with Id 5, its code written with a hyphen, and an empty user
     * list.
     */
    private static final String INIT_DATA = "{\"RomName\":\"0004000000055D00\",\"GameName\":\"测试游戏\","
            + "\"AiwuCheat\":[{\"Id\":5,\"Title\":\"无限生命\",\"Code\":\"11111111-00000063\",\"Status\":0}],\"UserCheat\":[]}";
    /**
     * A custom cheat file with one entry, in the format the app keeps beside the game.
     */
    private static final String MY_CHEAT = "[{\"desc\":\"加钱\",\"cheatCode\":\"ABCD1234-00000001\"}]";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private WebServiceStandIn server;
    private File game;
    private ActivityController<EmulationActivity> controller;

    @Before
    public void setUp() throws Exception {
        // The file is named after game id 1001, the id that openGameAtCheatTab passes to the
        // launch intent.
        Files.write(new File(tmp.newFolder("service"), "1001.json").toPath(), INIT_DATA.getBytes(StandardCharsets.UTF_8));
        server = new WebServiceStandIn(new File(tmp.getRoot(), "service"));
        server.start();
        // Set before any screen opens and cleared in tearDown, so no later test sees this server's
        // URL.
        System.setProperty("emu.server", server.getUrl());
        // Both storage permissions are granted up front, before the game is launched from the
        // temporary folder.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GuideManager.setShownCount(RuntimeEnvironment.getApplication(), "guide_label_phone_show_pause_dialog", 1);
        // The game file goes into its own folder, and read and the pre-written cheat files all use
        // that folder.
        game = MarketApp.gameFile(new File(tmp.getRoot(), "game/game.3ds"), 0x100, 0x0004000000055D00L);
    }

    @After
    public void tearDown() {
        closeGame();
        System.clearProperty("emu.server");
        server.stop();
    }

    @Test
    public void addedCheatShowsWithTheServersAndEnablingSendsItsCode() throws Exception {
        View page = openGameAtCheatTab(true);
        // The server's cheat row has to be laid out before the add button is used, so the list has
        // loaded.
        assertTrue(MarketApp.runUntil(() -> row(page, "无限生命") != null));
        page.findViewById(ViewIds.btn_insert).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        fill(add, "加钱", "不是代码");
        // A code that does not parse raises the insert-cheat error toast and leaves the dialog
        // open, so the same dialog is filled again below.
        assertEquals(add.getContext().getString(StringIds.emu_lib_insert_cheat_error), ShadowToast.getTextOfLatestToast());
        // A space between the two halves is accepted; the file stores the code with a hyphen.
        fill(add, "加钱", "ABCD1234 00000001");
        assertFalse(add.isShowing());
        assertTrue(MarketApp.runUntil(() -> row(page, "加钱") != null));
        assertTrue(read(".cheat_custom_v2.aiwu").contains("ABCD1234-00000001"));

        row(page, "加钱").findViewById(ViewIds.cb).performClick();
        // Enabling the custom cheat hands the core its code with a space, so "ABCD1234-00000001"
        // on disk becomes "ABCD1234 00000001".
        assertArrayEquals(new String[]{"ABCD1234 00000001"}, NativeLibrary.cheats);

        closeGame();
        // On the second launch no confirmation is clicked, and both the custom cheat from the file
        // and the server cheat show again.
        View reopened = openGameAtCheatTab(false);
        assertTrue(MarketApp.runUntil(() -> row(reopened, "加钱") != null && row(reopened, "无限生命") != null));
    }

    @Test
    public void editAndBatchAddWriteTheCheatFiles() throws Exception {
        // The custom file is written before the game opens, so the cheat is in the list from the
        // start.
        Files.write(new File(game.getParent(), ".cheat_custom_v2.aiwu").toPath(), MY_CHEAT.getBytes(StandardCharsets.UTF_8));
        View page = openGameAtCheatTab(true);
        assertTrue(MarketApp.runUntil(() -> row(page, "加钱") != null));
        // A click on the name opens the edit dialog; the new code replaces the old one in the
        // custom file.
        row(page, "加钱").findViewById(ViewIds.tv_name).performClick();
        fill(ShadowDialog.getLatestDialog(), "加钱", "ABCD1234 00000002");
        assertTrue(read(".cheat_custom_v2.aiwu").contains("ABCD1234-00000002"));

        page.findViewById(ViewIds.btn_insert).performClick();
        ShadowDialog.getLatestDialog().findViewById(ViewIds.btn_insert_multiple_items).performClick();
        Dialog batch = ShadowDialog.getLatestDialog();
        ((EditText) batch.findViewById(ViewIds.et_content)).setText("D#选关\n#第一关\n12345678 1\n#第二关\n12345678 2\nE");
        // The text is a named group followed by titled code lines; the group's row takes the text
        // after "D#", and "12345678 2" is stored as "12345678-00000002", with its second half
        // padded to eight digits.
        batch.findViewById(ViewIds.btn_confirm).performClick();
        assertTrue(MarketApp.runUntil(() -> row(page, "选关") != null));
        String custom = read(".cheat_custom_v2.aiwu");
        assertTrue(custom.contains("选关") && custom.contains("12345678-00000002") && custom.contains("ABCD1234-00000002"));
        // Batch-added codes also go into the JSON cheat file.
        assertTrue(read(".cheat_json_v2.aiwu").contains("12345678-00000002"));
    }

    @Test
    public void ratingAServerCheatReachesTheService() throws Exception {
        View page = openGameAtCheatTab(true);
        assertTrue(MarketApp.runUntil(() -> row(page, "无限生命") != null));
        row(page, "无限生命").findViewById(ViewIds.cb).performClick();
        // A server cheat reaches the core with the hyphen replaced by a space.
        assertArrayEquals(new String[]{"11111111 00000063"}, NativeLibrary.cheats);
        // The status button appears only after the cheat is enabled, so the test polls for it.
        assertTrue(MarketApp.runUntil(() -> row(page, "无限生命").findViewById(ViewIds.tv_status_ok).isShown()));
        row(page, "无限生命").findViewById(ViewIds.tv_status_ok).performClick();
        // The rating is stored locally under the server Id 5 from INIT_DATA, and exactly one
        // Eval_EmuCheat request reaches the service.
        assertEquals(1, DBHelper.getInstance().getCheatStatus(5));
        assertTrue(MarketApp.runUntil(() -> server.getCount("Eval_EmuCheat") == 1));
    }

    @Test
    public void sharedCheatsGoToTheMarketAppAndAreDeletedOnOk() throws Exception {
        Files.write(new File(game.getParent(), ".cheat_custom_v2.aiwu").toPath(), MY_CHEAT.getBytes(StandardCharsets.UTF_8));
        View page = openGameAtCheatTab(true);
        assertTrue(MarketApp.runUntil(() -> row(page, "加钱") != null));
        // iv_share marks the row, and btn_share sends every marked cheat.
        row(page, "加钱").findViewById(ViewIds.iv_share).performClick();
        page.findViewById(ViewIds.btn_share).performClick();
        Activity activity = controller.get();
        ShadowActivity.IntentForResult[] share = new ShadowActivity.IntentForResult[1];
        // A one-element array lets the lambda keep the intent it polled.
        assertTrue(MarketApp.runUntil(() -> (share[0] = shadowOf(activity).getNextStartedActivityForResult()) != null));
        assertEquals("appstore://market.example/shareCheatCodesV2", share[0].intent.getDataString());
        ArrayList<ToShareCheatBean> codes = (ArrayList<ToShareCheatBean>) share[0].intent.getSerializableExtra("cheat_codes");
        assertEquals("ABCD1234-00000001", codes.get(0).getCode());

        // The market side answers RESULT_OK with the same codes; after confirming, the shared
        // cheat is gone from the custom file.
        shadowOf(activity).receiveResult(share[0].intent, Activity.RESULT_OK, new Intent().putExtra("cheat_codes", codes));
        MarketApp.clickPositive();
        assertFalse(read(".cheat_custom_v2.aiwu").contains("加钱"));
    }

    // ---- helpers ----

    /** The market app opens the game; gives the CHEAT tab of its pause menu. */
    private View openGameAtCheatTab(boolean firstLaunch) throws Exception {
        // The entry activity is started from the launch intent that carries the game path, game id
        // 1001 and the game name.
        Activity entry = MarketApp.start(MarketApp.launchIntent(0, game.getPath(), 1001, "测试游戏"));
        // Only the first launch of the game shows a dialog that needs confirming.
        if (firstLaunch) {
            MarketApp.clickPositive();
        }
        Intent[] screen = new Intent[1];
        assertTrue(MarketApp.runUntil(() -> (screen[0] = MarketApp.nextScreen(entry)) != null));
        // Robolectric records started activities without launching them, so the game screen is
        // built from the intent the entry activity started.
        controller = Robolectric.buildActivity(EmulationActivity.class, screen[0]).setup();
        shadowOf(Looper.getMainLooper()).idle();
        OperateManager.getInstance().showMenu(Menu.CHEAT);
        shadowOf(Looper.getMainLooper()).idle();
        // The tab's page is the grandparent of btn_insert, and row and the add button are looked
        // up from it.
        return (View) ShadowDialog.getLatestDialog().findViewById(ViewIds.btn_insert).getParent().getParent();
    }

    private void closeGame() {
        // The guard makes a second call harmless, since one test closes the game itself before
        // tearDown runs.
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    /** The list row whose name is the text, or null while it is not laid out. */
    private static View row(View page, String name) {
        RecyclerView list = page.findViewById(ViewIds.rv);
        // Only attached children are scanned, so a row scrolled out of view reads as null as well.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(ViewIds.tv_name);
            if (title != null && name.contentEquals(title.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Types the description and code of the cheat dialog and confirms. */
    private static void fill(Dialog dialog, String desc, String code) {
        ((EditText) dialog.findViewById(ViewIds.et_desc)).setText(desc);
        ((EditText) dialog.findViewById(ViewIds.et_code)).setText(code);
        dialog.findViewById(ViewIds.btn_confirm).performClick();
        // Draining the looper lets the confirm handler and any list refresh run before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String read(String name) throws Exception {
        // Reads the named file from the game's folder as UTF-8; a missing file throws.
        return new String(Files.readAllBytes(new File(game.getParent(), name).toPath()), StandardCharsets.UTF_8);
    }
}
