/*
 * Maps gamepad buttons and stick axes to emulator key codes and runs button-combination shortcuts.
 * setMappings builds the per-player code lists, the shortcut tab and the tab names, then selects
 * the last-used config slot through setPadHandle, which loads that config and builds the shortcut
 * combo table. resolveKeys looks up each button or axis event in the loaded config, strips the
 * per-player offset of 100000 and forwards function slots to on-screen buttons. onKeyEvent tracks
 * held keys and fires a shortcut when the held set equals its combo. The page and name getters
 * read the lists built by setMappings, so that call must come first.
 */
package com.norvinor.library;

import android.annotation.SuppressLint;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.norvinor.library.bean.GamePadMapperConfig;
import com.norvinor.library.bean.Menu;
import com.norvinor.library.ui.view.OperateButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import app.settings.GamePadConfigStore;
import app.settings.Logger;

import app.resource.StringIds;

/**
 * 手柄键位映射管理器
 * <p>
 * 负责处理手柄按键和轴事件的转换,支持以下功能:
 * <ul>
 *     <li>手柄按键映射,将Android KeyCode转换为模拟器键码</li>
 *     <li>轴事件处理,将手柄摇杆方向转换为模拟器键码</li>
 *     <li>多玩家支持,键码按玩家序号偏移</li>
 *     <li>组合键处理</li>
 * </ul>
 *
 */
public class GamePadKeyMapper {
    /**
     * 日志标签
     */
    private static String TAG = "com.norvinor.library.d";
    /**
     * 键码名称映射表,用于获取键的可读名称
     */
    private final SparseArray<String> keyNames = new SparseArray<>();

    /**
     * 单例实例持有者，使用静态内部类的方式初始化，实现线程安全和懒汉模式。
     */
    private static class InstanceHolder {
        private static final GamePadKeyMapper INSTANCE = new GamePadKeyMapper();
    }

    /**
     * 当前使用的手柄映射配置编号
     */
    private int padHandle = 0;

    /**
     * 手柄配置对象，包含完整的按键映射信息
     */
    private GamePadMapperConfig config;

    /**
     * 当前按下的按键集合,用于处理组合键
     */
    private HashSet<Integer> pressedKeys;
    /**
     * 快捷键组合映射表，key为键码，value为按键集合,便于快速检查哪组快捷键被触发
     */
    private SparseArray<LinkedHashSet<Integer>> comboMap;
    /**
     * 翻译快捷键是长按事件，其他都是单击事件，所以用其他单击代码无法满足需求
     */
    private Integer translateKeyCode;

    /**
     * 私有构造函数，防止外部实例化
     */
    private GamePadKeyMapper() {
        // Only the key-name table is filled here; config, comboMap, menuKeys, keyCodes and
        // playerNames stay null until setMappings and setPadHandle run, and the page and name
        // getters depend on them.
        initKeyNames();

    }

    /**
     * 获取GamePadKeyMapper的单例实例
     *
     * @return GamePadKeyMapper的单例实例
     */
    public static GamePadKeyMapper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 配置需要升级时,迁移全部槽位的配置
     */
    private void resetSlots() {
        // The store decides whether an upgrade is due. Every slot from 1 to 10 is migrated before
        // the flag is marked, so later setMappings calls skip the loop until the store reports an
        // upgrade again.
        if (GamePadConfigStore.getInstance().needsVersionUpgrade()) {
            for (int i = 1; i <= 10; i++) {
                GamePadConfigStore.getInstance().migrateConfig(i);
            }
            GamePadConfigStore.getInstance().markVersionUpgraded();
        }
    }

    /**
     * 玩家数量
     */
    private int playerCount = 1;
    /**
     * 每位玩家的按键映射表
     */
    private LinkedHashMap<String, Integer> customKeys;
    /**
     * 快捷键映射表
     */
    private LinkedHashMap<String, Integer> menuKeys;
    /**
     * 预设按键映射表
     */
    private HashMap<String, Integer> presetKeys;
    /**
     * 所有玩家的按键代码列表
     */
    private List<Integer> keyCodes;
    /**
     * 页签名称列表(快捷键页及各玩家)
     */
    private List<String> playerNames;

    /**
     * 判断keyCode是否为系统按键(导航、音量、电源、媒体、亮度等)
     *
     * @param keyCode 需要判断的键码
     * @return 是系统按键返回true,否则返回false
     */
    public static boolean isGameKeyCode(int keyCode) {
        // True means the code is one of these navigation, call, volume, power, camera, search,
        // media or brightness keys; gamepad buttons such as KEYCODE_BUTTON_A fall to default and
        // give false.
        switch (keyCode) {
            case KeyEvent.KEYCODE_SOFT_RIGHT:
            case KeyEvent.KEYCODE_HOME:
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_CALL:
            case KeyEvent.KEYCODE_ENDCALL:
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_FOCUS:
            case KeyEvent.KEYCODE_MENU:
            case KeyEvent.KEYCODE_MEDIA_RECORD:
            case KeyEvent.KEYCODE_VOLUME_MUTE:
            case KeyEvent.KEYCODE_MEDIA_PLAY:
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_POWER:
            case KeyEvent.KEYCODE_CAMERA:
            case KeyEvent.KEYCODE_SEARCH:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_MEDIA_STOP:
            case KeyEvent.KEYCODE_MEDIA_NEXT:
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
            case KeyEvent.KEYCODE_MEDIA_REWIND:
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
            case KeyEvent.KEYCODE_MUTE:
            case KeyEvent.KEYCODE_BRIGHTNESS_DOWN:
            case KeyEvent.KEYCODE_BRIGHTNESS_UP:
            case KeyEvent.KEYCODE_MEDIA_AUDIO_TRACK:
            case KeyEvent.KEYCODE_SYSTEM_NAVIGATION_UP:
            case KeyEvent.KEYCODE_SYSTEM_NAVIGATION_DOWN:
            case KeyEvent.KEYCODE_SYSTEM_NAVIGATION_LEFT:
            case KeyEvent.KEYCODE_SYSTEM_NAVIGATION_RIGHT:
                return true;
            default:
                return false;
        }
    }

