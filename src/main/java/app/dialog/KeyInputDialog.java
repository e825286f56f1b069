/*
 * Captures one physical input and turns it into a binding string for OnKeyBindListener. Key
 * presses go through dispatchKeyEvent to handleKeyEvent. In single mode the first bindable press
 * is submitted at once as an optional device prefix plus the key code. In combo mode presses build
 * up into an "&"-joined code that the confirm button submits. Joystick moves go through
 * dispatchGenericMotionEvent to handleMotion, only outside combo mode, and are submitted as
 * prefix, axis id, ":" and a sign. Both paths share lastDeviceId, so input from another device
 * restarts the capture. submitResult notifies the listener, if any, and dismisses.
 */
package app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.norvinor.library.EmulatorSettings;
import com.norvinor.library.bean.GenericMotionEnableType;
import com.norvinor.library.GamePadKeyMapper;
import com.norvinor.library.OperateManager;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import app.resource.LayoutIds;
import app.resource.StringIds;
import app.resource.StyleIds;
import app.resource.ViewIds;
import app.settings.DialogUtils;

/**
 * 按键配置对话框
 * 负责采集实体按键/手柄输入，生成按键映射文本。
 */
public class KeyInputDialog extends AlertDialog implements View.OnClickListener {
    private final OnKeyBindListener listener;
    private final boolean supportsCombo;
    private final boolean showDeviceTag;
    private final String label;
    private final Integer targetKey;
    private final int slot;
    /**
     * Starts as the existing binding; each combo press rebuilds it and remove clears it to empty.
     */
    private String currentCode;
    private TextView codeText;
    /**
     * Created on the first combo press; its insertion order keeps codes in press order, and
     * pressing a key again does not add it twice.
     */
    private LinkedHashSet<Integer> pressedKeys;
    /**
     * Last normalized value per motion range of the current device, indexed like
     * getMotionRanges(); cleared when events come from another device.
     */
    private final ArrayList<Float> axisValues = new ArrayList<>();
    /**
     * Cleared after the first axis is submitted, so later motion events are still consumed but
     * bind nothing.
     */
    private boolean firstMotion = true;
    private int lastDeviceId = -1;

    /**
     * @param context       context
     * @param listener      结果回调 the binding callback
     * @param supportsCombo 是否支持组合键 allow multi-key combos for this slot
     * @param showDeviceTag 是否输出设备标签 whether device prefixes should be prepended
     * @param label         输入标签 human-readable label for the slot
     * @param targetKey     当前编辑按键 the key currently being bound
     * @param currentCode   原始键码 existing key binding string
     * @param slot          槽位索引 slot index
     */
    public KeyInputDialog(Context context, OnKeyBindListener listener, boolean supportsCombo, boolean showDeviceTag,
                          String label, Integer targetKey, String currentCode, int slot) {
        super(context, StyleIds.AiWuDialog);
        this.listener = listener;
        this.showDeviceTag = showDeviceTag;
        this.label = label;
        this.targetKey = targetKey;
        this.currentCode = currentCode;
        this.slot = slot;
        this.supportsCombo = supportsCombo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupContentView();
        initViews();
    }

