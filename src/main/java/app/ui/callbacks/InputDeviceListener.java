/*
 * Reports input mode changes; the device added and removed hooks do nothing by default, so
 * implementers may skip them.
 */
package app.ui.callbacks;

import android.view.InputDevice;

public interface InputDeviceListener {
    void onModeChanged(boolean offscreenMode, boolean showPauseMenu);

    default void onInputDeviceAdded(InputDevice inputDevice) {
    }

    default void onInputDeviceRemoved(InputDevice inputDevice) {
    }
}
