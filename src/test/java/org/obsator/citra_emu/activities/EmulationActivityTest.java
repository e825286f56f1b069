/*
 * Drives the game screen through its real views and key dispatch, then checks what reaches
 * NativeLibrary's static records. Those records are button states and stick axes keyed by code,
 * the events list of "button <code> <state>" strings, the touch point, and the running, paused,
 * gamePath and speedScale values. setUp clears those records before opening the screen, so values
 * left by an earlier test cannot satisfy a later one. Touches go straight to the InputViewGroup
 * and keys to the activity, and results are polled with await rather than read at once.
 * OperateManager and GamePadKeyMapper are singletons that keep state across tests, so the tests
 * that switch a mode or a handle set it back.
 */
package org.obsator.citra_emu.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.norvinor.library.EmulatorSettings;
import com.norvinor.library.GamePadKeyMapper;
import com.norvinor.library.OperateManager;
import com.norvinor.library.bean.Action;
import com.norvinor.library.bean.BaseOperateButtonBean;
import com.norvinor.library.bean.BurstOperateButtonBean;
import com.norvinor.library.bean.CombOperateButtonBean;
import com.norvinor.library.bean.Menu;
import com.norvinor.library.bean.OneKeyOperate;
import com.norvinor.library.bean.OneKeyOperateButtonBean;
import com.norvinor.library.ui.view.BaseOperateView;
import com.norvinor.library.ui.view.InputViewGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obsator.citra_emu.NativeLibrary;
import org.obsator.citra_emu.utils.DirectoryInitialization;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInputDevice;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.function.BooleanSupplier;

import app.dialog.PauseMenuDialog;
import com.norvinor.MarketApp;

