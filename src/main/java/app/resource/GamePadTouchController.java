/*
 * Sends on-screen controls and touch-screen input to NativeLibrary through one shared instance.
 * The fill overrides load tables handed in by GamepadHandler: button names to ids, burst ids to
 * the buttons they repeat, stick directions to id groups, and pressed values. The send, move,
 * release and applyValue overrides turn ids and stick positions into native calls, all tagged
 * "Touchscreen". fillTrackedIds reads the inherited keyIds and altKeyMap, so it sees their entries
 * only after fillKeyIds and fillAltKeys have run.
 */
package app.resource;

import android.util.SparseArray;
import android.view.MotionEvent;

import com.norvinor.citra.R;
import com.norvinor.library.App;
import com.norvinor.library.bean.Direction;
import com.norvinor.library.bean.RockerOperateButtonBean;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;

import org.obsator.citra_emu.NativeLibrary;

import app.controller.GamepadHandler;

public class GamePadTouchController extends GamepadHandler {
    /**
     * volatile so that the unlocked first check in getInstance sees a fully built object once
     * another thread has published it.
     */
    private static volatile GamePadTouchController instance;

    /**
     * Pointer id being forwarded to the emulator, or -1 for none; MotionEvent pointer ids are
     * never negative, so -1 matches no real pointer.
     */
    private int activePointerId = -1;

    /**
     * Plain keys are single numbers, while keys of the form "axis:sign" split one axis into two
     * ids by direction, e.g. "16:-" gives 709 and "16:+" gives 710. A new HashMap is built on each
     * call, and its iteration order is not defined.
     */
    public static HashMap<String, Integer> buildKeyCodeMap() {
        HashMap<String, Integer> keyCodeMap = new HashMap<>();
        keyCodeMap.put("108", 704);
        keyCodeMap.put("109", 705);
        keyCodeMap.put("97", 701);
        keyCodeMap.put("100", 703);
        keyCodeMap.put("96", 700);
        keyCodeMap.put("99", 702);
        keyCodeMap.put("102", 773);
        keyCodeMap.put("103", 774);
        keyCodeMap.put("104", 707);
        keyCodeMap.put("105", 708);
        keyCodeMap.put("16:-", 709);
        keyCodeMap.put("16:+", 710);
        keyCodeMap.put("15:-", 711);
        keyCodeMap.put("15:+", 712);
        keyCodeMap.put("1:-", 714);
        keyCodeMap.put("1:+", 715);
        keyCodeMap.put("0:-", 716);
        keyCodeMap.put("0:+", 717);
        keyCodeMap.put("14:-", 719);
        keyCodeMap.put("14:+", 720);
        keyCodeMap.put("11:-", 771);
        keyCodeMap.put("11:+", 772);
        return keyCodeMap;
    }

    /**
     * LinkedHashMap keeps the order of the puts, so iteration yields the cross directions first
     * and the burst entries last. App.getAppContext() must be ready for the resource labels, and
     * if two labels resolve to the same text the later put replaces the earlier id. Burst ids 100
     * to 107 are the same ids that fillAltKeys maps onto the plain buttons.
     */
    public static LinkedHashMap<String, Integer> buildNamedKeyMap() {
        LinkedHashMap<String, Integer> namedKeyMap = new LinkedHashMap<>();
        namedKeyMap.put(App.getAppContext().getString(R.string.emu_lib_key_name_cross_up), 709);
        namedKeyMap.put(App.getAppContext().getString(R.string.emu_lib_key_name_cross_down), 710);
        namedKeyMap.put(App.getAppContext().getString(R.string.emu_lib_key_name_cross_left), 711);
        namedKeyMap.put(App.getAppContext().getString(R.string.emu_lib_key_name_cross_right), 712);
        namedKeyMap.put("A", 700);
        namedKeyMap.put("B", 701);
        namedKeyMap.put("X", 702);
        namedKeyMap.put("Y", 703);
        namedKeyMap.put("L", 773);
        namedKeyMap.put("R", 774);
        namedKeyMap.put("ZL", 707);
        namedKeyMap.put("ZR", 708);
        namedKeyMap.put("SELECT", 705);
        namedKeyMap.put("START", 704);
        namedKeyMap.put("主摇杆 ↑", 714);
        namedKeyMap.put("主摇杆 ↓", 715);
        namedKeyMap.put("主摇杆 ←", 716);
        namedKeyMap.put("主摇杆 →", 717);
        namedKeyMap.put("C摇杆 ↑", 719);
        namedKeyMap.put("C摇杆 ↓", 720);
        namedKeyMap.put("C摇杆 ←", 771);
        namedKeyMap.put("C摇杆 →", 772);
        namedKeyMap.put(App.getAppContext().getString(R.string.emu_lib_key_name_burst, "A"), 100);
        namedKeyMap.put(App.getAppContext().getString(R.string.emu_lib_key_name_burst, "B"), 101);
        namedKeyMap.put(App.getAppContext().getString(R.string.emu_lib_key_name_burst, "X"), 102);
        namedKeyMap.put(App.getAppContext().getString(R.string.emu_lib_key_name_burst, "Y"), 103);
        namedKeyMap.put(App.getAppContext().getString(R.string.emu_lib_key_name_burst, "L"), 104);
        namedKeyMap.put(App.getAppContext().getString(R.string.emu_lib_key_name_burst, "R"), 105);
        namedKeyMap.put(App.getAppContext().getString(R.string.emu_lib_key_name_burst, "ZL"), 106);
        namedKeyMap.put(App.getAppContext().getString(R.string.emu_lib_key_name_burst, "ZR"), 107);
        return namedKeyMap;
    }

