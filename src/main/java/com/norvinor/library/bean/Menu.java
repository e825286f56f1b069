/*
 * Enum of the in-game menu entries, each carrying a display label, an icon resource id (-1 when it
 * has none) and a sort position. The constants fall into groups that the static predicates test
 * for: general-tab children with icons, tabs, basic settings, touch settings, float-window entries
 * and private entries. getAllMenuList hides the private entries. Sort values restart in each
 * group, so they only order entries within one group. Label, icon and sort are mutable, and enum
 * constants are process-wide singletons, so any setter call changes that entry for every user.
 */
package com.norvinor.library.bean;

import com.norvinor.library.App;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import app.resource.DrawableIds;
import app.resource.StringIds;

public enum Menu {

    /**
     * The fourteen constants with icons, sorted 0 to 13, are exactly the set that
     * isGeneralTabChild accepts.
     */
    PRIVATE_BASIC_SETTING(
            StringIds.emu_lib_menu_basic_setting,
            DrawableIds.emu_lib_menu_basic_setting,
            0
    ),
    SCREENSHOT(
            StringIds.emu_lib_menu_screenshot,
            DrawableIds.emu_lib_menu_screenshot,
            1
    ),
    SPEED(
            StringIds.emu_lib_menu_speed,
            DrawableIds.emu_lib_menu_speed,
            2
    ),
    MEMORY_CHEAT(
            StringIds.emu_lib_menu_memory_cheat,
            DrawableIds.emu_lib_menu_memory_cheat,
            3
    ),
    QUICK_SETTING(
            StringIds.emu_lib_menu_quick_setting,
            DrawableIds.emu_lib_menu_quick_setting,
            4
    ),
    PRIVATE_TOUCH_SETTING(
            StringIds.emu_lib_menu_touch_setting,
            DrawableIds.emu_lib_menu_touch,
            5
    ),
    SWITCH_DISC(
            StringIds.emu_lib_menu_switch_disc,
            DrawableIds.emu_lib_menu_switch_disc,
            6
    ),
    NET_PLAY(
            StringIds.emu_lib_menu_netplay,
            DrawableIds.emu_lib_menu_net_play,
            7
    ),
    BIOS(
            StringIds.emu_lib_menu_bios,
            DrawableIds.emu_lib_menu_bios,
            8
    ),
    EMU_SETTING(
            StringIds.emu_lib_menu_emu_setting,
            DrawableIds.emu_lib_menu_emu_setting,
            9
    ),
    RESTART_GAME(
            StringIds.emu_lib_menu_restart_game,
            DrawableIds.emu_lib_menu_restart_game,
            10
    ),
    EXIT_GAME(
            StringIds.emu_lib_menu_exit_game,
            DrawableIds.emu_lib_menu_exit_game,
            11
    ),
    PRIVATE_FLOAT_WINDOW_SETTING(
            StringIds.emu_lib_menu_float_window_setting,
            DrawableIds.emu_lib_menu_float_window,
            12
    ),
    PRIVATE_AI_WU_SALE(
            StringIds.emu_lib_menu_aiwu_sale,
            DrawableIds.emu_lib_menu_aiwu_sale,
            13
    ),
    /**
     * From here on constants have no icon. Sorts 0 to 5 order the tab group, 1 to 4 the basic
     * settings and 0 to 4 the touch settings.
     */
    PRIVATE_TAB_GENERAL(StringIds.emu_lib_tab_general, 0),
    CHEAT(StringIds.emu_lib_menu_cheat, 1),
    STATE(StringIds.emu_lib_menu_state, 2),
    ON_SCREEN_CONTROLS_CONFIG(StringIds.emu_lib_menu_on_screen_controls, 3),
    GAME_PAD_MAPPER(StringIds.emu_lib_menu_gamepad_mapper, 4),
    TRANSLATE(StringIds.emu_lib_menu_translate, 5),
    SOUND(StringIds.emu_lib_menu_sound, 1),
    RUMBLE(StringIds.emu_lib_menu_rumble, 2),
    SCREEN_ORIENTATION(StringIds.emu_lib_menu_screen_orientation, 3),
    EXPAND_TO_CUTOUT(StringIds.emu_lib_menu_expand_to_cutout, 4),
    SHOW_ON_SCREEN_CONTROLS(StringIds.emu_lib_menu_on_screen_controls_enable, 0),
    ON_SCREEN_CONTROL_BIND_PORT(StringIds.emu_lib_menu_on_screen_controls_bind_port, 1),
    DPAD_ONLY_FOUR_DIRECTIONS(StringIds.emu_lib_menu_dpad_only_four_directions, 2),
    AUTO_HIDE_ON_SCREEN_CONTROLS_CONNECTED_GAME_PAD(StringIds.emu_lib_menu_auto_hide_on_screen_controls_connected_game_pad, 3),
    TOUCH_ENABLE(StringIds.emu_lib_menu_touch_enable, 4),
    ;

