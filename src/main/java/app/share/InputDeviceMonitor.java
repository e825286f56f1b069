/*
 * Tracks which connected input devices count as gamepads and tells registered listeners when
 * gamepads appear or disappear, and when the device switches between having none and having at
 * least one. One shared instance registers itself with the system InputManager in startListening.
 * Every added, changed or removed callback then reruns a full rescan, which diffs the fresh
 * gamepad list against the stored one. hasGamepadState stays null until the first scan and goes
 * back to null after stopListening, which also drops every listener.
 */
package app.share;

import android.content.Context;
import android.hardware.input.InputManager;
import android.os.Build;
import android.view.InputDevice;
import android.view.MotionEvent;

import com.norvinor.library.App;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import app.settings.Logger;

import app.ui.callbacks.InputDeviceListener;

public class InputDeviceMonitor implements InputManager.InputDeviceListener {

    private static final String TAG = InputDeviceMonitor.class.getName();
    private InputManager inputManager;
    private boolean listening = false;
    /**
     * Null means no scan has run since listening started; listeners receive onModeChanged only
     * once it holds a value.
     */
    private Boolean hasGamepadState;
    /**
     * Gamepads found by the previous scan; refreshDevices compares each new scan against this list
     * to decide what was added or removed.
     */
    private final List<InputDevice> gamepadDevices = new ArrayList<>();
    private List<InputDeviceListener> listeners;

    private InputDeviceMonitor() {
    }