    private void setupContentView() {
        setContentView(LayoutIds.emu_lib_dialog_input_keycode);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    private void initViews() {
        ((TextView) findViewById(ViewIds.tv_tip)).setText(getContext().getString(StringIds.emu_lib_input_handle_map_tip, label));

        codeText = findViewById(ViewIds.tv_code);
        showCode(GamePadKeyMapper.describeMapping(currentCode));

        View tipView = findViewById(ViewIds.tv_support_combo_tip);
        tipView.setVisibility(supportsCombo ? View.VISIBLE : View.GONE);

        View confirmView = findViewById(ViewIds.btn_confirm);
        confirmView.setVisibility(supportsCombo ? View.VISIBLE : View.GONE);

        confirmView.setOnClickListener(this);
        findViewById(ViewIds.btn_remove).setOnClickListener(this);
        findViewById(ViewIds.btn_cancel).setOnClickListener(this);
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        if (supportsCombo) {
            // 组合键模式下不处理摇杆轴事件
            return false;
        }
        if (EmulatorSettings.getGenericMotionMode() == GenericMotionEnableType.DISABLE) {
            return false;
        }
        // Axis capture runs when generic motion is explicitly enabled, or otherwise when more than
        // one player is configured or a rocker key listener is registered; in every other case the
        // event is left unhandled.
        return EmulatorSettings.getGenericMotionMode() == GenericMotionEnableType.ENABLE || GamePadKeyMapper.getInstance().getPlayerCount() > 1 || OperateManager.getInstance().getRockerKeyListener() != null ?
                handleMotion(event) : false;
    }

    private boolean handleMotion(MotionEvent event) {
        if ((event.getSource() & InputDevice.SOURCE_JOYSTICK) == 0) {
            return false;
        }
        if (event.getAction() != MotionEvent.ACTION_MOVE) {
            return false;
        }

        InputDevice device = event.getDevice();
        List<InputDevice.MotionRange> ranges = device.getMotionRanges();

        if (device.getId() != lastDeviceId) {
            axisValues.clear();
        }
        lastDeviceId = device.getId();

        // The first event from a device only records baseline values, because a press can only be
        // seen by comparing with a later event.
        boolean needInit = axisValues.isEmpty();
        int pressedAxisCount = 0;
        InputDevice.MotionRange pressedAxis = null;
        char symbol = '?';

        float normalized = 0;
        if (firstMotion) {
            for (int i = 0, size = ranges.size(); i < size; i++) {
                InputDevice.MotionRange range = ranges.get(i);
                int axis = range.getAxis();
                float value = GamePadKeyMapper.normalizeAxis(device, axis, event.getAxisValue(axis));
                if (needInit) {
                    axisValues.add(value);
                } else {
                    // An axis counts as pressed when it passes half deflection to a new value, or
                    // when it falls from beyond 0.75 to under 0.25 (sign from the old value, so
                    // -0.9 then 0.1 gives '-'); normalized remembers the last counted value, so
                    // several axes reporting the same value count once.
                    float oldValue = axisValues.get(i);
                    if (Math.abs(value) > 0.5f && value != oldValue) {
                        if (value != normalized) {
                            pressedAxisCount++;
                            pressedAxis = range;
                            symbol = value < 0 ? '-' : '+';
                            normalized = value;
                        }
                    } else if (Math.abs(value) < 0.25f && Math.abs(oldValue) > 0.75f) {
                        pressedAxisCount++;
                        pressedAxis = range;
                        symbol = oldValue < 0 ? '-' : '+';
                    }
                }
                axisValues.set(i, value);
            }
            // Exactly one changed axis is required; none or several in one event bind nothing and
            // wait for the next event. Example: axis id 0 moving from a baseline of 0 to 0.8, with
            // no other axis changing, yields prefix + "0:+".
            if (pressedAxisCount == 1) {
                firstMotion = false;
                int axis = pressedAxis.getAxis();
                String prefix = buildPrefix(device.getDescriptor());
                submitResult(prefix + axis + ":" + symbol);
            }
        }

        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (handleKeyEvent(event.getKeyCode(), event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        // Only key-down is handled; key-up and other actions go on to the default dispatch.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        // Keys accepted by GamePadKeyMapper.isGameKey are consumed here without being recorded and
        // never reach the default dispatch.
        if (GamePadKeyMapper.isGameKey(event.getDevice(), keyCode)) {
            return true;
        }
        if (supportsCombo) {
            if (pressedKeys == null) {
                pressedKeys = new LinkedHashSet<>();
            }
            InputDevice device = event.getDevice();
            // Pressing on another device restarts the combo, so one code never mixes keys from two
            // devices.
            if (device.getId() != lastDeviceId) {
                pressedKeys.clear();
            }
            lastDeviceId = device.getId();
            pressedKeys.add(keyCode);
            // Example: prefix "dev:" with presses 96 then 97 builds "dev:96&97".
            StringBuilder builder = new StringBuilder(buildPrefix(device.getDescriptor()));
            int index = 0;
            for (Integer key : pressedKeys) {
                if (index > 0) {
                    builder.append("&");
                }
                builder.append(key);
                index++;
            }
            currentCode = builder.toString();
            showCode(GamePadKeyMapper.describeMapping(currentCode));
        } else {
            String prefix = buildPrefix(event.getDevice().getDescriptor());
            submitResult(prefix + keyCode);
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.btn_remove) {
            // In combo mode, remove only clears the pending combo and keeps the dialog open, so
            // the user can press again or confirm an empty binding; in single mode it submits an
            // empty code at once.
            if (supportsCombo) {
                currentCode = "";
                if (pressedKeys != null) {
                    pressedKeys.clear();
                }
                showCode(currentCode);
            } else {
                submitResult("");
            }
        } else if (v.getId() == ViewIds.btn_cancel) {
            dismiss();
        } else if (v.getId() == ViewIds.btn_confirm) {
            submitResult(TextUtils.isEmpty(currentCode) ? "" : currentCode);
        }
    }

    private String buildPrefix(String deviceName) {
        if (!showDeviceTag) {
            return "";
        }
        // No prefix is added when tags are off or the target key is a shortcut key, so those
        // bindings hold bare codes.
        if (GamePadKeyMapper.isShortcutKey(targetKey)) {
            return "";
        }
        return deviceName + ":";
    }

    private void showCode(String code) {
        codeText.setText(code);
    }

    private void submitResult(String code) {
        if (null != listener) {
            listener.onKeyBound(targetKey, code, slot);
        }
        dismiss();
    }

    @Override
    public void show() {
        super.show();
        DialogUtils.setWindowSize(this, 0.5f, 0, 0.85f, 0);
    }

    /**
     * Callback notifying listeners when a key/axis has been captured.
     */
    public interface OnKeyBindListener {
        void onKeyBound(Integer targetKey, String code, int slot);
    }
}
