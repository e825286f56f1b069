/*
 * Each test opens a game screen, presses Back to bring up PauseMenuDialog, and drives its
 * ViewPager tabs and General-tab items. Results are read back from EmulatorSettings,
 * SimulatorOtherSettings, NativeLibrary and the views. setUp leaves menu and pager set for every
 * test, and tearDown dismisses the menu before destroying the activity. The helpers find the page
 * on screen from the pager's scroll position, then pick an adapter row by a predicate on the
 * BaseQuickAdapter data. After every click the main looper is drained, so posted work has run
 * before anything is asserted.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norvinor.library.EmulatorSettings;
import com.norvinor.library.OperateManager;
import com.norvinor.library.bean.Menu;
import com.norvinor.library.bean.setting.SettingSwitchMenuBean;
import com.norvinor.library.bean.setting.SwitchCommonSettingBean;
import com.norvinor.library.ui.widget.PagerManagerFrameLayout;
import com.norvinor.widget.FloatingLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obsator.citra_emu.NativeLibrary;
import org.obsator.citra_emu.activities.EmulationActivity;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.function.Predicate;

import app.guide.GuideManager;
import app.resource.ViewIds;
import app.settings.SimulatorOtherSettings;
import com.norvinor.MarketApp;

/**
 * The pause menu of the game screen: its tabs, and a setting on each page of the General tab
 * reaching the store and the game screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PauseMenuDialogTest {
    private ActivityController<EmulationActivity> controller;
    private EmulationActivity activity;
    private PauseMenuDialog menu;
    private ViewPager pager;

    @Before
    public void setUp() throws Exception {
        // The shown count is stored before the game screen opens, so it is already in place when
        // any page reads it.
        GuideManager.setShownCount(RuntimeEnvironment.getApplication(), "guide_FloatWindowSettingPager", 1);
        controller = MarketApp.openGameScreen(0x0004000000055D00L);
        activity = controller.get();
        // A full Back press, down then up, on the game screen is what brings up the pause menu
        // here; idle lets the dialog show before getLatestDialog reads it.
        activity.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        // If the latest dialog is not a PauseMenuDialog the cast throws, and every test fails in
        // setUp.
        menu = (PauseMenuDialog) ShadowDialog.getLatestDialog();
        pager = menu.findViewById(ViewIds.vp);
    }

    @After
    public void tearDown() {
        // The dialog is dismissed while its activity still exists, and only then is the activity
        // walked through pause, stop and destroy.
        menu.dismiss();
        controller.pause().stop().destroy();
    }

    @Test
    public void arrowsAndShoulderKeysSwitchTabs() {
        // There is one pager page per entry of EmulatorSettings.getTabMenus().
        assertEquals(EmulatorSettings.getTabMenus().size(), pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        // Going left from the first tab leaves the index at 0, so the tabs do not wrap around.
        menu.findViewById(ViewIds.tv_l).performClick();
        assertEquals(0, pager.getCurrentItem());
        menu.findViewById(ViewIds.tv_r).performClick();
        assertEquals(1, pager.getCurrentItem());
        // R1 steps one tab forward, as tv_r does, taking the pager from 1 to 2.
        menu.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_R1));
        assertEquals(2, pager.getCurrentItem());
        // L1 takes 2 back to 1 and tv_l takes 1 to 0, so key and click each move exactly one tab.
        menu.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_L1));
        menu.findViewById(ViewIds.tv_l).performClick();
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void quickBarOpensTheMenuAtATab() {
        // The menu is dismissed first, so the next showMenu call has to show it again.
        menu.dismiss();
        OperateManager.getInstance().showMenu(Menu.STATE);
        idle();
        // The old reference shows again, so showMenu reuses this dialog object rather than making
        // a new one.
        assertTrue(menu.isShowing());
        // The page selected is the position of Menu.STATE in the tab list.
        assertEquals(EmulatorSettings.getTabMenus().indexOf(Menu.STATE), pager.getCurrentItem());
    }

    @Test
    public void generalGridItemReachesTheGameScreen() {
        // The scale mode is read before the click, so the test can see that the SPEED item changed
        // it and passed the new value to NativeLibrary.speedScale.
        int scale = EmulatorSettings.getScaleMode();
        clickGeneral(Menu.SPEED);
        assertNotEquals(scale, EmulatorSettings.getScaleMode());
        assertEquals(EmulatorSettings.getScaleMode(), NativeLibrary.speedScale);
        // Clearing gamePath first proves that the restart itself wrote the activity's path, and
        // that no earlier test left it there.
        NativeLibrary.gamePath = null;
        clickGeneral(Menu.RESTART_GAME);
        assertEquals(activity.getGamePath(), NativeLibrary.gamePath);
        // Restarting the game also closes the menu.
        assertFalse(menu.isShowing());
    }

    @Test
    public void basicPageRumbleSwitch() {
        boolean rumble = EmulatorSettings.isRumbleEnabled();
        RecyclerView rows = openChildPage(Menu.PRIVATE_BASIC_SETTING);
        // The rumble row is the SettingSwitchMenuBean whose menu is RUMBLE; a click on its
        // tv_switch must flip both the haptic-feedback setting and rumble to the opposite of their
        // starting value.
        row(rows, d -> d instanceof SettingSwitchMenuBean && ((SettingSwitchMenuBean) d).getMenu() == Menu.RUMBLE)
                .findViewById(ViewIds.tv_switch).performClick();
        assertEquals(!rumble, SimulatorOtherSettings.getInstance().isOnScreenControlsHapticFeedback());
        assertEquals(!rumble, EmulatorSettings.isRumbleEnabled());
    }

    @Test
    public void onScreenPageAutoHideSwitch() {
        boolean autoHide = SimulatorOtherSettings.getInstance().isAutoHideControls();
        RecyclerView rows = openChildPage(Menu.PRIVATE_TOUCH_SETTING);
        // The auto-hide row is matched by its extra object rather than by its text.
        row(rows, d -> d instanceof SwitchCommonSettingBean
                && ((SwitchCommonSettingBean) d).getExtraObject() == Menu.AUTO_HIDE_ON_SCREEN_CONTROLS_CONNECTED_GAME_PAD)
                .findViewById(ViewIds.switch_button).performClick();
        assertEquals(!autoHide, SimulatorOtherSettings.getInstance().isAutoHideControls());
        // The same toggle also sets the gamepad-connected flag of OperateManager to the new value.
        assertEquals(!autoHide, OperateManager.getInstance().isGamePadConnected());
    }

    @Test
    public void floatWindowPageSwitchShowsOrHidesTheFloatingLayout() {
        boolean shown = SimulatorOtherSettings.getInstance().isFloatWindowShown();
        openChildPage(Menu.PRIVATE_FLOAT_WINDOW_SETTING);
        currentPage().findViewById(ViewIds.switch_view).performClick();
        assertEquals(!shown, SimulatorOtherSettings.getInstance().isFloatWindowShown());
        View floating = MarketApp.find(activity.getWindow().getDecorView(), FloatingLayout.class);
        // With shown true, the click turns the setting off and the FloatingLayout must be GONE;
        // with shown false it must become VISIBLE.
        assertEquals(shown ? View.GONE : View.VISIBLE, floating.getVisibility());
    }

    // ---- helpers ----

    private View currentPage() {
        // ViewPager lays its pages side by side, so the child on screen is the one whose left edge
        // equals the pager's horizontal scroll.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        // No child matching means the pager has not been laid out for the current item.
        throw new AssertionError("no current page");
    }

    private void clickGeneral(Menu item) {
        // This relies on the current page holding the General grid, as tab 0 does after setUp;
        // items are compared with the Menu constant by identity.
        RecyclerView grid = currentPage().findViewById(ViewIds.rv);
        row(grid, d -> d == item).performClick();
        idle();
    }

    private RecyclerView openChildPage(Menu item) {
        clickGeneral(item);
        PagerManagerFrameLayout frame = currentPage().findViewById(ViewIds.frame_child);
        // Items with a child page open it in frame_child inside the same pager page, which must be
        // visible before its list is used.
        assertEquals(View.VISIBLE, frame.getVisibility());
        return frame.findViewById(ViewIds.rv);
    }

    private static View row(RecyclerView list, Predicate<Object> which) {
        // Rows are chosen from the adapter data and not from views, so a row off screen can still
        // be found.
        List<?> data = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
        for (int i = 0; i < data.size(); i++) {
            if (which.test(data.get(i))) {
                // Scrolling to the index and draining the looper binds a view holder for that
                // position; without that step findViewHolderForAdapterPosition can return null.
                list.scrollToPosition(i);
                idle();
                return list.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        throw new AssertionError("no such row");
    }

    private static KeyEvent key(int action, int code) {
        // Event and down times are 0, with repeat, meta state, device id, scan code and flags 0,
        // and the source is a gamepad.
        return new KeyEvent(0, 0, action, code, 0, 0, 0, 0, 0, InputDevice.SOURCE_GAMEPAD);
    }

    private static void idle() {
        // Runs every task on the main looper that is due now, including those posted by the call
        // just made.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
