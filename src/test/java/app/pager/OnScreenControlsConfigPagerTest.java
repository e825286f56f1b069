/*
 * Tests for on-screen control layouts and gamepad mapping, reached through OperateManager.showMenu
 * on a running game screen. Edit mode starts with edit on the first row of the layouts tab. It
 * ends with Back and a confirmation, after which the save is waited for on BackgroundExecutor.
 * Controls are found as BaseOperateView children of InputViewGroup by bean id and tapped with
 * synthesized touches at their centre. Effects are checked through NativeLibrary.buttons, a map
 * from code to state, and NativeLibrary.events, an ordered log of strings. setUp clears both so
 * each test sees only its own input, and tearDown calls saveOrReset(false) if a test left edit
 * mode on.
 */
package app.pager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.norvinor.MarketApp.clickPositive;
import static com.norvinor.MarketApp.find;
import static com.norvinor.MarketApp.runUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norvinor.library.OperateManager;
import com.norvinor.library.bean.BaseOperateButtonBean;
import com.norvinor.library.bean.CheckBean;
import com.norvinor.library.bean.CombOperateButtonBean;
import com.norvinor.library.bean.Menu;
import com.norvinor.library.bean.OneKeyOperateButtonBean;
import com.norvinor.library.bean.OperateConfigItemBean;
import com.norvinor.library.ui.pop.CombBtnDialog;
import com.norvinor.library.ui.pop.OneKeyDialog;
import com.norvinor.library.ui.view.BaseOperateView;
import com.norvinor.library.ui.view.InputViewGroup;
import com.norvinor.library.ui.view.OperateContainerLayout;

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
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowInputDevice;
import org.robolectric.shadows.ShadowInputEvent;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import app.dialog.EditPositionDialog;
import app.resource.ViewIds;
import app.settings.BackgroundExecutor;
import app.settings.SimulatorSettings;
import com.norvinor.MarketApp;

/**
 * On-screen layouts from the pause menu (choose, edit, save; the combo and one-key editors) and a
 * gamepad profile from its tab.
 */
@RunWith(RobolectricTestRunner.class)
public class OnScreenControlsConfigPagerTest {
    private ActivityController<EmulationActivity> controller;
    private EmulationActivity activity;
    private InputViewGroup pad;

    @Before
    public void setUp() throws Exception {
        // Both are static fields of NativeLibrary and keep entries across tests unless cleared
        // here.
        NativeLibrary.buttons.clear();
        NativeLibrary.events.clear();
        controller = MarketApp.openGameScreen(0x0004000000055D00L);
        activity = controller.get();
        // All controls are looked up and touched through this view group.
        pad = find(activity.getWindow().getDecorView(), InputViewGroup.class);
    }

    @After
    public void tearDown() {
        if (OperateManager.getInstance().isGamePadState()) {
            OperateManager.getInstance().saveOrReset(false);
        }
        controller.pause().stop().destroy();
    }

    @Test
    public void editedLayoutIsSavedAndChosenAgain() throws Exception {
        BaseOperateView<?> a = control("A");
        // The target x is A's start plus 7 pixels, recorded before editing together with its size.
        int x = a.getLeft() + 7;
        float size = a.getOperateButtonBean().getSizeRatio();
        editDefaultLayout();
        // The slot the default layout was copied to is read after the copy, so it can be chosen
        // again later.
        int slot = SimulatorSettings.getInstance().getLastConfigPosition();
        select(control("A"));
        // One size step; the check further down expects it to add 0.1 to the ratio.
        sizePopupButton(ViewIds.btn_add).performClick();
        moveSelectedTo(x, a.getTop());
        leaveEditModeSaving();

        // Using a default layout again must give A its original size back.
        useLayout(d -> !isCustom(d));
        assertEquals(size, control("A").getOperateButtonBean().getSizeRatio(), 0.001f);
        // Using the saved slot again restores both the moved x and the enlarged size.
        useLayout(d -> ((OperateConfigItemBean) d).getId() == slot);
        assertEquals(x, control("A").getOperateButtonBean().getX());
        assertEquals(size + 0.1f, control("A").getOperateButtonBean().getSizeRatio(), 0.001f);
    }