    /**
     * The outer test skips the lock once the instance exists; the inner test stops two threads
     * that both saw null from each creating one.
     */
    public static GamePadTouchController getInstance() {
        if (instance == null) {
            synchronized (GamePadTouchController.class) {
                if (instance == null) {
                    instance = new GamePadTouchController();
                }
            }
        }
        return instance;
    }

    @Override
    protected void fillKeyIds(HashMap<String, Integer> keyIds) {
        keyIds.put("A", 700);
        keyIds.put("B", 701);
        keyIds.put("X", 702);
        keyIds.put("Y", 703);
        keyIds.put("L", 773);
        keyIds.put("R", 774);
        keyIds.put("ZL", 707);
        keyIds.put("ZR", 708);
        keyIds.put("SELECT", 705);
        keyIds.put("START", 704);
    }

    @Override
    protected void fillAltKeys(HashMap<Integer, Integer> altKeys) {
        // Each burst id maps to the button it repeats, from 100→700 (A) to 107→708 (ZR), in the
        // same order as the burst labels in buildNamedKeyMap.
        altKeys.put(100, 700);
        altKeys.put(101, 701);
        altKeys.put(102, 702);
        altKeys.put(103, 703);
        altKeys.put(104, 773);
        altKeys.put(105, 774);
        altKeys.put(106, 707);
        altKeys.put(107, 708);
    }

    @Override
    protected void fillKeyGroups(HashMap<String, Integer[]> map) {
        // Diagonals list both ids so both directions press together, e.g. DIRECTION_UP_RIGHT sends
        // 709 and 712.
        map.put(Direction.DIRECTION_UP.name(), new Integer[] { 709 });
        map.put(Direction.DIRECTION_UP_RIGHT.name(), new Integer[] { 709, 712 });
        map.put(Direction.DIRECTION_RIGHT.name(), new Integer[] { 712 });
        map.put(Direction.DIRECTION_DOWN_RIGHT.name(), new Integer[] { 710, 712 });
        map.put(Direction.DIRECTION_DOWN.name(), new Integer[] { 710 });
        map.put(Direction.DIRECTION_DOWN_LEFT.name(), new Integer[] { 710, 711 });
        map.put(Direction.DIRECTION_LEFT.name(), new Integer[] { 711 });
        map.put(Direction.DIRECTION_UP_LEFT.name(), new Integer[] { 709, 711 });
    }

    @Override
    protected void fillTrackedIds(HashSet<Integer> keyIds) {
        // Collects every id to track: the button ids in this.keyIds, the four cross ids, and the
        // burst ids, which are the keys of altKeyMap, not its values.
        keyIds.addAll(this.keyIds.values());
        keyIds.add(709);
        keyIds.add(710);
        keyIds.add(711);
        keyIds.add(712);
        keyIds.addAll(altKeyMap.keySet());
    }

    public void pauseGame() {
        NativeLibrary.PauseEmulation();
    }

    /**
     * Quick-save shortcut: saves the quick slot through the save-state manager.
     */
    @Override
    public void show() {
        SaveStateManager.getInstance().saveFastState();
    }

    /**
     * Quick-load shortcut: loads the quick slot through the save-state manager.
     */
    @Override
    public void hide() {
        SaveStateManager.getInstance().loadFastState();
    }

    @Override
    protected void sendKey(boolean isBurst, int playerIndex, boolean down, int... ids) {
        // isBurst and playerIndex are ignored. Each id is sent as pressed (1) or released (0).
        for (int id : ids) {
            NativeLibrary.onGamePadEvent("Touchscreen", id, down ? 1 : 0);
        }
    }

