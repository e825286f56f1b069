/*
 * Robolectric tests drive the pause menu's state tab on a game screen opened for one title id:
 * saving into a new slot, loading it back, deleting it, sharing it, the layout of its buttons in
 * portrait, and a quick save the core cannot write. A two-byte memory value at MEMORY_BASE stands
 * for the game state: it is written, saved, overwritten and must come back after a load. Each test
 * gets a fresh screen from setUp and ends in tearDown, which closes it and zeroes that value.
 */
package app.pager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvinor.MarketApp;
import com.norvinor.library.EmulatorSettings;
import com.norvinor.library.OperateManager;
import com.norvinor.library.bean.ArchiveBean;
import com.norvinor.library.bean.Menu;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obsator.citra_emu.NativeLibrary;
import org.obsator.citra_emu.activities.EmulationActivity;
import org.obsator.citra_emu.utils.DirectoryInitialization;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import app.dialog.PauseMenuDialog;
import app.resource.SaveStateManager;
import app.resource.ViewIds;

/**
 * The STATE tab of the pause menu: a new state goes to slot 1 with its screenshot and shows in the
 * list, reading it gives the file back to the core, deleting removes both files.
 */
@RunWith(RobolectricTestRunner.class)
public class ArchiveStatePageTest {
    private ActivityController<EmulationActivity> controller;

    @Before
    public void setUp() throws Exception {
        // The title id's hex digits are the prefix the state and screenshot file names are checked
        // against below.
        controller = MarketApp.openGameScreen(0x0004000000123400L);
    }

    @After
    public void tearDown() {
        // Running the full lifecycle lets onDestroy stop the core and drop its listeners before
        // the next test.
        controller.pause().stop().destroy();
        // The core's memory outlives the test.
        NativeLibrary.writeMemory(NativeLibrary.MEMORY_BASE, 2, 0);
    }

    @Test
    public void saveLoadAndDeleteASlot() throws Exception {
        // 1234 marks the state being saved, so the later load can be told apart from the zeroed
        // value.
        NativeLibrary.writeMemory(NativeLibrary.MEMORY_BASE, 2, 1234);
        View page = openStatePage();
        page.findViewById(ViewIds.tv_new_state).performClick();
        // Saving is asynchronous; runUntil polls until the list shows a row.
        assertTrue(MarketApp.runUntil(() -> row(page) != null));
        ArchiveBean slot = EmulatorSettings.getKeyController().getStateList().get(0);
        // The first state saved on a clean list goes into slot 1, which is where the expected file
        // name comes from.
        assertEquals(1, slot.getId());
        File state = new File(slot.getLocalFilePath());
        File screenshot = new File(slot.getLocalPicturePath());
        assertEquals("0004000000123400_version_1.01.cst", state.getName());
        assertTrue(state.length() > 0 && screenshot.length() > 0);
        assertEquals(slot.getName(), ((TextView) row(page).findViewById(ViewIds.tv_name)).getText().toString());

        // Zeroing the value before reading the slot back means only a real load can restore 1234.
        NativeLibrary.writeMemory(NativeLibrary.MEMORY_BASE, 2, 0);
        row(page).findViewById(ViewIds.btn_read_archive).performClick();
        // Reading and deleting a slot both ask for confirmation, so the positive button has to be
        // pressed.
        MarketApp.clickPositive();
        assertTrue(MarketApp.runUntil(() -> NativeLibrary.readMemory(NativeLibrary.MEMORY_BASE, 2) == 1234));

        View reopened = openStatePage();
        assertTrue(MarketApp.runUntil(() -> row(reopened) != null));
        row(reopened).findViewById(ViewIds.btn_delete_archive).performClick();
        MarketApp.clickPositive();
        // Deleting a slot removes the state file, its screenshot and the list entry.
        assertFalse(state.exists());
        assertFalse(screenshot.exists());
        assertTrue(EmulatorSettings.getKeyController().getStateList().isEmpty());
    }