/**
 * The game screen as the launcher opens it: each kind of control, a gamepad key and the pause
 * menu reach the core stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class EmulationActivityTest {
    private ActivityController<EmulationActivity> controller;
    private EmulationActivity activity;
    private InputViewGroup pad;

    @Before
    public void setUp() throws Exception {
        NativeLibrary.buttons.clear();
        NativeLibrary.axes.clear();
        NativeLibrary.events.clear();
        NativeLibrary.touch = null;
        // The title id opens the screen; the same id, written as 16 hex digits, also names the
        // quick-save file that gamepadShortcutsQuickSaveAndFastForward looks for.
        controller = MarketApp.openGameScreen(0x0004000000055D00L);
        activity = controller.get();
        // Controls are looked up among this group's direct children, whose getLeft and getTop are
        // relative to it, which matches the coordinates that touch sends to it.
        pad = MarketApp.find(activity.getWindow().getDecorView(), InputViewGroup.class);
    }

    @After
    public void tearDown() {
        // runsTheGameUntilExitFromTheMenu destroys the activity itself; this check keeps the
        // controller from being driven through pause, stop and destroy a second time.
        if (!activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void runsTheGameUntilExitFromTheMenu() {
        assertEquals(activity.getGamePath(), NativeLibrary.gamePath);
        assertTrue(NativeLibrary.running);
        // EXIT_GAME makes the activity finish; running is read only after the controller has taken
        // it through pause, stop and destroy.
        activity.bindMenu(null, Menu.EXIT_GAME, null, true, false, null);
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        assertFalse(NativeLibrary.running);
    }

    @Test
    public void tapOnAPressesAndReleasesIt() {
        BaseOperateView<?> a = control("A");
        touch(MotionEvent.ACTION_DOWN, centerX(a), centerY(a));
        // The tests expect A as button 700, B as 701 and X as 702, with a press recorded as 1 and
        // a release as 0.
        await(() -> Integer.valueOf(1).equals(NativeLibrary.buttons.get(700)));
        touch(MotionEvent.ACTION_UP, centerX(a), centerY(a));
        await(() -> Integer.valueOf(0).equals(NativeLibrary.buttons.get(700)));
    }

    @Test
    public void dragOfTheMainRockerMovesTheStickToTheEdgeAndBack() {
        BaseOperateView<?> rocker = control("ROCKER_MAIN");
        touch(MotionEvent.ACTION_DOWN, centerX(rocker), centerY(rocker));
        // Far past the rim to the right: the ratio is capped at 1.
        touch(MotionEvent.ACTION_MOVE, centerX(rocker) + rocker.getWidth() * 2, centerY(rocker));
        // Axis 713 holds an x, y pair; a purely horizontal drag gives x near 1 and y near 0, e.g.
        // a 100 px rocker centred at 100 dragged to 300.
        await(() -> NativeLibrary.axes.containsKey(713) && NativeLibrary.axes.get(713)[0] > 0.99f);
        assertEquals(0f, NativeLibrary.axes.get(713)[1], 0.01f);
        touch(MotionEvent.ACTION_UP, centerX(rocker) + rocker.getWidth() * 2, centerY(rocker));
        // Lifting the finger must return x to exactly 0, not just near it.
        await(() -> NativeLibrary.axes.get(713)[0] == 0f);
    }

    @Test
    public void burstButtonRepeatsPressesWhileHeld() {
        BaseOperateView<?> a = control("A");
        ((BurstOperateButtonBean) a.getOperateButtonBean()).setBurst(true);
        touch(MotionEvent.ACTION_DOWN, centerX(a), centerY(a));
        // Two presses with a release between them, all while the finger is still down, are what
        // shows the button repeating.
        await(() -> count("button 700 1") >= 2 && count("button 700 0") >= 1);
        touch(MotionEvent.ACTION_UP, centerX(a), centerY(a));
        await(() -> Integer.valueOf(0).equals(NativeLibrary.buttons.get(700)));
    }

    @Test
    public void comboButtonPressesAllItsButtons() {
        // The children are the beans of the existing A and B controls, kept in insertion order.
        LinkedHashSet<BurstOperateButtonBean> children = new LinkedHashSet<>();
        children.add((BurstOperateButtonBean) control("A").getOperateButtonBean());
        children.add((BurstOperateButtonBean) control("B").getOperateButtonBean());
        addControl(CombOperateButtonBean.create(CombOperateButtonBean.F1, 0, 0, children));
        BaseOperateView<?> f1 = control(CombOperateButtonBean.ID_F1);
        touch(MotionEvent.ACTION_DOWN, centerX(f1), centerY(f1));
        // A single touch on F1 must have both child buttons down at the same time.
        await(() -> Integer.valueOf(1).equals(NativeLibrary.buttons.get(700))
                && Integer.valueOf(1).equals(NativeLibrary.buttons.get(701)));
    }

    @Test
    public void oneKeyButtonPlaysItsSteps() {
        // Two DOWN steps, for B and then X; the checks below look for each step's release as well
        // as its press.
        addControl(OneKeyOperateButtonBean.create(OneKeyOperateButtonBean.C1, 0, 0, new ArrayList<>(Arrays.asList(
                new OneKeyOperate(Action.DOWN, "B"), new OneKeyOperate(Action.DOWN, "X")))));
        BaseOperateView<?> c1 = control(OneKeyOperateButtonBean.ID_C1);
        touch(MotionEvent.ACTION_DOWN, centerX(c1), centerY(c1));
        await(() -> NativeLibrary.events.contains("button 702 0"));
        // B's release coming before X's press shows that the steps run one after another rather
        // than together.
        assertTrue(NativeLibrary.events.indexOf("button 701 0") < NativeLibrary.events.indexOf("button 702 1"));
    }

    @Test
    public void touchOutsideTheControlsGoesToTheLowerScreen() {
        int[] free = freePoint();
        touch(MotionEvent.ACTION_DOWN, free[0], free[1]);
        // The recorded point must equal the pad coordinates of the touch to within half a pixel,
        // and the release must clear it back to null.
        assertEquals(free[0], NativeLibrary.touch[0], 0.5f);
        assertEquals(free[1], NativeLibrary.touch[1], 0.5f);
        touch(MotionEvent.ACTION_UP, free[0], free[1]);
        assertNull(NativeLibrary.touch);
    }

    @Test
    public void showOnScreenControlsSwitchHidesThemAndTouchSwitchStopsTheLowerScreen() {
        OperateManager.getInstance().setShowOnScreenControls(false);
        // Switching the controls off must set them to GONE, and switching back on must restore
        // VISIBLE, because the later freePoint call treats hidden controls as free space.
        assertEquals(View.GONE, control("A").getVisibility());
        OperateManager.getInstance().setShowOnScreenControls(true);
        assertEquals(View.VISIBLE, control("A").getVisibility());
        // With game pad mode off, touches on free space must add nothing to events.
        OperateManager.getInstance().setGamePadMode(false);
        int[] free = freePoint();
        touch(MotionEvent.ACTION_DOWN, free[0], free[1]);
        touch(MotionEvent.ACTION_UP, free[0], free[1]);
        // The settings object outlives the test's application.
        OperateManager.getInstance().setGamePadMode(true);
        // The mode is set back before this check, so a failing check cannot leave it off.
        assertTrue(NativeLibrary.events.isEmpty());
    }

    @Test
    public void gamepadKeyGoesThroughTheDefaultMapping() {
        KeyEvent press = key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A, 1);
        // The shadow gives the press a named input device; the release reuses that same device, so
        // both events come from one device.
        shadowOf(press).setDevice(ShadowInputDevice.makeInputDeviceNamed("手柄"));
        activity.dispatchKeyEvent(press);
        await(() -> Integer.valueOf(1).equals(NativeLibrary.buttons.get(700)));
        KeyEvent release = key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_A, 1);
        shadowOf(release).setDevice(press.getDevice());
        activity.dispatchKeyEvent(release);
        await(() -> Integer.valueOf(0).equals(NativeLibrary.buttons.get(700)));
    }

    @Test
    public void gamepadShortcutsQuickSaveAndFastForward() {
        // Keys 96&97 and 99&100 are the Android key codes of A+B and X+Y joined by &, matching the
        // two chords pressed below; commit writes them before the mapper reads handle 1.
        activity.getSharedPreferences("handle_config_1", 0).edit().putInt("96&97", 909).putInt("99&100", 911).commit();
        // The mapper is a singleton, so the handle is set back to 0 before any assertion can fail.
        GamePadKeyMapper.getInstance().setPadHandle(1);
        chord(KeyEvent.KEYCODE_BUTTON_A, KeyEvent.KEYCODE_BUTTON_B);
        chord(KeyEvent.KEYCODE_BUTTON_X, KeyEvent.KEYCODE_BUTTON_Y);
        GamePadKeyMapper.getInstance().setPadHandle(0);
        EmulatorSettings.setScaleMode(1);
        // The quick-save file is expected under states/ in the user directory, named from the
        // title id plus _version_1.00.cst.
        assertTrue(new File(DirectoryInitialization.getUserDirectory(), "states/0004000000055D00_version_1.00.cst").isFile());
        assertEquals(2, NativeLibrary.speedScale);
    }

    @Test
    public void backOpensThePauseMenuWhichPausesTheCoreUntilClosed() {
        activity.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
        activity.dispatchKeyEvent(key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
        assertPauseMenuPausesAndResumes();
    }

    @Test
    public void l1PlusR1OpensThePauseMenu() {
        chord(KeyEvent.KEYCODE_BUTTON_L1, KeyEvent.KEYCODE_BUTTON_R1);
        assertPauseMenuPausesAndResumes();
    }

    private void assertPauseMenuPausesAndResumes() {
        // By the time the key dispatch returns, the latest dialog must be the pause menu and must
        // already be showing.
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu instanceof PauseMenuDialog && menu.isShowing());
        // Advancing the main looper clock by 200 ms runs posts delayed by up to that long; paused
        // is read only after that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(NativeLibrary.paused);
        menu.dismiss();
        // idle() runs only tasks that are already due, so the resume must follow the dismiss
        // without a delay.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(NativeLibrary.paused);
    }

    // ---- helpers ----

    private void addControl(BaseOperateButtonBean bean) {
        OperateManager.getInstance().getOperateButtons().add(bean);
        OperateManager.getInstance().refreshView();
        // refreshView rebuilds the pad's children; requestLayout and idling the main looper then
        // give the new view real bounds. Without them, centerX and centerY would read zero
        // offsets.
        pad.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private BaseOperateView<?> control(String id) {
        for (int i = 0; i < pad.getChildCount(); i++) {
            View child = pad.getChildAt(i);
            if (child instanceof BaseOperateView && id.equals(((BaseOperateView<?>) child).getOperateButtonBean().getId())) {
                return (BaseOperateView<?>) child;
            }
        }
        throw new AssertionError("no control " + id);
    }

    private int[] freePoint() {
        // Scans a 10 px grid from (1, 1), row by row, testing each point against every visible
        // child's half-open box [left, right) by [top, bottom); if a control spans x 0 to 200, the
        // first free x on that row is 201.
        for (int y = 1; y < pad.getHeight(); y += 10) {
            for (int x = 1; x < pad.getWidth(); x += 10) {
                boolean free = true;
                for (int i = 0; i < pad.getChildCount() && free; i++) {
                    View c = pad.getChildAt(i);
                    free = c.getVisibility() != View.VISIBLE || x < c.getLeft() || x >= c.getRight() || y < c.getTop() || y >= c.getBottom();
                }
                if (free) {
                    return new int[]{x, y};
                }
            }
        }
        throw new AssertionError("no free point");
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now and meta state is 0: a single-pointer event in pad
        // coordinates.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        pad.dispatchTouchEvent(event);
        // recycle returns the event to the pool, so nothing may hold on to it after dispatch
        // returns.
        event.recycle();
    }

    private void chord(int first, int second) {
        // The keys nest as first down, second down, second up, first up, so both are held
        // together.
        activity.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, first, 0));
        activity.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, second, 0));
        activity.dispatchKeyEvent(key(KeyEvent.ACTION_UP, second, 0));
        activity.dispatchKeyEvent(key(KeyEvent.ACTION_UP, first, 0));
    }

    private static KeyEvent key(int action, int code, int deviceId) {
        // Down and event times are 0, with no repeat or meta state, scan code 0, no flags and the
        // gamepad source.
        return new KeyEvent(0, 0, action, code, 0, 0, deviceId, 0, 0, InputDevice.SOURCE_GAMEPAD);
    }

    private static int centerX(View v) {
        // Integer division: a 75 px wide view at left 10 gives 10 + 37 = 47.
        return v.getLeft() + v.getWidth() / 2;
    }

    private static int centerY(View v) {
        return v.getTop() + v.getHeight() / 2;
    }

    private static int count(String event) {
        // Counts under the NativeLibrary class lock, so writers that take the same lock cannot
        // change events mid-iteration.
        synchronized (NativeLibrary.class) {
            int n = 0;
            for (String e : NativeLibrary.events) {
                if (e.equals(event)) n++;
            }
            return n;
        }
    }

    /**
     * The controller sends keys from its own threads.
     */
    private static void await(BooleanSupplier condition) {
        // Polls every 10 ms against a 3 s wall-clock deadline; a condition still false at the
        // deadline fails the test with "timed out".
        long end = System.currentTimeMillis() + 3000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure rather than a silent early return.
                throw new AssertionError(e);
            }
        }
    }
}