    @Test
    public void positionAndSizeStopAtTheirLimits() {
        editDefaultLayout();
        BaseOperateView<?> a = control("A");
        select(a);
        int x = a.getOperateButtonBean().getX();
        // The largest x keeps the button inside the container: with a width of 1000 and a button
        // 120 wide, xMax is 880.
        int xMax = container().getWidth() - a.getOperateButtonBean().getWidthPx();
        // One pixel past the limit is refused; the dialog stays open and x does not change.
        EditPositionDialog dialog = moveSelectedTo(xMax + 1, 0);
        assertTrue(dialog.isShowing());
        assertEquals(x, a.getOperateButtonBean().getX());
        moveSelectedTo(xMax, 0);
        assertEquals(xMax, a.getOperateButtonBean().getX());

        View add = sizePopupButton(ViewIds.btn_add);
        // With steps of 0.1, eight clicks would go past 1.5 from any start above 0.7, so the
        // result shows the size stops at 1.5.
        for (int i = 0; i < 8; i++) {
            add.performClick();
        }
        assertEquals(1.5f, a.getOperateButtonBean().getSizeRatio(), 0.001f);
    }

    @Test
    public void comboEditorMakesF1PressAAndB() throws Exception {
        editDefaultLayout();
        container().findViewById(ViewIds.btn_comb).performClick();
        CombBtnDialog comb = (CombBtnDialog) ShadowDialog.getLatestDialog();
        RecyclerView items = comb.findViewById(ViewIds.rv);
        // Items of the combo dialog are CheckBean objects wrapping a button bean, and A and B are
        // picked by the wrapped bean's id.
        clickItem(items, d -> "A".equals(((BaseOperateButtonBean) ((CheckBean<?>) d).getData()).getId()));
        clickItem(items, d -> "B".equals(((BaseOperateButtonBean) ((CheckBean<?>) d).getData()).getId()));
        comb.findViewById(ViewIds.btn_save).performClick();
        leaveEditModeSaving();

        touch(MotionEvent.ACTION_DOWN, control(CombOperateButtonBean.ID_F1));
        // Pressing F1 has to set both 700 and 701 to 1; the map is polled until it does.
        assertTrue(runUntil(() -> Integer.valueOf(1).equals(NativeLibrary.buttons.get(700)) && Integer.valueOf(1).equals(NativeLibrary.buttons.get(701))));
    }

    @Test
    public void oneKeyEditorRecordsStepsTheButtonPlays() throws Exception {
        editDefaultLayout();
        container().findViewById(ViewIds.btn_one_key).performClick();
        OneKeyDialog oneKey = (OneKeyDialog) ShadowDialog.getLatestDialog();
        RecyclerView actions = oneKey.findViewById(ViewIds.rv);
        // Items of the one-key dialog are plain strings, picked in the order B then X.
        clickItem(actions, "B"::equals);
        clickItem(actions, "X"::equals);
        oneKey.findViewById(ViewIds.btn_save).performClick();
        leaveEditModeSaving();

        touch(MotionEvent.ACTION_DOWN, control(OneKeyOperateButtonBean.ID_C1));
        // The test waits until "button 702 0" is logged, then checks that the press logged for 701
        // came before the press for 702.
        assertTrue(runUntil(() -> NativeLibrary.events.contains("button 702 0")));
        assertTrue(NativeLibrary.events.indexOf("button 701 1") < NativeLibrary.events.indexOf("button 702 1"));
    }