    private String name;
    private int drawableRes;
    private int sort;

    Menu(String name, int drawableRes, int sort) {
        this.name = name;
        this.drawableRes = drawableRes;
        this.sort = sort;
    }

    /**
     * Delegates with -1 as the drawable id, for entries that have no icon.
     */
    Menu(int stringRes, int sort) {
        this(stringRes, -1, sort);
    }

    /**
     * Looks the label up through the app context while the enum class initializes, so
     * App.getAppContext() must already be usable the first time Menu is touched. The text then
     * stays as resolved until setName replaces it.
     */
    Menu(int stringRes, int drawableRes, int sort) {
        this.name = App.getAppContext().getString(stringRes);
        this.drawableRes = drawableRes;
        this.sort = sort;
    }

    public int getDrawableRes() {
        return drawableRes;
    }

    public String getName() {
        return name;
    }

    public int getSort() {
        return sort;
    }

    /**
     * Returns this so calls can chain, but the change applies to the shared constant for the rest
     * of the process.
     */
    public Menu setDrawableRes(int drawableRes) {
        this.drawableRes = drawableRes;
        return this;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Menu setSort(int sort) {
        this.sort = sort;
        return this;
    }

    public static List<Menu> getAllMenuList() {
        // Copies into an ArrayList because the Arrays.asList view is fixed-size and its iterator
        // cannot remove. Of the 29 constants, the five private ones are dropped, leaving 24 in
        // declaration order; a new list is built on every call.
        List<Menu> menus = new ArrayList<>(Arrays.asList(Menu.values()));
        Iterator<Menu> it = menus.iterator();
        while (it.hasNext()) {
            if (isPrivateMenu(it.next())) {
                it.remove();
            }
        }
        return menus;
    }

    /**
     * Returns a fresh array on each call, so callers may change it without affecting later calls.
     * It mixes general entries, tabs, basic settings and touch settings.
     */
    public static Menu[] getLeastMenuArray() {
        return new Menu[]{
                SCREENSHOT,
                EXIT_GAME,
                ON_SCREEN_CONTROLS_CONFIG,
                GAME_PAD_MAPPER,
                TRANSLATE,
                SCREEN_ORIENTATION,
                EXPAND_TO_CUTOUT,
                SHOW_ON_SCREEN_CONTROLS,
                AUTO_HIDE_ON_SCREEN_CONTROLS_CONNECTED_GAME_PAD,
                DPAD_ONLY_FOUR_DIRECTIONS
        };
    }

    public static boolean isBasicSetting(Menu menu) {
        return menu == SOUND || menu == RUMBLE || menu == SCREEN_ORIENTATION || menu == EXPAND_TO_CUTOUT;
    }

    /**
     * Spans two groups: four general-tab children and three tabs.
     */
    public static boolean isFloatWindowSetting(Menu menu) {
        return menu == SCREENSHOT || menu == SPEED || menu == MEMORY_CHEAT || menu == QUICK_SETTING ||
                menu == CHEAT || menu == STATE || menu == TRANSLATE;
    }

    public static boolean isGeneralTabChild(Menu menu) {
        return menu == PRIVATE_BASIC_SETTING || menu == SCREENSHOT || menu == SPEED || menu == MEMORY_CHEAT ||
                menu == QUICK_SETTING || menu == PRIVATE_TOUCH_SETTING || menu == SWITCH_DISC || menu == NET_PLAY ||
                menu == BIOS || menu == EMU_SETTING || menu == RESTART_GAME || menu == EXIT_GAME ||
                menu == PRIVATE_FLOAT_WINDOW_SETTING || menu == PRIVATE_AI_WU_SALE;
    }

    /**
     * Covers the general tab itself and four general-tab children; getAllMenuList uses it to
     * filter.
     */
    public static boolean isPrivateMenu(Menu menu) {
        return menu == PRIVATE_TAB_GENERAL || menu == PRIVATE_BASIC_SETTING || menu == PRIVATE_TOUCH_SETTING || menu == PRIVATE_FLOAT_WINDOW_SETTING || menu == PRIVATE_AI_WU_SALE;
    }

    /**
     * PRIVATE_TAB_GENERAL does not count as a tab here, even though it shares the tab group's sort
     * numbering.
     */
    public static boolean isTab(Menu menu) {
        return menu == CHEAT || menu == STATE || menu == ON_SCREEN_CONTROLS_CONFIG ||
                menu == GAME_PAD_MAPPER || menu == TRANSLATE;
    }

    public static boolean isTouchSetting(Menu menu) {
        return menu == TOUCH_ENABLE || menu == SHOW_ON_SCREEN_CONTROLS ||
                menu == AUTO_HIDE_ON_SCREEN_CONTROLS_CONNECTED_GAME_PAD ||
                menu == DPAD_ONLY_FOUR_DIRECTIONS || menu == ON_SCREEN_CONTROL_BIND_PORT;
    }
}