    @Override
    protected void sendKeys(boolean isBurst, int playerIndex, boolean down, Integer[] ids) {
        for (Integer id : ids) {
            // Elements of an Integer[] can be null, unlike the int varargs of sendKey, so null
            // entries are skipped instead of being unboxed.
            if (id != null) {
                NativeLibrary.onGamePadEvent("Touchscreen", id, down ? 1 : 0);
            }
        }
    }

    public void resumeGame() {
        NativeLibrary.UnPauseEmulation();
    }

    @Override
    protected void initPressedValues(SparseArray<Float> values) {
        // In each pair the first id gets -1.0 and the second gets +1.0, e.g. 714 is -1.0 and 715
        // is +1.0.
        values.put(714, -1.0F);
        values.put(715, 1.0F);
        values.put(716, -1.0F);
        values.put(717, 1.0F);
        values.put(719, -1.0F);
        values.put(720, 1.0F);
        values.put(771, -1.0F);
        values.put(772, 1.0F);
    }

    @Override
    protected boolean isButtonEnabled(RockerOperateButtonBean buttonItem) {
        return "ROCKER_CROSS".equals(buttonItem.getId());
    }

    @Override
    protected void moveRocker(int playerIndex, float x, float y, RockerOperateButtonBean button) {
        // Only the two sticks reach the emulator: "ROCKER_MAIN" moves axis 713 and "ROCKER_C"
        // moves axis 718. Any other button id is ignored, here and in releaseButton, where (0, 0)
        // re-centres the stick.
        if ("ROCKER_MAIN".equals(button.getId())) {
            NativeLibrary.onGamePadMoveEvent("Touchscreen", 713, x, y);
        } else if ("ROCKER_C".equals(button.getId())) {
            NativeLibrary.onGamePadMoveEvent("Touchscreen", 718, x, y);
        }
    }

    @Override
    protected void releaseButton(int playerIndex, RockerOperateButtonBean button) {
        if ("ROCKER_MAIN".equals(button.getId())) {
            NativeLibrary.onGamePadMoveEvent("Touchscreen", 713, 0, 0);
        } else if ("ROCKER_C".equals(button.getId())) {
            NativeLibrary.onGamePadMoveEvent("Touchscreen", 718, 0, 0);
        }
    }

    @Override
    protected void applyValue(int playerIndex, int id, float value) {
        // Maps each half-axis id back to its stick, and the boolean chooses the axis. For example,
        // id 716 with -1.0 moves stick 713 with the flag true, while 714 and 715 use false. Ids
        // outside the eight listed do nothing.
        switch (id) {
            case 719:
            case 720:
                NativeLibrary.AiWuOnGamePadMoveEvent("Touchscreen", 718, value, false);
                break;
            case 771:
            case 772:
                NativeLibrary.AiWuOnGamePadMoveEvent("Touchscreen", 718, value, true);
                break;
            case 714:
            case 715:
                NativeLibrary.AiWuOnGamePadMoveEvent("Touchscreen", 713, value, false);
                break;
            case 716:
            case 717:
                NativeLibrary.AiWuOnGamePadMoveEvent("Touchscreen", 713, value, true);
                break;
        }
    }

    public void handleTouchEvent(MotionEvent event) {
        final int pointerIndex = event.getActionIndex();
        final int action = event.getAction() & MotionEvent.ACTION_MASK;

        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only track the first pointer that goes down
                if (activePointerId == -1) {
                    // A finger becomes the active pointer only if the native touch-down call
                    // returns true. Otherwise the id stays -1, and the next finger that goes down
                    // can try again.
                    if (NativeLibrary.onTouchEvent(event.getX(pointerIndex),
                            event.getY(pointerIndex), true)) {
                        activePointerId = event.getPointerId(pointerIndex);
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // Release only if this is the active pointer
                if (activePointerId == event.getPointerId(pointerIndex)) {
                    // Lift the active pointer
                    NativeLibrary.onTouchEvent(0f, 0f, false);
                    // Clearing the id lets the next finger become active and stops the loop below
                    // from forwarding anything.
                    activePointerId = -1;
                }
                break;
        }

        // Runs on every event, including moves, and sends the current position of the active
        // pointer. When no pointer is active the id is -1, so nothing is sent.
        for (int i = 0; i < event.getPointerCount(); ++i) {
            if (activePointerId == event.getPointerId(i)) {
                NativeLibrary.onTouchMoved(event.getX(i), event.getY(i));
            }
        }
    }
}
