/*
 * Drives the game screen's emulation settings the way a user would. openSettings binds the
 * settings menu and takes the newest dialog, and row finds a setting by its displayed title.
 * Results are checked in the INI file and in the fields NativeLibrary exposes: reload count,
 * layout, amiibo path, chat lines and room info. Work posted to the main looper only runs when
 * idle drains it, so each click that opens dialogs or writes files is followed by idle before
 * asserting. tearDown leaves any net play room so room state does not carry into the next test.
 */
package app.screenlayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.norvinor.MarketApp.clickPositive;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norvinor.ScreenEditActivity;
import com.norvinor.citra.R;
import com.norvinor.library.bean.Menu;
import com.norvinor.library.bean.setting.BaseCommonSettingBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obsator.citra_emu.NativeLibrary;
import org.obsator.citra_emu.activities.EmulationActivity;
import org.obsator.citra_emu.features.settings.ui.SettingsActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.layout.LayoutState;
import app.model.Settings;
import app.resource.AppSettings;
import app.resource.NetPlayDialogs;
import app.resource.ViewIds;
import app.settings.BackgroundExecutor;
import com.norvinor.MarketApp;

/**
 * The game screen's emulation settings (INI file, core reload, full settings screen), screen
 * layouts, amiibo and net play.
 */
@RunWith(RobolectricTestRunner.class)
public class EmulationSettingsDialogTest {
    private ActivityController<EmulationActivity> controller;
    private EmulationActivity activity;

    @Before
    public void setUp() throws Exception {
        controller = MarketApp.openGameScreen(0x0004000000055D00L);
        activity = controller.get();
    }

    @After
    public void tearDown() {
        NativeLibrary.NetPlayLeaveRoom();
        controller.pause().stop().destroy();
    }

    @Test
    public void resolutionAndShowFpsGoToTheIniAndTheCoreReloads() throws Exception {
        // The reload counter is read first, so the test checks for exactly one more reload
        // whatever earlier tests left behind.
        int reloads = NativeLibrary.reloads;
        Dialog dialog = openSettings();
        row(dialog, R.string.emulation_show_fps).findViewById(ViewIds.switch_button).performClick();
        SeekBar bar = row(dialog, R.string.internal_resolution).findViewById(ViewIds.seek_bar);
        // The listener is called directly, as a user drag with fromUser true. Bar progress 2 must
        // come out as resolution_factor = 3, one above the bar position.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 2, true);
        // The INI contents and the reload count are checked only after the dismiss and an idle,
        // when both writes and a single reload are expected.
        dialog.dismiss();
        idle();
        String ini = ini();
        assertTrue(ini, ini.contains("show_fps = 1") && ini.contains("resolution_factor = 3"));
        assertEquals(reloads + 1, NativeLibrary.reloads);
    }