    @Test
    public void newGamepadProfileMapsAKeyToX() throws Exception {
        // This local pad hides the field of the same name inside this test.
        InputDevice pad = ShadowInputDevice.makeInputDeviceNamed("手柄");
        Dialog menu = openMenuAt(Menu.GAME_PAD_MAPPER);
        // The first gamepad profile row is opened with edit; its key list is in frame_child of the
        // same page.
        clickInRow(currentList(menu), 0, ViewIds.btn_edit);
        RecyclerView keys = currentPage(menu).findViewById(ViewIds.frame_child).findViewById(ViewIds.rv);
        // The key list is scrolled one row at a time until the row named X is bound and clicked;
        // no other end to the loop is set.
        for (int i = 0; ; i++) {
            keys.scrollToPosition(i);
            idle();
            View row = keys.findViewHolderForAdapterPosition(i).itemView;
            if ("X".contentEquals(((TextView) row.findViewById(ViewIds.tv_name)).getText())) {
                row.performClick();
                break;
            }
        }
        // The C button from the named device is sent to the dialog that opened for the key,
        // binding it.
        ShadowDialog.getLatestDialog().dispatchKeyEvent(padKey(KeyEvent.KEYCODE_BUTTON_C, pad));
        menu.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
        menu.dispatchKeyEvent(key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
        idle();
        // Back on the menu asks whether to keep the profile, and clickPositive says yes before the
        // menu is dismissed.
        clickPositive();
        menu.dismiss();
        idle();

        activity.dispatchKeyEvent(padKey(KeyEvent.KEYCODE_BUTTON_C, pad));
        // Pressing C on the game screen, from the same device, must now set 702 to 1.
        assertTrue(runUntil(() -> Integer.valueOf(1).equals(NativeLibrary.buttons.get(702))));
    }

    // ---- helpers ----

    /**
     * Pause menu, on-screen layouts tab, "edit" on the default layout: it is copied to the first
     * free slot and the game screen enters edit mode.
     */
    private void editDefaultLayout() {
        Dialog menu = openMenuAt(Menu.ON_SCREEN_CONTROLS_CONFIG);
        clickInRow(currentList(menu), 0, ViewIds.btn_edit);
        // Editing closes the menu and turns on OperateManager's gamepad state.
        assertFalse(menu.isShowing());
        assertTrue(OperateManager.getInstance().isGamePadState());
        // A fresh layout pass gives the rebuilt controls their positions before anything is looked
        // up or touched.
        pad.requestLayout();
        idle();
    }

    /**
     * "use" on a row of the layouts tab.
     */
    private void useLayout(Predicate<Object> which) {
        Dialog menu = openMenuAt(Menu.ON_SCREEN_CONTROLS_CONFIG);
        RecyclerView list = currentList(menu);
        clickInRow(list, indexOf(list, which), ViewIds.btn_use);
        // The menu is dismissed explicitly after use, and the pad is laid out again so control
        // finds the chosen layout's views.
        menu.dismiss();
        pad.requestLayout();
        idle();
    }

    /**
     * Back asks whether to keep the edit; the answer is yes, written on the background executor.
     */
    private void leaveEditModeSaving() throws InterruptedException {
        activity.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
        activity.dispatchKeyEvent(key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
        idle();
        clickPositive();
        CountDownLatch written = new CountDownLatch(1);
        // A countdown is queued on the executor, and the test waits up to 3 seconds for it; this
        // relies on the save queued before it having finished by then.
        BackgroundExecutor.getInstance().execute(written::countDown);
        assertTrue(written.await(3, TimeUnit.SECONDS));
        // Saving also turns off the gamepad state.
        assertFalse(OperateManager.getInstance().isGamePadState());
        pad.requestLayout();
        idle();
    }

    private void select(BaseOperateView<?> control) {
        touch(MotionEvent.ACTION_DOWN, control);
        touch(MotionEvent.ACTION_UP, control);
        // A tap, down then up, makes the control's bean the one OperateManager holds as selected.
        assertEquals(control.getOperateButtonBean(), OperateManager.getInstance().getSelectedButton());
    }

    private EditPositionDialog moveSelectedTo(int x, int y) {
        container().findViewById(ViewIds.tv_position).performClick();
        EditPositionDialog dialog = (EditPositionDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(ViewIds.et_x)).setText(String.valueOf(x));
        ((EditText) dialog.findViewById(ViewIds.et_y)).setText(String.valueOf(y));
        dialog.findViewById(ViewIds.btn_confirm).performClick();
        idle();
        // The dialog is returned so a caller can check that it is still open after a refused
        // value.
        return dialog;
    }

    /**
     * The size popup of the edit toolbar (btn_add / btn_reduce).
     */
    private View sizePopupButton(int id) {
        container().findViewById(ViewIds.btn_size).performClick();
        idle();
        // The size popup is taken as the latest popup window recorded by the application shadow.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup.getContentView().findViewById(id);
    }

    private OperateContainerLayout container() {
        return find(activity.getWindow().getDecorView(), OperateContainerLayout.class);
    }

    private Dialog openMenuAt(Menu tab) {
        OperateManager.getInstance().showMenu(tab);
        idle();
        return ShadowDialog.getLatestDialog();
    }

    private static View currentPage(Dialog menu) {
        ViewPager pager = menu.findViewById(ViewIds.vp);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The child whose left edge equals the pager's scroll is the page on screen, the same
            // rule as in the pause menu test.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no current page");
    }

    private static RecyclerView currentList(Dialog menu) {
        return currentPage(menu).findViewById(ViewIds.rv);
    }

    /**
     * The default layouts are keys 0 (landscape) and 21 (portrait).
     */
    private static boolean isCustom(Object row) {
        int key = ((OperateConfigItemBean) row).getId();
        return key != 0 && key != 21;
    }

    /**
     * Rows are picked from the adapter data, so a row off screen can still be found; the first
     * match wins.
     */
    private static int indexOf(RecyclerView list, Predicate<Object> which) {
        List<?> data = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
        for (int i = 0; i < data.size(); i++) {
            if (which.test(data.get(i))) {
                return i;
            }
        }
        throw new AssertionError("no such row");
    }

    private static void clickItem(RecyclerView list, Predicate<Object> which) {
        int i = indexOf(list, which);
        // Scrolling first and draining the looper binds a holder for the index before its view is
        // clicked.
        list.scrollToPosition(i);
        idle();
        list.findViewHolderForAdapterPosition(i).itemView.performClick();
        idle();
    }

    private static void clickInRow(RecyclerView list, int row, int childId) {
        list.scrollToPosition(row);
        idle();
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(childId).performClick();
        idle();
    }

    private BaseOperateView<?> control(String id) {
        for (int i = 0; i < pad.getChildCount(); i++) {
            View child = pad.getChildAt(i);
            // Only direct children of pad are scanned, which touch depends on for its coordinates.
            if (child instanceof BaseOperateView && id.equals(((BaseOperateView<?>) child).getOperateButtonBean().getId())) {
                return (BaseOperateView<?>) child;
            }
        }
        throw new AssertionError("no control " + id);
    }

    private void touch(int action, View v) {
        long now = SystemClock.uptimeMillis();
        // The touch lands at the view's centre in pad coordinates, since getLeft and getTop are
        // relative to pad: left 100 and width 80 give x 140.
        MotionEvent event = MotionEvent.obtain(now, now, action, v.getLeft() + v.getWidth() / 2f, v.getTop() + v.getHeight() / 2f, 0);
        pad.dispatchTouchEvent(event);
        // The event is recycled once pad has handled it.
        event.recycle();
        idle();
    }

    private static KeyEvent key(int action, int code, int deviceId) {
        // Like the pause menu test's key, but with the device id as a parameter so padKey can tie
        // the event to a device.
        return new KeyEvent(0, 0, action, code, 0, 0, deviceId, 0, 0, InputDevice.SOURCE_GAMEPAD);
    }

    private static KeyEvent padKey(int code, InputDevice device) {
        // The shadow is given the device as well, so the event's getDevice returns it together
        // with its id.
        KeyEvent event = key(KeyEvent.ACTION_DOWN, code, device.getId());
        ((ShadowInputEvent) Shadow.extract(event)).setDevice(device);
        return event;
    }

    private static void idle() {
        // Runs every task on the main looper that is due now.
        shadowOf(Looper.getMainLooper()).idle();
    }
}