    /**
     * 判断keyCode是否是功能槽位(F1-F4、C1-C4)
     *
     * @param keyCode 需要判断的事件代码。
     * @return 如果keyCode是功能槽位，则返回true；否则，返回false。
     */
    public static boolean isFunctionSlot(int keyCode) {
        // Codes 901 to 904 are F1 to F4 and 905 to 908 are C1 to C4, the same values buildKeyCodes
        // adds and applyButtonAction maps back to button names.
        switch (keyCode) {
            case 901:
            case 902:
            case 903:
            case 904:
            case 905:
            case 906:
            case 907:
            case 908:
                return true;
        }
        return false;
    }

    /**
     * 判断给定的keyCode是否是快捷键。
     * 快捷键包括快速存档、快速读档、加速、翻译、菜单呼出、游戏截图。
     *
     * @param keyCode 需要判断的事件代码。
     * @return 如果keyCode是快捷键，则返回true；否则，返回false。
     */
    public static boolean isShortcutKey(int keyCode) {
        // These six values are the ones buildMenuKeys and fireShortcut use: 909 and 910 the quick
        // state pair, 911 speed, 912 translate, 913 menu toggle and 914 screenshot. They follow
        // the function slot range, so the two checks never overlap.
        switch (keyCode) {
            case 909:
            case 910:
            case 911:
            case 912:
            case 913:
            case 914:
                return true;
        }
        return false;
    }

    /**
     * 判断给定的keyCode是否是除翻译快捷键以外的快捷键之一。
     *
     * @param keyCode 需要判断的事件代码。
     * @return 如果keyCode是快捷键但不是翻译快捷键，则返回true；如果是翻译快捷键或不是快捷键，则返回false。
     */
    public static boolean isShortcutExceptTranslate(int keyCode) {
        // Translate is left out because it acts on both press and release in fireShortcut, while
        // the other shortcuts act only on press.
        if (keyCode == 912) {
            return false;
        }
        return isShortcutKey(keyCode);
    }

    /**
     * 检测是否是索尼手柄设备
     *
     * @param device InputDevice
     * @return 是否索尼手柄
     */
    private static boolean isSonyPad(InputDevice device) {
        // Each device check compares a vendor and product ID pair. getVendorId and getProductId
        // exist only from API 19, so older systems never match and get only the shared dead zone
        // in normalizeAxis.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && device.getVendorId() == 0x54c && device.getProductId() == 0x9cc;
    }

