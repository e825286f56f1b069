package app.controller;

import android.util.SparseArray;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.norvinor.library.EmulatorSettings;
import com.norvinor.library.GamePadKeyMapper;
import com.norvinor.library.bean.Direction;
import com.norvinor.library.bean.GenericMotionEnableType;
import com.norvinor.library.bean.RockerOperateButtonBean;
import com.norvinor.library.ui.view.BaseOperateRocker;

/**
 * Extended {@link ControllerBase} that additionally handles:
 * <ul>
 *   <li>Physical gamepad key events via the device key mapping.</li>
 *   <li>MotionEvent forwarding from joystick axes with per-axis dead-zone
 *       handling.</li>
 *   <li>Touch-rocker movement for the on-screen virtual joystick.</li>
 * </ul>
 */
public abstract class GamepadHandler extends ControllerBase
        implements BaseOperateRocker.MoveListener {

    /**
     * Compared with the normalised axis magnitude in dispatchAxis. Samples below 0.1 release the
     * key.
     */
    protected float deadZone = 0.1f;
    protected boolean leftAxisEnabled = true;
    protected boolean rightAxisEnabled = true;
    protected SparseArray<Float> pressedValues;

    public GamepadHandler() {
        this(GenericMotionEnableType.ENABLE);
    }

    public GamepadHandler(GenericMotionEnableType joystickEnable) {
        super(joystickEnable);
    }

    /**
     * Runs from the ControllerBase constructor, before this class's field initializers and the
     * constructor bodies of subclasses. pressedValues must therefore keep no initializer, or it
     * would wipe the map built here, and initPressedValues must not rely on subclass fields.
     */
    @Override
    protected void initKeyMaps() {
        super.initKeyMaps();
        pressedValues = new SparseArray<>();
        initPressedValues(pressedValues);
    }

    /**
     * Subclasses populate the key id to pressed value mapping here.
     */
    protected abstract void initPressedValues(SparseArray<Float> pressedValues);

    /**
     * Whether {@code button} should pass direction events on to the key
     * dispatch.
     */
    protected abstract boolean isButtonEnabled(RockerOperateButtonBean button);

    /**
     * Press {@code keyCode} with the given continuous {@code value} on
     * {@code playerIndex}.
     */
    protected abstract void applyValue(int playerIndex, int keyCode, float value);

    /**
     * Move the player's rocker by {@code (xMove, yMove)}.
     */
    protected abstract void moveRocker(int playerIndex, float xMove,
                                       float yMove,
                                       RockerOperateButtonBean button);

    /**
     * Release the player's rocker.
     */
    protected abstract void releaseButton(int playerIndex,
                                          RockerOperateButtonBean button);

    @Override
    public void onStart(int playerIndex, RockerOperateButtonBean button) {
    }

    @Override
    public void onMove(final int playerIndex, final float xMove,
                             final float yMove,
                             final RockerOperateButtonBean button) {
        // Queued on the shared ordered executor, so rocker moves stay in order with releases and
        // key presses.
        executeAsync(() -> moveRocker(playerIndex, xMove, yMove, button));
    }

    @Override
    public void onEnd(final int playerIndex,
                            final RockerOperateButtonBean button) {
        executeAsync(() -> releaseButton(playerIndex, button));
    }

    @Override
    public void onDirectionChanged(final int playerIndex,
                                   final Direction newDirection,
                                   final Direction lastDirection,
                                   final boolean keepTouch,
                                   final RockerOperateButtonBean button) {
        // A disabled button drops direction events entirely, releases included.
        if (isButtonEnabled(button)) {
            super.onDirectionChanged(playerIndex, newDirection, lastDirection,
                    keepTouch, button);
        }
    }

    @Override
    public void onReleased(final int playerIndex,
                              final Direction lastDirection,
                              final RockerOperateButtonBean button) {
        if (isButtonEnabled(button)) {
            super.onReleased(playerIndex, lastDirection, button);
        }
    }

    /**
     * Maps a gamepad key down/up event to a player and key id and
     * dispatches it.
     */
    @Override
    protected boolean handleKey(KeyEvent event) {
        // Auto-repeat events are ignored, so a held key is dispatched only once.
        if (event.getRepeatCount() != 0) return false;

        int action = event.getAction();
        if (action != KeyEvent.ACTION_DOWN && action != KeyEvent.ACTION_UP) {
            return false;
        }

        InputDevice source = event.getDevice();
        if (source == null) return false;

        // The result is {player, keyId}, or null when the key is unmapped. The action is passed as
        // the pressed value: ACTION_DOWN (0) becomes 0.0f and ACTION_UP (1) becomes 1.0f.
        int[] image = EmulatorSettings.locateImage(source.getDescriptor(),
                event.getKeyCode(), action);
        return image != null && dispatchKey(image[0], image[1], action, true);
    }

    public boolean handleMotionEvent(final MotionEvent motionEvent) {
        // Returns false for non-joystick sources so other handlers can take the event.
        if ((motionEvent.getSource() & InputDevice.SOURCE_CLASS_JOYSTICK) == 0) {
            return false;
        }

        // A cancel is consumed without dispatching anything.
        if (motionEvent.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            return true;
        }

        InputDevice inputDevice = motionEvent.getDevice();
        if (inputDevice == null) return false;
        String descriptor = inputDevice.getDescriptor();
        boolean handled = false;

        // Every axis of the device is checked on each event. The event counts as handled if any
        // axis maps.
        for (InputDevice.MotionRange range : inputDevice.getMotionRanges()) {
            int axisId = range.getAxis();
            float axisValue = motionEvent.getAxisValue(axisId);
            int[] image = EmulatorSettings.locateImageScaled(
                    descriptor, axisId, axisValue, deadZone,
                    leftAxisEnabled, rightAxisEnabled);
            if (image == null) {
                continue;
            }
            handled = true;
            int playerIndex = image[0];
            int keyCode = image[1];

            dispatchAxis(playerIndex, inputDevice, range.getFlat(),
                    keyCode, axisId, axisValue);
            // An optional third element names a second key, which gets the same axis value.
            if (image.length > 2) {
                int secondaryKeyCode = image[2];
                dispatchAxis(playerIndex, inputDevice, range.getFlat(),
                        secondaryKeyCode, axisId, axisValue);
            }
        }

        return handled;
    }

    /**
     * Dispatch a key value for the given player. Tracked keys go through
     * {@link ControllerBase#dispatchTracked}; keys listed in
     * {@code pressedValues} are applied asynchronously.
     */
    protected boolean dispatchKey(int player, int keyId, float pressedValue,
                                  boolean down) {
        // With down=true (key path), a pressedValue of 0 means ACTION_DOWN, i.e. pressed. With
        // down=false (axis path), any non-zero value means pressed.
        boolean isDown = down ? (pressedValue == 0.0f) : (pressedValue != 0.0f);
        if (dispatchTracked(player, keyId, isDown)) return true;
        // A key that is neither tracked nor present in pressedValues is reported as unhandled.
        if (pressedValues.indexOfKey(keyId) >= 0) {
            dispatchKeyAsync(player, keyId, pressedValue, down);
            return true;
        }
        return false;
    }

    /**
     * Replay a single motion-axis sample as a gamepad-key value. A sample
     * inside the axis' flat band or below the dead zone collapses to a
     * release; otherwise it dispatches the normalised value.
     */
    protected void dispatchAxis(int playerIndex, InputDevice inputDevice,
                                float flat, int keyCode, int axisId,
                                float rawValue) {
        float adjustedValue = GamePadKeyMapper.normalizeAxis(
                inputDevice, axisId, rawValue);
        float magnitude = Math.abs(adjustedValue);
        // With flat 0.05 and deadZone 0.1, a value of -0.08 sends a release, while -0.3 is sent as
        // -0.3 with its sign kept.
        if (magnitude <= flat || magnitude < deadZone) {
            dispatchKey(playerIndex, keyCode, 0.0f, false);
        } else {
            dispatchKey(playerIndex, keyCode, adjustedValue, false);
        }
    }

    /**
     * Dispatched off the main thread: computes the key value and forwards it
     * to {@link #applyValue}.
     */
    protected void dispatchKeyAsync(final int player, final int keyId,
                                    final float pressedValue,
                                    final boolean down) {
        executeAsync(() -> applyKeyValue(down, keyId, pressedValue, player));
    }

    private void applyKeyValue(boolean down, int keyId, float pressedValue,
                               int player) {
        // The key path looks up the configured value for a press and sends 0 for a release. The
        // axis path passes the axis value through.
        applyValue(player, keyId, down ? getPressedValue(keyId, pressedValue == 0.0f)
                : pressedValue);
    }

    protected float getPressedValue(int keyId, boolean fromTouch) {
        // Keys missing from pressedValues give 0.
        return fromTouch ? pressedValues.get(keyId, 0f) : 0f;
    }
}