    /**
     * With callState set, a listener that joins after a scan at once receives the current state
     * with firstRefresh false. A listener that joins before any scan receives nothing here and
     * waits for refreshDevices.
     */
    private void addListenerInternal(InputDeviceListener listener, boolean callState) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
        if (callState && listener != null && hasGamepadState != null) {
            listener.onModeChanged(false, hasGamepadState);
        }
    }

    /**
     * Gets the InputManager from the application context the first time it is needed, then keeps
     * only the non-null devices that pass isGamepad.
     */
    private List<InputDevice> getGamepadDevices() {
        List<InputDevice> gamepads = new ArrayList<>();
        if (inputManager == null)
            inputManager = (InputManager) App.getAppContext().getSystemService(Context.INPUT_SERVICE);
        final int[] ids = inputManager.getInputDeviceIds();
        for (final int id : ids) {
            final InputDevice device = inputManager.getInputDevice(id);
            if (device != null) {
                if (!isGamepad(device)) {
                    Logger.debugWithTag(TAG, "无效手柄：" + device);
                } else {
                    Logger.debugWithTag(TAG, "有效手柄：" + device);
                    gamepads.add(device);
                }
            }
        }
        return gamepads;
    }

    /**
     * The instance is created only when getInstance first touches this holder class.
     */
    private static class InstanceHolder {
        private static final InputDeviceMonitor INSTANCE = new InputDeviceMonitor();
    }

    public static InputDeviceMonitor getInstance() {
        return InstanceHolder.INSTANCE;
    }


    /**
     * Example: a physical device with joystick source and X/Y axes counts if isExternal is true or
     * unknown; the same device reported as built-in is rejected.
     */
    private static boolean isGamepad(InputDevice device) {
        if (device.isVirtual())
            return false;

        Boolean isExternal = isExternalDevice(device); // 外接设备
        // Only an explicit false rejects here; a null from a failed lookup lets the device go on
        // to the source and axis checks.
        if (isExternal != null && !isExternal)
            return false;


        int sources = device.getSources();
        boolean isSupportedSource = (sources & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD ||
                (sources & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK;


        // Either a stick pair (X/Y) or a hat pair (HAT_X/HAT_Y) is enough, alongside a gamepad or
        // joystick source bit.
        boolean hasJoystickAxes =
                device.getMotionRange(MotionEvent.AXIS_X) != null && device.getMotionRange(MotionEvent.AXIS_Y) != null;
        boolean hasTriggerAxes =
                device.getMotionRange(MotionEvent.AXIS_HAT_X) != null && device.getMotionRange(MotionEvent.AXIS_HAT_Y) != null;

        return isSupportedSource && (hasJoystickAxes || hasTriggerAxes);


    }

    /**
     * Android Q and later expose isExternal publicly; older releases look the method up by
     * reflection, and any failure returns null, read by callers as unknown.
     */
    private static Boolean isExternalDevice(InputDevice device) {
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            return device.isExternal();
        } else {
            try {
                Method method = InputDevice.class.getMethod("isExternal");
                return (Boolean) method.invoke(device);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    private void refreshDevices() {
        List<InputDevice> freshGamepads = getGamepadDevices();
        // Additions are reported first, then removals, and both come before any mode change.
        for (InputDevice device : freshGamepads) {
            if (!gamepadDevices.contains(device)) {
                Logger.debugWithTag(TAG, "新增输入设备:" + device.getName());
                if (listeners != null) {
                    for (InputDeviceListener listener : listeners) {
                        listener.onInputDeviceAdded(device);
                    }
                }
            }
        }
        for (InputDevice device : gamepadDevices) {
            if (!freshGamepads.contains(device)) {
                Logger.debugWithTag(TAG, "移除输入设备:" + device.getName());
                if (listeners != null) {
                    for (InputDeviceListener listener : listeners) {
                        listener.onInputDeviceRemoved(device);
                    }
                }
            }
        }

        // 更新当前存储的手柄设备列表
        gamepadDevices.clear();
        gamepadDevices.addAll(freshGamepads);

        boolean hasGamepads = !gamepadDevices.isEmpty();
        // Example: previous state true and an empty scan give onModeChanged(false, false); a first
        // scan that finds one pad gives onModeChanged(true, true).
        if (hasGamepadState == null || hasGamepads != hasGamepadState) {
            boolean firstRefresh = hasGamepadState == null;
            hasGamepadState = hasGamepads;
            if (listeners != null) {
                for (InputDeviceListener listener : listeners) {
                    listener.onModeChanged(firstRefresh, hasGamepadState);
                }
            }
        }
    }

    @Override
    public void onInputDeviceAdded(int deviceId) {
        Logger.debugWithTag(TAG, "onInputDeviceAdded:" + deviceId);
        refreshDevices();
    }

    @Override
    public void onInputDeviceChanged(int deviceId) {
        Logger.debugWithTag(TAG, "onInputDeviceChanged:" + deviceId);
        refreshDevices();
    }

    @Override
    public void onInputDeviceRemoved(int deviceId) {
        Logger.debugWithTag(TAG, "onInputDeviceRemoved:" + deviceId);
        refreshDevices();
    }

    /**
     * A late listener gets the current state immediately if a scan has already run.
     */
    public void addListener(InputDeviceListener listener) {
        addListenerInternal(listener, true);
    }

    /**
     * Reports false both before the first scan and after stopListening.
     */
    public boolean hasGamepad() {
        return hasGamepadState == null ? false : hasGamepadState;
    }

    /**
     * Repeat calls are ignored while listening. The scan runs before registration, so the first
     * listener gets the initial state from refreshDevices with firstRefresh true. A null handler
     * makes the system deliver callbacks on the calling thread's looper.
     */
    public void startListening(InputDeviceListener listener) {
        if (listening)
            return;

        listening = true;
        addListenerInternal(listener, true);
        // 刷新手柄状态
        refreshDevices();

        if (inputManager == null) {
            inputManager = (InputManager) App.getAppContext().getSystemService(Context.INPUT_SERVICE);
        }
        inputManager.registerInputDeviceListener(this, null);
    }

    public void removeListener(InputDeviceListener listener) {
        if (listeners == null) return;
        listeners.remove(listener);
    }

    /**
     * Resets the state to unknown so the next start reports firstRefresh again; the stored
     * gamepadDevices list is kept as it is.
     */
    public void stopListening() {
        if (!listening)
            return;

        listening = false;
        hasGamepadState = null;
        if (inputManager != null) {
            inputManager.unregisterInputDeviceListener(this);
        }

        if (listeners != null) {
            listeners.clear();
            listeners = null;
        }
    }
}