    @Test
    public void aStateTheCoreCannotWriteGetsNoScreenshot() {
        // A folder where the quick-save file goes makes the core's write fail.
        File states = new File(DirectoryInitialization.getUserDirectory(), "states");
        File blocked = new File(states, "0004000000123400_version_1.00.cst");
        assertTrue(blocked.mkdirs());
        SaveStateManager.getInstance().saveFastState();
        // No screenshot may exist for the blocked quick save.
        assertFalse(new File(states, "0004000000123400_version_1_0.png").exists());
        // delete only succeeds on an empty folder, so this also checks that the core wrote nothing
        // into it.
        assertTrue(blocked.delete());
    }

    @Test
    public void sharingASlotHandsACopyToTheMarketApp() throws Exception {
        // The fake installed package with its version code gives sharing an app to hand the slot
        // to.
        PackageInfo market = new PackageInfo();
        market.packageName = "com.norvinor.market";
        market.versionCode = 2306;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(market);
        // The game id set here comes back as the upload intent's "id" extra.
        EmulatorSettings.setGameId(1001);
        View page = openStatePage();
        page.findViewById(ViewIds.tv_new_state).performClick();
        assertTrue(MarketApp.runUntil(() -> row(page) != null));
        row(page).findViewById(ViewIds.btn_share_archive).performClick();

        Intent[] upload = new Intent[1];
        // The share runs asynchronously, so the started activities are polled until the upload
        // intent appears.
        assertTrue(MarketApp.runUntil(() -> (upload[0] = shadowOf(controller.get()).getNextStartedActivity()) != null));
        assertEquals("appstore://market.example/uploadEmuGameBackupFile", upload[0].getDataString());
        assertEquals(1001, upload[0].getLongExtra("id", 0));
        File copy = new File(upload[0].getStringExtra("file"));
        // The shared copy keeps the slot's file name, and both it and its cover must be non-empty.
        assertEquals("0004000000123400_version_1.01.cst", copy.getName());
        assertTrue(copy.length() > 0 && new File(upload[0].getStringExtra("cover")).length() > 0);
    }

    @Test
    public void slotButtonsLieInsideTheListInPortrait() throws Exception {
        // Portrait size, so the row's buttons must fit the narrower list.
        RuntimeEnvironment.setQualifiers("w360dp-h640dp");
        EmulatorSettings.setGameId(1001);
        View page = openStatePage();
        page.findViewById(ViewIds.tv_new_state).performClick();
        assertTrue(MarketApp.runUntil(() -> row(page) != null));
        RecyclerView list = page.findViewById(ViewIds.rv);
        for (int id : new int[]{ViewIds.btn_read_archive, ViewIds.btn_cover_archive, ViewIds.btn_delete_archive, ViewIds.btn_share_archive}) {
            View button = row(page).findViewById(id);
            Rect bounds = new Rect(0, 0, button.getWidth(), button.getHeight());
            // The button's bounds are converted to the list's coordinates before they are compared
            // with its width.
            list.offsetDescendantRectToMyCoords(button, bounds);
            // Each button must be visible, have width and lie horizontally within the list.
            assertTrue(button.isShown() && bounds.width() > 0 && bounds.left >= 0 && bounds.right <= list.getWidth());
        }
        // The other tests count slots from 1.
        row(page).findViewById(ViewIds.btn_delete_archive).performClick();
        MarketApp.clickPositive();
    }

    /** The pause menu opened at the STATE tab; gives the page's view. */
    private static View openStatePage() {
        OperateManager.getInstance().showMenu(Menu.STATE);
        // Idling the main looper lets the dialog show before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        PauseMenuDialog menu = (PauseMenuDialog) ShadowDialog.getLatestDialog();
        // The new-state button's parent is the page that holds the slot list.
        return (View) menu.findViewById(ViewIds.tv_new_state).getParent();
    }

    /** The first slot row of the page, or null while the list is empty. */
    private static View row(View page) {
        RecyclerView list = page.findViewById(ViewIds.rv);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(0);
        // Also returns null when the first holder has no read button, so only a slot row counts as
        // found.
        return holder == null ? null : holder.itemView.findViewById(ViewIds.btn_read_archive) == null ? null : holder.itemView;
    }
}