    /**
     * 检测是否是微软手柄设备
     *
     * @param device InputDevice
     * @return 是否微软手柄
     */
    private static boolean isMicrosoftPad(InputDevice device) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && device.getVendorId() == 0x45e && device.getProductId() == 0x2e0;
    }

    /**
     * 检测是否是另一款需要特殊处理的手柄设备
     *
     * @param device InputDevice
     * @return 是否该手柄
     */
    private static boolean isOtherPad(InputDevice device) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && device.getVendorId() == 0x20d6 && device.getProductId() == 0x6271;
    }

    /**
     * 处理手柄摇杆数值,为兼容不同手柄统一处理
     *
     * @param device 游戏手柄设备
     * @param axis   motionEvent中的代码
     * @param val    motionEvent中数值[-1,+1]
     * @return 处理后的数值
     */
    public static float normalizeAxis(InputDevice device, int axis, float val) {
        // For the Sony pad and on the Microsoft pad's Z and RZ axes, trigger values are rescaled
        // with (val + 1) / 2, so -1 becomes 0, 0 becomes 0.5 and 1 stays 1, and that value is
        // returned without the dead zone. Every other value passes through the dead zone at the
        // end, where anything strictly between -0.1 and 0.1 becomes 0: 0.05 gives 0 but -0.1 stays
        // -0.1.
        if (isSonyPad(device)) {
            //扳机键范围由[-1,1]映射为[0,1]
            if (axis == MotionEvent.AXIS_RX || axis == MotionEvent.AXIS_RY) {
                return (val + 1) / 2;
            }
        } else if (isMicrosoftPad(device)) {
            //扳机键范围由[-1,1]映射为[0,1]
            if (axis == MotionEvent.AXIS_Z || axis == MotionEvent.AXIS_RZ) {
                return (val + 1) / 2;
            } else if (axis == MotionEvent.AXIS_GENERIC_1) {
                // AXIS_GENERIC_1 is forced to 0 on the Microsoft pad and on the third pad, so that
                // axis never produces a direction.
                val = 0;
            }
        } else if (isOtherPad(device)) {
            if (axis == MotionEvent.AXIS_GENERIC_1) {
                val = 0;
            }
        }
        //绝对值小于0.1视为0
        return val > 0 && val < 0.1f || val < 0 && val > -0.1f ? 0f : val;
    }

    /**
     * 判断按键是否为系统按键
     *
     * @param device InputDevice
     * @param keyCode 需要判断的事件代码。
     * @return 是系统按键返回true,否则返回false
     */
    public static boolean isGameKey(InputDevice device, int keyCode) {
        // Only the key code is checked; the device argument is not read, so the result equals
        // isGameKeyCode for any pad.
        return isGameKeyCode(keyCode);
    }

    /**
     * 切换表示按键组合的字符串为集合
     *
     * @param keyCode 按键组合的字符串（以'&'分隔的键码）
     * @return 返回包含各个键码的LinkedHashSet。
     *
     */
    private static LinkedHashSet<Integer> parseKeyCombo(String keyCode) {
        // Splits on '&' and keeps first-seen order, so "96&97" gives {96, 97}. A repeated code is
        // kept once, and a part that is not a number becomes 0 through parseIntSafe. loadConfig
        // relies on this order to take the first key of the translate combo.
        String[] keyArray = keyCode.split("&");
        LinkedHashSet<Integer> keySet = new LinkedHashSet<>(keyArray.length);
        for (String part : keyArray) {
            keySet.add(parseIntSafe(part));
        }
        return keySet;
    }

    /**
     * 快捷键表中只有菜单呼出键时,按模拟器支持的功能追加快捷键
     * <pre>
     * - {@link Menu#SCREENSHOT}
     * - {@link Menu#STATE}
     * - {@link Menu#SPEED}
     * - 翻译
     * </pre>
     */
    private void buildMenuKeys() {
        // Extras are added only when the caller's shortcut table holds nothing but the menu toggle
        // (913); a table the caller already filled is left alone. LinkedHashMap insertion order
        // sets the tab order: toggle, screenshot, quick save, quick load, speed, translate, each
        // only if EmulatorSettings reports support. Entries are keyed by localized label, so two
        // equal labels would keep only the last code.
        if (!hasOnlyMenuToggle()) {
            return;
        }
        //截图快捷键
        if (EmulatorSettings.hasMenu(Menu.SCREENSHOT)) {
            menuKeys.put(App.getAppContext().getString(StringIds.emu_lib_key_name_screenshot), 914);
        }
        //快速存读档
        if (EmulatorSettings.hasMenu(Menu.STATE)) {
            menuKeys.put(App.getAppContext().getString(StringIds.emu_lib_key_name_save_fast_state), 909);
            menuKeys.put(App.getAppContext().getString(StringIds.emu_lib_key_name_load_fast_state), 910);
        }
        //快速加速
        if (EmulatorSettings.hasMenu(Menu.SPEED)) {
            menuKeys.put(App.getAppContext().getString(StringIds.emu_lib_key_name_forward), 911);
        }
        //快速翻译
        if (EmulatorSettings.isTranslateSupported()) {
            menuKeys.put(App.getAppContext().getString(StringIds.emu_lib_key_name_translate), 912);
        }

    }
    /************* 键码获取 ******************/

    /**
     * 将keycode转换为可读式字符串
     *
     * @param keyCode 键码
     * @return 可读式字符串
     */
    private static String keyLabel(int keyCode) {
        // Uses the singleton's name table, so a code without a name comes back as "键:" followed by
        // the number; for example, 29 gives "键:29".
        String name = GamePadKeyMapper.getInstance().getKeyName(keyCode);
        return name != null ? name : "键:" + keyCode;
    }

    /**
     * 生成轴的可读式字符串
     *
     * @param axisCode  轴代码
     * @param direction 轴的方向，1表示正方向，其他表示负方向
     * @return 可读式字符串
     */
    private static String axisLabel(int axisCode, int direction) {
        // Any direction other than 1 prints "-", including 0.
        return "轴:" + axisCode + ",方向:" + (direction == 1 ? "+" : "-");
    }


    /**
     * 将配置文件中的按键字符串转换为可读式字符串
     *
     * @param keyString 按键字符串,格式: 设备代码:按键代码
     * @return 可读格式: 键名称或轴,方向
     */
    public static String describeMapping(String keyString) {
        // Stored strings come in several shapes, told apart by the ':' count and by '&', '+' and
        // '-'. With A=96 and B=97: "96" gives "A", "pad:96" gives "A", "0:+" gives axis 0 plus,
        // "pad:0:-" gives axis 0 minus, and "pad:96&97" gives "A&B". Empty input returns an empty
        // string, and more than three parts return the error text.
        if (TextUtils.isEmpty(keyString)) {
            return "";
        }
        //按键组合模式
        boolean isCombination = keyString.contains("&");
        //是否轴
        boolean axis = false;
        //方向,0:非轴,1:正半轴,-1:负半轴
        int dir = 0;
        if (!isCombination) {
            // The sign test is skipped for combos, so a combo is never treated as an axis. '+'
            // wins over '-' when both appear anywhere in the string, pad prefix included.
            dir = keyString.contains("+") ? 1 : keyString.contains("-") ? -1 : 0;
            axis = dir != 0;
        }
        String[] parts = keyString.split(":");
        String cell;
        if (isCombination) {
            // A combo with a pad prefix keeps only the text after the first ':'; without a prefix
            // the whole string is the combo. Each code is labelled on its own and rejoined with
            // '&'.
            cell = parts.length > 1 ? parts[1] : parts[0];
            StringBuilder label = new StringBuilder();
            String[] keyArray = cell.split("&");
            for (int j = 0; j < keyArray.length; j++) {
                String part = keyArray[j];
                if (j > 0) {
                    label.append("&");
                }
                label.append(keyLabel(parseIntSafe(part)));
            }
            return label.toString();
        } else if (parts.length == 1) {
            return keyLabel(parseIntSafe(parts[0]));
        } else if (parts.length == 2) {
            // With two parts, a signed string is "axis:sign", with the axis in the first part; an
            // unsigned one is "pad:key", with the key in the second.
            if (axis) {
                return axisLabel(parseIntSafe(parts[0]), dir);
            } else {
                return keyLabel(parseIntSafe(parts[1]));
            }
        } else if (parts.length == 3) {
            // Three parts mean "pad:axis:sign", the form resolveKeys builds for axis events when
            // the config handles several pads.
            return axisLabel(parseIntSafe(parts[1]), dir);
        }
        return "键值有误,请重新映射";
    }

    /**
     * 将字符串转换为整数,解析失败时返回0
     *
     * @param text 要解析的字符串
     * @return 解析后的整数,失败返回0
     */
    private static int parseIntSafe(String text) {
        // Any text that is not a decimal int, including null, empty or out-of-range numbers, gives
        // 0 after the stack trace is printed, so callers get code 0 instead of an exception.
        int keyCode = 0;
        try {
            keyCode = Integer.parseInt(text);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return keyCode;
    }

    /**
     * 复制按键映射表，如果为空或null则返回空映射表
     *
     * @param source 源映射表
     * @return 复制后的映射表
     */
    private HashMap<String, Integer> copyKeyMap(HashMap<String, Integer> source) {
        // Null and empty sources both give a fresh empty map. A non-empty source gets a shallow
        // clone, so adding or removing entries in the result leaves the caller's map unchanged.
        return source != null && !source.isEmpty() ? (HashMap<String, Integer>) source.clone() : new HashMap<>();
    }

    /**
     * 构建完整的按键代码列表，包含所有玩家的按键
     *
     * @param map          按键映射表
     * @param hasMenuItems 是否追加功能槽位(F1-F4、C1-C4)
     * @return 构建后的按键代码列表
     */
    private List<Integer> buildKeyCodes(LinkedHashMap<String, Integer> map, boolean hasMenuItems) {
        // When hasMenuItems is true, the eight slot entries F1 to C4 are written into the map
        // passed in. setMappings stores that same object as customKeys, so customKeys also gains
        // them; this enlarges the page size used in getKeyCodesForPage and adds these names in
        // getKeyNamesForPage. A new map is created here only when the argument is null.
        List<Integer> keys = new ArrayList<>();
        if (map == null || map.isEmpty()) {
            if (!hasMenuItems) {
                return keys;
            }
        }
        if (hasMenuItems) {
            if (map == null) {
                map = new LinkedHashMap<>();
            }
            map.put("f1".toUpperCase(), 901);
            map.put("f2".toUpperCase(), 902);
            map.put("f3".toUpperCase(), 903);
            map.put("f4".toUpperCase(), 904);
            map.put("c1".toUpperCase(), 905);
            map.put("c2".toUpperCase(), 906);
            map.put("c3".toUpperCase(), 907);
            map.put("c4".toUpperCase(), 908);
        }
        // 每位玩家的键码偏移 100000 * 玩家序号
        int i, j, playerIndex, playerTypeOffset;
        // Each player gets the whole map again, with code + 100000 * index. Example: with A=96 and
        // the slots for two players, player 0 gets 96 and 901..908, and player 1 gets 100096 and
        // 100901..100908. The list is grouped by player in map order, which getKeyCodesForPage
        // slices and resolveKeys reverses by dividing by 100000.
        for (i = 0; i < playerCount; i++) {
            playerIndex = i;
            playerTypeOffset = playerIndex * 100000;
            for (Map.Entry<String, Integer> entry : map.entrySet()) {
                j = entry.getValue() + playerTypeOffset;
                keys.add(j);
            }
        }
        return keys;
    }

    /**
     * 复制自定义按键映射表，如果为空或null则返回空映射表
     *
     * @param customKeys 自定义按键映射表
     * @return 复制后的自定义按键映射表
     */
    private LinkedHashMap<String, Integer> copyCustomKeys(LinkedHashMap<String, Integer> customKeys) {
        // Follows the same rule as copyKeyMap but keeps LinkedHashMap insertion order, which fixes
        // the order of the shortcut tab.
        return customKeys != null && !customKeys.isEmpty() ? (LinkedHashMap<String, Integer>) customKeys.clone() : new LinkedHashMap<>();
    }

    /**
     * 初始化键码名称映射表
     * 用于获取键的可读名称
     */
    private void initKeyNames() {
        // Only these codes get labels; keyLabel and describeMapping fall back to the numeric form
        // for every other code. The table is filled once, in the constructor.
        keyNames.put(KeyEvent.KEYCODE_ENTER, "Enter");
        keyNames.put(KeyEvent.KEYCODE_SPACE, "Space");
        keyNames.put(KeyEvent.KEYCODE_DPAD_LEFT, "Left");
        keyNames.put(KeyEvent.KEYCODE_DPAD_RIGHT, "Right");
        keyNames.put(KeyEvent.KEYCODE_DPAD_UP, "Up");
        keyNames.put(KeyEvent.KEYCODE_DPAD_DOWN, "Down");
        keyNames.put(KeyEvent.KEYCODE_BUTTON_A, "A");
        keyNames.put(KeyEvent.KEYCODE_BUTTON_B, "B");
        keyNames.put(KeyEvent.KEYCODE_BUTTON_C, "C");
        keyNames.put(KeyEvent.KEYCODE_BUTTON_X, "X");
        keyNames.put(KeyEvent.KEYCODE_BUTTON_Y, "Y");
        keyNames.put(KeyEvent.KEYCODE_BUTTON_Z, "Z");
        keyNames.put(KeyEvent.KEYCODE_BUTTON_SELECT, "Select");
        keyNames.put(KeyEvent.KEYCODE_BUTTON_START, "Start");
        keyNames.put(KeyEvent.KEYCODE_BUTTON_MODE, "Mode");
        keyNames.put(KeyEvent.KEYCODE_BUTTON_THUMBL, "Thumbl");
        keyNames.put(KeyEvent.KEYCODE_BUTTON_THUMBR, "Thumbr");
        keyNames.put(KeyEvent.KEYCODE_BUTTON_1, "1");
        keyNames.put(KeyEvent.KEYCODE_BUTTON_2, "2");
        keyNames.put(KeyEvent.KEYCODE_BUTTON_3, "3");
        keyNames.put(KeyEvent.KEYCODE_BUTTON_4, "4");
        keyNames.put(KeyEvent.KEYCODE_BUTTON_5, "5");
        keyNames.put(KeyEvent.KEYCODE_BUTTON_6, "6");
        keyNames.put(KeyEvent.KEYCODE_BUTTON_7, "7");
        keyNames.put(KeyEvent.KEYCODE_BUTTON_8, "8");
        keyNames.put(KeyEvent.KEYCODE_BUTTON_9, "9");
        keyNames.put(KeyEvent.KEYCODE_BUTTON_10, "10");
        keyNames.put(KeyEvent.KEYCODE_BUTTON_11, "11");
        keyNames.put(KeyEvent.KEYCODE_BUTTON_12, "12");
        keyNames.put(KeyEvent.KEYCODE_BUTTON_13, "13");
        keyNames.put(KeyEvent.KEYCODE_BUTTON_14, "14");
        keyNames.put(KeyEvent.KEYCODE_BUTTON_15, "15");
        keyNames.put(KeyEvent.KEYCODE_BUTTON_16, "16");
        keyNames.put(KeyEvent.KEYCODE_BUTTON_R1, "R1");
        keyNames.put(KeyEvent.KEYCODE_BUTTON_R2, "R2");
        keyNames.put(KeyEvent.KEYCODE_BUTTON_L1, "L1");
        keyNames.put(KeyEvent.KEYCODE_BUTTON_L2, "L2");
    }

    /**
     * 检查快捷键表中是否只有菜单呼出键
     *
     * @return 如果只有菜单呼出键则返回true, 否则false
     */
    private boolean hasOnlyMenuToggle() {
        // True only for a table with exactly one entry whose value is 913; the label is not
        // checked.
        return menuKeys.size() == 1 && menuKeys.containsValue(913);
    }

    /**
     * 核心按键映射:将设备上的按键或轴映射为模拟器键码
     *
     * @param padName     游戏手柄设备代码
     * @param buttonDown  true: 按键事件; false: 轴事件
     * @param keyCode     按下的键码或轴代码
     * @param direction   按键动作,0表示按下,1表示抬起;轴回到中位时置为1,否则置为0
     * @param axisValue   轴的数值
     * @param threshold   轴的触发阈值
     * @param handleGame  true: 处理功能槽位和快捷键
     * @param consumeHandled true: 已处理功能槽位或快捷键时返回null
     * @return 映射成的模拟器键码:[玩家序号, 键码(, 反方向键码)]
     */
    int[] resolveKeys(String padName, boolean buttonDown, int keyCode, int direction, float axisValue, float threshold, boolean handleGame, boolean consumeHandled) {
        // Until a config has been loaded through setPadHandle, every event maps to null.
        if (config == null || config.keyMap == null) {
            return null;
        }
        int[] targetKeys = null;
        // Lookup keys are built the same way the config stores them: the decimal code, prefixed
        // with "padName:" when the config handles several pads, and, for axes, followed by ":+" or
        // ":-". Example: axis 0 on pad "p1" with value 0.8 and threshold 0.5 becomes "p1:0:+".
        String keyString = "" + keyCode;
        if (config.multiHandle()) {
            keyString = padName + ":" + keyString;
        }
        String keyStringOpposite = null;
        if (!buttonDown) {
            // The threshold is clamped to [0, 1]. A value of 0 or one whose magnitude is below the
            // threshold counts as centered: both the ":-" and ":+" keys are looked up and
            // direction becomes 1 (release), so whichever half-axis was held is let go. Example:
            // threshold 0.5 and value -0.3 release both halves.
            if (threshold < 0) {
                threshold = 0;
            }
            if (threshold > 1) {
                threshold = 1;
            }
            if (axisValue == 0 || Math.abs(axisValue) < Math.abs(threshold)) {
                // 轴回到中位,正反两个方向都视为抬起
                keyStringOpposite = keyString + ":+";
                keyString += ":-";
                direction = 1;
            } else {
                // A value exactly equal to the threshold reaches this branch but gets no sign, so
                // the lookup uses the unsigned key. Direction 0 marks a press.
                if (axisValue > 0) {
                    // 超过阈值才算正方向
                    if (axisValue > threshold) {
                        keyString += ":+";
                    }
                } else if (axisValue < -threshold) {
                    // 超过阈值才算负方向
                    keyString += ":-";
                }
                direction = 0;
            }
        }
        Integer targetKey = config.keyMap.get(keyString);
        Integer targetKeyOpposite = null;
        if (!TextUtils.isEmpty(keyStringOpposite)) {
            targetKeyOpposite = config.keyMap.get(keyStringOpposite);
        }

        if (targetKey != null || targetKeyOpposite != null) {
            Integer targetKeyValue = targetKey != null ? targetKey : targetKeyOpposite;
            // 玩家号(0,1,2,3...),根据键码偏移取得
            int playerIndex = targetKeyValue / 100000;
            if (playerIndex > 0) {
                // 还原回游戏键码
                targetKey = targetKey != null ? targetKey - 100000 * playerIndex : null;
                targetKeyOpposite = targetKeyOpposite != null ? targetKeyOpposite - 100000 * playerIndex : null;
            } else {
                playerIndex = 0;
            }
            // With handleGame set, slot codes go to on-screen buttons and shortcut codes are only
            // marked as handled, since their action fires from onKeyEvent's combo check. When
            // consumeHandled is also true, such events return null so the caller does not pass
            // them on.
            boolean handledGamepadShortcut = false;
            if (targetKey != null && handleGame && dispatchMappedKey(targetKey, direction, playerIndex)) {
                handledGamepadShortcut = true;
            }
            if (targetKeyOpposite != null && handleGame && dispatchMappedKey(targetKeyOpposite, direction, playerIndex)) {
                handledGamepadShortcut = true;
            }
            if (handledGamepadShortcut && consumeHandled) {
                return null;
            }

            // The result is [player, key] or [player, key, opposite]. For a centered axis with
            // only "+" mapped, the single code is the "+" one. No match at all returns null.
            if (targetKey != null && targetKeyOpposite != null) {
                targetKeys = new int[]{playerIndex, targetKey, targetKeyOpposite};
            } else if (targetKey != null) {
                targetKeys = new int[]{playerIndex, targetKey};
            } else {
                targetKeys = new int[]{playerIndex, targetKeyOpposite};
            }
            return targetKeys;
        }
        return targetKeys;
    }

    /**
     * 加载当前手柄配置,并解析其中的快捷键组合
     */
    @SuppressLint("Range")
    public void loadConfig() {
        // A null config from the store leaves the previous config and combo table in place.
        GamePadMapperConfig config = GamePadConfigStore.getInstance().loadConfig(padHandle);
        if (config != null) {
            this.config = config;
            if (this.config.keyMap != null) {
                // The combo table is rebuilt on each load. Only entries whose value is a shortcut
                // code (909 to 914) are kept, keyed by that code, with the config key string
                // parsed as an '&' combo. If two config keys map to the same shortcut, the later
                // one in iteration order replaces the earlier.
                if (comboMap == null) {
                    comboMap = new SparseArray<>();
                }
                translateKeyCode = null;
                comboMap.clear();
                for (Map.Entry<String, Integer> entry : this.config.keyMap.entrySet()) {
                    int keyCode = entry.getValue();
                    // 过滤掉非快捷键事件
                    if (!GamePadKeyMapper.isShortcutKey(keyCode)) {
                        continue;
                    }

                    String keyListStr = entry.getKey();
                    if (TextUtils.isEmpty(keyListStr)) {
                        continue;
                    }
                    LinkedHashSet<Integer> keySet = GamePadKeyMapper.parseKeyCombo(keyListStr);
                    comboMap.put(keyCode, keySet);
                    // 获取快捷键：翻译键码
                    if (keyCode == 912) {
                        for (int firstKeyCode : keySet) {
                            translateKeyCode = firstKeyCode;
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * 检查当前按下的按键是否匹配指定的按键组合
     * 只适用快捷键
     *
     * @param keySet 需要匹配的按键集合
     * @return 如果当前按下的按键匹配指定的按键组合, 则返回true; 否则返回false
     */
    private boolean matchesPressed(LinkedHashSet<Integer> keySet) {
        // 数量不匹配
        if (pressedKeys.size() != keySet.size()) {
            // Equal size plus containment means the two sets are equal, so any extra held key
            // blocks a match: {96, 97} does not match held {96, 97, 98}.
            return false;
        }
        for (Integer keyCode : keySet) {
            // 数量匹配但按键不一致
            if (!pressedKeys.contains(keyCode)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 处理事件键码
     * <p>
     * 功能槽位派发至对应的按钮;快捷键只标记为已处理。
     *
     * @param keyCode    键码
     * @param buttonDown 按键动作,0表示按下,1表示抬起
     * @param playerType 事件归属的玩家序号
     * @return 如果该事件为功能槽位或快捷键，则返回true,否则返回false
     */
    private boolean dispatchMappedKey(int keyCode, int buttonDown, int playerType) {
        // The int action uses 0 for press and 1 for release, as resolveKeys passes direction.
        // Slots and shortcuts return true so resolveKeys can consume them; other codes return
        // false and go on to the emulator.
        if (isFunctionSlot(keyCode)) {
            applyButtonAction(keyCode, buttonDown, playerType);
            return true;
        } else if (isShortcutKey(keyCode)) {
            return true;
        }
        return false;
    }

    /**
     * 执行与特定快捷键相关联的动作
     *
     * @param keyCode    快捷键的键码
     * @param buttonDown true： 表示按键按下
     *                   false: 表示按键抬起
     */
    private void fireShortcut(int keyCode, boolean buttonDown) {
        // 909, 910, 911 and 914 act only on press, and only when EmulatorSettings has a touch
        // controller. 912 runs on both press and release, setting translating and the controller
        // lock to the same value. 913 acts on press through OperateManager. Any other code is
        // ignored.
        switch (keyCode) {
            // 存档
            case 909: {
                if (buttonDown) {
                    if (EmulatorSettings.getTouchController() != null) {
                        Logger.debug("快速存档快捷键事件");
                        EmulatorSettings.getTouchController().show();
                    }
                }
                break;
            }
            // 读档
            case 910: {
                if (buttonDown) {
                    if (EmulatorSettings.getTouchController() != null) {
                        Logger.debug("快速读档快捷键事件");
                        EmulatorSettings.getTouchController().hide();
                    }
                }
                break;
            }
            // 加速
            case 911: {
                if (buttonDown) {
                    if (EmulatorSettings.getTouchController() != null) {
                        Logger.debug("加速快捷键事件");
                        EmulatorSettings.getTouchController().toggle();
                    }
                }
                break;
            }
            // 翻译,按下和抬起都处理
            case 912: {
                Logger.debug("翻译快捷键事件：" + buttonDown);
                // onKeyEvent checks this flag before sending the release, so a press starts the
                // hold and the matching release clears it.
                translating = buttonDown;
                if (EmulatorSettings.getTouchController() != null) {
                    EmulatorSettings.getTouchController().setLocked(buttonDown);
                }
                break;
            }
            // 菜单呼出
            case 913: {
                // Unlike the other shortcuts, this one does not need the touch controller.
                if (buttonDown) {
                    Logger.debug("菜单呼出快捷键事件");
                    OperateManager.getInstance().setMenuInteractive(false);
                    OperateManager.getInstance().setMenuTwoFlag(true);
                }
                break;
            }
            // 游戏截图
            case 914: {
                if (buttonDown) {
                    if (EmulatorSettings.getTouchController() != null) {
                        Logger.debug("游戏截图快捷键事件");
                        EmulatorSettings.getTouchController().reset();
                    }
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * 处理功能槽位按钮动作
     * <p>
     * 根据不同的按钮代码，执行相应的按钮按压或释放操作。
     *
     * @param buttonCode 按钮代码，表示唯一槽位
     * @param buttonDown 按键动作,0表示按下,1表示抬起
     * @param playerType 事件归属的玩家序号
     */
    private void applyButtonAction(int buttonCode, int buttonDown, int playerType) {
        String keyName;
        // The lowercase names here are the ones looked up in OperateManager; buildKeyCodes uses
        // uppercase F1 to C4 only as map labels. A code outside 901 to 908 returns without action.
        switch (buttonCode) {
            case 901:
                keyName = "f1";
                break;
            case 902:
                keyName = "f2";
                break;
            case 903:
                keyName = "f3";
                break;
            case 904:
                keyName = "f4";
                break;
            case 905:
                keyName = "c1";
                break;
            case 906:
                keyName = "c2";
                break;
            case 907:
                keyName = "c3";
                break;
            case 908:
                keyName = "c4";
                break;
            default:
                return;
        }
        OperateButton operateButton = OperateManager.getInstance().findOperateButton(keyName);
        if (operateButton != null) {
            // Only 0 (press) and 1 (release) act; other values, or no button found for the name,
            // leave everything unchanged.
            if (buttonDown == 0) {
                //按下
                operateButton.pressButton(playerType);
            } else if (buttonDown == 1) {
                //抬起
                operateButton.releaseButton(playerType);
            }
        }
    }


    // 当前翻译按下标记
    private boolean translating = false;

    /**
     * 按键事件监听,用于处理快捷键组合
     *
     * @param event KeyEvent
     */
    public void onKeyEvent(KeyEvent event) {
        //屏蔽长按
        if (event.getRepeatCount() != 0) {
            // Auto-repeat events are dropped, so a held combo fires its shortcut once, on the
            // key-down that completes it.
            return;
        }

        // The held set is created on the first event and kept for the life of the singleton. It
        // stores only key codes, so presses from all devices share it.
        if (pressedKeys == null) {
            pressedKeys = new HashSet<>();
        }
        boolean buttonDown = event.getAction() == KeyEvent.ACTION_DOWN;
        //先添加到列表中
        if (buttonDown) {
            pressedKeys.add(event.getKeyCode());
        } else {
            // 翻译是特殊长按，抬起时需要处理
            if (translateKeyCode != null && event.getKeyCode() == translateKeyCode && translating) {
                // The release is sent before the key is removed, and only while translating is
                // true, so a repeated release of the same key sends nothing.
                fireShortcut(912, false);
            }
            pressedKeys.remove(event.getKeyCode());
        }
        //只处理按下事件
        if (!buttonDown) {
           // Shortcuts fire only on press; a release only updates the held set.
           return;
        }
        //处理组合键
        if (comboMap == null || comboMap.size() == 0) {
            return;
        }
        //遍历快捷键组合，如果按键集合与pressedKeys匹配则触发对应快捷键
        for (int i = 0; i < comboMap.size(); i++) {
            // 获取键值对的键
            int key = comboMap.keyAt(i);
            // 获取与键对应的键集合
            LinkedHashSet<Integer> value = comboMap.get(key);
            // 检查当前按下的键是否匹配键集合
            boolean match = matchesPressed(value);
            // Every combo is checked after each press, and a shortcut fires when the held set
            // equals its combo exactly. Example: with combo {96, 97}, pressing 96 gives {96} and
            // no match; pressing 97 gives {96, 97} and the shortcut fires.
            if (match) {
                // 触发对应键的事件
                fireShortcut(key, true);
            }
        }
    }

    /**
     * Order matters here: the slot is stored in the instance, remembered in the store as last
     * used, and only then loaded, so loadConfig reads the new padHandle.
     */
    @SuppressLint("Range")
    public void setPadHandle(int padHandle) {
        Logger.infoWithTag(TAG,"使用手柄映射：" + padHandle);
        this.padHandle = padHandle;
        GamePadConfigStore.getInstance().setLastConfigId(padHandle);
        loadConfig();
    }

    /**
     * 设置按键映射
     *
     * @param playerType      玩家人数
     * @param gamePadMap      每位玩家的按键映射
     * @param hasMenuChecked  是否追加功能槽位
     * @param appMenuMap      快捷键映射
     * @param specialPadKeyMap 预设的按键映射
     */
    public void setMappings(int playerType, LinkedHashMap<String, Integer> gamePadMap, boolean hasMenuChecked, LinkedHashMap<String, Integer> appMenuMap, HashMap<String, Integer> specialPadKeyMap) {
        // Slot migration runs first, so the config selected at the end is already upgraded.
        // playerCount must be set before buildKeyCodes, which repeats the map once per player.
        resetSlots();
        playerCount = playerType;
        // 直接保存gamePadMap为customKeys
        this.customKeys = gamePadMap;
        // 构建键码列表
        keyCodes = buildKeyCodes(gamePadMap, hasMenuChecked);
        // 复制appMenuMap，生成menuKeys
        menuKeys = copyCustomKeys(appMenuMap);
        // 构建菜单键
        buildMenuKeys();
        // 复制specialPadKeyMap，生成presetKeys
        presetKeys = copyKeyMap(specialPadKeyMap);
        // 创建playerNames列表
        playerNames = new ArrayList<>();
        // 如果appMenuMap不为空，则添加"快捷键"到playerNames
        if (!appMenuMap.isEmpty()) {
            // This tab makes playerNames one longer than playerCount, which is what hasExtraPage
            // tests; tab 0 is then the shortcut page. The check uses the caller's appMenuMap, not
            // menuKeys after buildMenuKeys.
            playerNames.add(App.getAppContext().getString(StringIds.emu_lib_shortcut_key));
        }
        // 根据playerType添加玩家名称
        for (int i = 0; i < playerType; i++) {
            // Player labels are 1-based in the text, so player index i is shown with the number i
            // + 1.
            playerNames.add(App.getAppContext().getString(StringIds.emu_lib_player_name, String.valueOf(i + 1)));
        }
        //选中数据
        setPadHandle(GamePadConfigStore.getInstance().getLastConfigId());
    }


    /************* 枚举选项 ******************/
    /**
     * 获取所有按键代码的方法
     * 用于获取所有按键代码,包括菜单按键
     *
     * @return 所有按键代码的集合
     */
    public List<Integer> getAllKeyCodes() {
        // Shortcut codes come first, then every player's codes in player order, with the player
        // offsets included.
        List<Integer> keys = new ArrayList<>(menuKeys.values());
        keys.addAll(keyCodes);
        return keys;
    }

    /**
     * 根据页数获取按键代码列表
     * 用于获取当前页的按键代码
     *
     * @param page 页数
     * @return 当前页的按键代码列表
     */
    public List<Integer> getKeyCodesForPage(int page) {
        List<Integer> keys = new ArrayList<>();
        // 检查是否有菜单键
        boolean hasMenuKeys = hasExtraPage();
        // With a shortcut tab, page 0 is the shortcut list and page n is player n - 1. Each player
        // page is a slice of customKeys.size() codes. Example: with 20 entries per player and a
        // shortcut tab, page 2 is player 1, which is keyCodes[20..40). The page must be below
        // getPlayerNameCount(); otherwise get throws IndexOutOfBoundsException.
        if (page == 0 && hasMenuKeys) {
            // 首页添加菜单键
            keys.addAll(menuKeys.values());
        } else {
            // 否则添加普通键
            page = hasMenuKeys ? --page : page;
            int itemsPerPage = customKeys.size();
            int start = itemsPerPage * page;
            int end = itemsPerPage * (1 + page);
            for (int i = start; i < end; i++) {
                keys.add(keyCodes.get(i));
            }
        }
        return keys;
    }

    /**
     * 获取预设键
     *
     * @return 返回预设键
     */
    public HashMap<String, Integer> getPresetKeys() {
        // Returns the copy made in setMappings, so changes to it affect this instance but not the
        // caller's original map.
        return presetKeys;
    }

    /**
     * 根据键码获取键名称
     *
     * @param keyCode 键码
     * @return 键名称
     */
    public String getKeyName(int keyCode) {
        // Returns null for codes missing from the table; keyLabel turns that into numeric text.
        return keyNames.get(keyCode);
    }

    /**
     * 根据页码获取键名称列表
     *
     * @param page 页码
     * @return 键名称列表
     */
    public List<String> getKeyNamesForPage(int page) {
        List<String> keys = new ArrayList<>();
        // Every player page shows the same names from customKeys, in the same order as the codes
        // from getKeyCodesForPage, so name i labels code i on that page.
        if (page == 0 && hasExtraPage()) {
            // 如果是第一页且有菜单键,添加菜单键
            keys.addAll(menuKeys.keySet());
        } else {
            // 否则,添加自定义键
            keys.addAll(customKeys.keySet());
        }
        return keys;
    }

    /**
     * bool值, 是否有额外的页数
     */
    public boolean hasExtraPage() {
        // True exactly when setMappings added the shortcut tab.
        return playerNames.size() > playerCount;
    }

    /**
     * 获取当前游戏的玩家数
     */
    public int getPlayerCount() {
        return playerCount;
    }

    /**
     * 获取玩家名称数量
     */
    public int getPlayerNameCount() {
        return playerNames.size();
    }

    /**
     * 获取玩家名称列表
     */
    public List<String> getPlayerNames() {
        // Returns the list held by this instance, so changes made through it change the tabs every
        // caller sees.
        return playerNames;
    }

    /**
     * 根据索引获取玩家名称
     *
     * @param index 索引
     * @return 玩家名称
     */
    public String getPlayerName(int index) {
        // The index follows tab order, so with a shortcut tab, index 0 is that tab and player i is
        // at index i + 1.
        return playerNames.get(index);
    }
}
