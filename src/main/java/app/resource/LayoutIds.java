/*
 * Holds named int constants, one per layout name, in a final class with a private constructor, so
 * every use is a static field read. Each field is a compile-time constant, so javac copies its
 * value into every class that reads it, and a changed number reaches those classes only when they
 * are recompiled. Values rise strictly with field order, and the names run in ASCII order as well,
 * so either key can be used to place a new entry. All values lie between 2131492897 and
 * 2131493043, a range that overlaps neither StyleIds nor ViewIds.
 */
package app.resource;

/**
 * Being final and having only a private constructor leaves static access as the only way to use
 * this class; it holds no per-instance state.
 */
public final class LayoutIds {
    /**
     * The lowest value in the class. The next field is 2131492920, 23 higher, so these ids are not
     * contiguous and none can be computed from a neighbour by adding one.
     */
    public static final int brvah_quick_view_load_more = 2131492897;

    /**
     * From here through emu_lib_view_empty, the values climb by exactly one per field, from
     * 2131492920 to 2131492979, which is 60 entries.
     */
    public static final int emu_lib_activity_download_state = 2131492920;

    /**
     * Because each field is a constant expression, it can serve as a switch case label. Two equal
     * labels would not compile, and the strictly rising values here rule that out.
     */
    public static final int emu_lib_activity_entry = 2131492921;

    public static final int emu_lib_dialog_abs_quick_setting = 2131492922;

    public static final int emu_lib_dialog_abs_quick_setting_bottom_action = 2131492923;

    public static final int emu_lib_dialog_circle_progress = 2131492924;

    public static final int emu_lib_dialog_comb_btn = 2131492925;

    public static final int emu_lib_dialog_edit = 2131492926;

    public static final int emu_lib_dialog_edit_cheat = 2131492927;

    public static final int emu_lib_dialog_edit_position = 2131492928;

    public static final int emu_lib_dialog_infinite_progress = 2131492929;

    public static final int emu_lib_dialog_input_keycode = 2131492930;

    public static final int emu_lib_dialog_multiple_add_cheat = 2131492931;

    public static final int emu_lib_dialog_one_key = 2131492932;

    public static final int emu_lib_dialog_pause = 2131492933;

    public static final int emu_lib_dialog_tip = 2131492934;

    public static final int emu_lib_float_window = 2131492935;

    public static final int emu_lib_guide_float_window_setting = 2131492936;

    public static final int emu_lib_guide_show_pause_dialog_game_pad = 2131492937;

    public static final int emu_lib_guide_show_pause_dialog_phone_back = 2131492938;

    public static final int emu_lib_item_cheat_child_share = 2131492939;

    public static final int emu_lib_item_cheat_child_stable = 2131492940;

    public static final int emu_lib_item_cheat_child_status = 2131492941;

    public static final int emu_lib_item_cheat_edit = 2131492942;

    public static final int emu_lib_item_cheat_group_expandable = 2131492943;

    public static final int emu_lib_item_cheat_group_expandable_share = 2131492944;

    public static final int emu_lib_item_cheat_group_share = 2131492945;

    public static final int emu_lib_item_cheat_group_stable = 2131492946;

    public static final int emu_lib_item_cheat_group_status = 2131492947;

    public static final int emu_lib_item_comb = 2131492948;

    public static final int emu_lib_item_float_window = 2131492949;

    public static final int emu_lib_item_float_window_setting = 2131492950;

    public static final int emu_lib_item_game_pad_mapper = 2131492951;

    public static final int emu_lib_item_general_menu = 2131492952;

    public static final int emu_lib_item_operate_config = 2131492953;

    public static final int emu_lib_item_pop_list = 2131492954;

    public static final int emu_lib_item_setting_type_edit_text = 2131492955;

    public static final int emu_lib_item_setting_type_seekbar = 2131492956;

    public static final int emu_lib_item_setting_type_switch_style_common = 2131492957;

    public static final int emu_lib_item_setting_type_switch_style_sdk = 2131492958;

    public static final int emu_lib_item_setting_type_text = 2131492959;

    public static final int emu_lib_item_settings_tab = 2131492960;

    public static final int emu_lib_item_state_no_pic = 2131492961;

    public static final int emu_lib_item_state_pic = 2131492962;

    public static final int emu_lib_operate_titlebar = 2131492963;

    public static final int emu_lib_pager_basic_setting = 2131492964;

    public static final int emu_lib_pager_cheat_list = 2131492965;

    public static final int emu_lib_pager_float_window_setting = 2131492966;

    public static final int emu_lib_pager_game_pad_mapper = 2131492967;

    public static final int emu_lib_pager_game_pad_mapper_edit = 2131492968;

    public static final int emu_lib_pager_jump_btn = 2131492969;

    public static final int emu_lib_pager_on_screen_controls_config_list = 2131492970;

    public static final int emu_lib_pager_settings_general = 2131492971;

    public static final int emu_lib_pager_state = 2131492972;

    public static final int emu_lib_pager_touch_setting = 2131492973;

    public static final int emu_lib_pager_translate = 2131492974;

    public static final int emu_lib_pop_add_reduce = 2131492975;

    public static final int emu_lib_pop_grid_alignment = 2131492976;

    public static final int emu_lib_pop_list = 2131492977;

    public static final int emu_lib_view_center_position = 2131492978;

    public static final int emu_lib_view_empty = 2131492979;

    /**
     * The sequence jumps by 50 here, from 2131492979 to 2131493029. It then climbs by one again
     * through notification_template_part_time at 2131493043, which makes 15 entries.
     */
    public static final int notification_action = 2131493029;

    public static final int notification_action_tombstone = 2131493030;

    public static final int notification_media_action = 2131493031;

    public static final int notification_media_cancel_action = 2131493032;

    public static final int notification_template_big_media = 2131493033;

    public static final int notification_template_big_media_custom = 2131493034;

    public static final int notification_template_big_media_narrow = 2131493035;

    public static final int notification_template_big_media_narrow_custom = 2131493036;

    public static final int notification_template_custom_big = 2131493037;

    public static final int notification_template_icon_group = 2131493038;

    public static final int notification_template_lines_media = 2131493039;

    public static final int notification_template_media = 2131493040;

    public static final int notification_template_media_custom = 2131493041;

    public static final int notification_template_part_chronometer = 2131493042;

    public static final int notification_template_part_time = 2131493043;

    /**
     * Private and empty, so no other class can create an instance, and nothing inside this class
     * does either.
     */
    private LayoutIds() {
    }

}