    @Test
    public void fullSettingsScreenShowsTheIniAndSavesAnEdit() throws Exception {
        File file = Settings.getSettingsFile(Settings.FILE_NAME_CONFIG);
        file.getParentFile().mkdirs();
        // A known one-key INI is written so that the full settings screen shows the key line at
        // list position 1, after the section line.
        Files.write(file.toPath(), "[Renderer]\nresolution_factor = 2\n".getBytes(StandardCharsets.UTF_8));
        row(openSettings(), R.string.more_setting).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ActivityController<SettingsActivity> screen = Robolectric.buildActivity(SettingsActivity.class, intent).setup();
        ListView list = (ListView) ((ViewGroup) screen.get().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("resolution_factor = 2", ((TextView) list.getAdapter().getView(1, null, list)).getText().toString());
        // Clicking the row opens an edit dialog whose custom view holds the text field as its
        // first child.
        list.performItemClick(null, 1, 1);
        ((EditText) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.custom)).getChildAt(0)).setText("5");
        clickPositive();
        // The counter is read after the edit is confirmed, so only the pause of the settings
        // screen is expected to save and reload once.
        int reloads = NativeLibrary.reloads;
        screen.pause();
        String ini = ini();
        assertTrue(ini, ini.contains("resolution_factor = 5"));
        assertEquals(reloads + 1, NativeLibrary.reloads);
    }

    @Test
    public void newScreenLayoutChosenReachesTheCoreWithItsNumbers() throws Exception {
        row(openSettings(), R.string.emulation_switch_screen_layout).performClick();
        Dialog layouts = ShadowDialog.getLatestDialog();
        // The insert button of the layout list starts the editor for a new layout.
        layouts.findViewById(R.id.tv_insert).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        ActivityController<ScreenEditActivity> editor = Robolectric.buildActivity(ScreenEditActivity.class, edit).setup();
        idle();
        editor.get().onBack();
        // The editor's result intent is handed to the game screen through receiveResult, as the
        // returned result.
        shadowOf(activity).receiveResult(edit, Activity.RESULT_OK, shadowOf(editor.get()).getResultIntent());
        idle();
        // The config id is taken from the intent that started the editor. The new layout must
        // become the last chosen config, and its values must reach both the INI and the core.
        int id = edit.getIntExtra(ScreenEditActivity.EXTRA_CONFIG_ID, -1);
        assertEquals(id, AppSettings.getInstance().getLastScreenConfig());
        int topRight = AppSettings.getInstance().getScreenConfig(id).getTopRight();
        // A positive value keeps the INI check from matching a default zero.
        assertTrue(topRight > 0);
        String ini = ini();
        assertTrue(ini, ini.contains("custom_layout = 1") && ini.contains("custom_top_right = " + topRight));
        assertEquals(LayoutState.getCurrentLayout(), NativeLibrary.layout);
    }

    @Test
    public void amiiboFileReachesTheCore() {
        row(openSettings(), R.string.menu_emulation_amiibo).performClick();
        idle();
        RecyclerView rows = ShadowDialog.getLatestDialog().findViewById(ViewIds.rv);
        // The first amiibo row opens a file picker. A result carrying a file Uri is fed back, and
        // the core must receive that file's absolute path.
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        File amiibo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "mario.bin");
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(amiibo)));
        assertEquals(amiibo.getAbsolutePath(), NativeLibrary.amiibo);
    }

    @Test
    public void createRoomAndSendAChatLine() throws Exception {
        NetPlayDialogs.showNetPlay(activity);
        idle();
        RecyclerView menu = ShadowDialog.getLatestDialog().findViewById(ViewIds.rv);
        // Row 1 of the net play menu opens the create-room form; the join test uses row 2.
        menu.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        fillRoomForm("127.0.0.1", "1234");
        // The first element of the room info is the host address entered in the form.
        assertEquals("127.0.0.1", NativeLibrary.NetPlayRoomInfo()[0]);
        assertTrue(NativeLibrary.NetPlayIsHostedRoom());
        View chat = activity.findViewById(R.id.chat_input);
        assertEquals(View.VISIBLE, chat.getVisibility());
        TextView text = activity.findViewById(R.id.chat_text_input);
        text.setText("你好");
        // The send action on the chat field hands the text to the core, so the newest chat line
        // must be this text.
        text.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals("你好", NativeLibrary.chat.get(NativeLibrary.chat.size() - 1));
    }

    @Test
    public void joinWithAWrongPasswordShowsTheErrorThenJoins() throws Exception {
        // A room hosted elsewhere with password 1234 is set up before the join form is filled.
        NativeLibrary.OpenRoomElsewhere("127.0.0.2", 24872, "1234", "host");
        NetPlayDialogs.showNetPlay(activity);
        idle();
        RecyclerView menu = ShadowDialog.getLatestDialog().findViewById(ViewIds.rv);
        menu.findViewHolderForAdapterPosition(2).itemView.performClick();
        idle();
        Dialog join = fillRoomForm("127.0.0.2", "0000");
        // A wrong password gives a toast with the error and leaves the form open, so the same
        // dialog is filled again.
        assertEquals(activity.getString(R.string.multiplayer_wrong_password), ShadowToast.getTextOfLatestToast());
        assertTrue(join.isShowing());
        fillRoomForm("127.0.0.2", "1234");
        // Once joined, the room info has four entries and the form has closed.
        assertEquals(4, NativeLibrary.NetPlayRoomInfo().length);
        assertFalse(join.isShowing());
    }

    // ---- helpers ----

    private Dialog openSettings() {
        // Binding the EMU_SETTING menu, with the other arguments left null or false, shows the
        // settings dialog.
        activity.bindMenu(null, Menu.EMU_SETTING, null, false, false, null);
        idle();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Fills the host and password of the shown create/join form and confirms; a join runs on the
     * background executor, which is flushed before the main looper.
     */
    private Dialog fillRoomForm(String host, String password) throws InterruptedException {
        Dialog form = ShadowDialog.getLatestDialog();
        RecyclerView rows = form.findViewById(ViewIds.rv);
        ((EditText) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(ViewIds.et)).setText(host);
        ((EditText) rows.findViewHolderForAdapterPosition(2).itemView.findViewById(ViewIds.et)).setText(password);
        form.findViewById(ViewIds.btn_confirm).performClick();
        // Waits, up to 3 seconds, until a task queued after the confirm has run on the background
        // executor, then drains the main looper for what the join posted back.
        CountDownLatch flushed = new CountDownLatch(1);
        BackgroundExecutor.getInstance().execute(flushed::countDown);
        assertTrue(flushed.await(3, TimeUnit.SECONDS));
        idle();
        return form;
    }

    private View row(Dialog dialog, int titleRes) {
        RecyclerView rows = dialog.findViewById(ViewIds.rv);
        List<?> data = ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData();
        String title = activity.getString(titleRes);
        // The search is linear and returns the first setting row whose title matches; rows of
        // other types are skipped.
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i) instanceof BaseCommonSettingBean && title.equals(((BaseCommonSettingBean) data.get(i)).getTitle())) {
                // A row that is not laid out has no view holder, so the list is scrolled to it and
                // drained before the lookup.
                rows.scrollToPosition(i);
                idle();
                return rows.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        // A title that is not in the dialog fails the test with the title in the message.
        throw new AssertionError("no row " + title);
    }

    private static String ini() throws Exception {
        return new String(Files.readAllBytes(Settings.getSettingsFile(Settings.FILE_NAME_CONFIG).toPath()), StandardCharsets.UTF_8);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
