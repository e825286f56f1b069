package app.resource;

/**
 * Holds only int constants, is final and has a private constructor, so it is never instantiated or
 * subclassed and each id is read statically as DrawableIds.name. Every field is a compile-time
 * constant, so javac copies its value into each class that reads it; after changing a value here,
 * recompile every caller or it keeps the old number.
 */
public final class DrawableIds {
    /**
     * The only constructor is private, so no code outside this class can create an instance;
     * without it the compiler would add a public no-argument constructor.
     */
    private DrawableIds() {}

    /**
     * Values rise by exactly one per line within each run and no value appears twice, so every id
     * can serve as a distinct case label in a single switch. Reusing a value would make such a
     * switch fail to compile with a duplicate case label. Example: this id is 0x7f080060 and the
     * next is 0x7f080061.
     */
    public static final int brvah_sample_footer_loading = 0x7f080060;
    /**
     * After this entry the sequence jumps from 0x7f080061 to 0x7f080084, so the ids are not
     * contiguous across the class. Code must not derive one id from another by arithmetic across
     * such a jump.
     */
    public static final int brvah_sample_footer_loading_progress = 0x7f080061;
    /**
     * All values start with 0x7f, which keeps each one positive and below Integer.MAX_VALUE
     * (0x7fffffff), so they fit in int without sign issues.
     */
    public static final int emu_lib_25_logo = 0x7f080084;
    public static final int emu_lib_animation_guide_game_pad = 0x7f080085;
    public static final int emu_lib_animation_guide_game_pad_tip2 = 0x7f080086;
    public static final int emu_lib_animation_guide_phone_back = 0x7f080087;
    public static final int emu_lib_animation_guide_phone_back_land = 0x7f080088;
    public static final int emu_lib_bg_title_big = 0x7f080089;
    public static final int emu_lib_bg_title_small = 0x7f08008a;
    /**
     * Each button name in this block is followed by its _press twin, whose value is one higher:
     * emu_lib_button_c1 is 0x7f08008b and emu_lib_button_c1_press is 0x7f08008c. That adjacency
     * holds only for the current values, so callers should refer to the named constant rather than
     * add 1.
     */
    public static final int emu_lib_button_c1 = 0x7f08008b;
    public static final int emu_lib_button_c1_press = 0x7f08008c;
    public static final int emu_lib_button_c2 = 0x7f08008d;
    public static final int emu_lib_button_c2_press = 0x7f08008e;
    public static final int emu_lib_button_c3 = 0x7f08008f;
    public static final int emu_lib_button_c3_press = 0x7f080090;
    public static final int emu_lib_button_c4 = 0x7f080091;
    public static final int emu_lib_button_c4_press = 0x7f080092;
    public static final int emu_lib_button_f1 = 0x7f080093;
    public static final int emu_lib_button_f1_press = 0x7f080094;
    public static final int emu_lib_button_f2 = 0x7f080095;
    public static final int emu_lib_button_f2_press = 0x7f080096;
    public static final int emu_lib_button_f3 = 0x7f080097;
    public static final int emu_lib_button_f3_press = 0x7f080098;
    public static final int emu_lib_button_f4 = 0x7f080099;
    public static final int emu_lib_button_f4_press = 0x7f08009a;
    /**
     * emu_lib_button_send has no _press twin, which ends the pairing of the lines above; code that
     * expects a pressed variant for every button has none to use here.
     */
    public static final int emu_lib_button_send = 0x7f08009b;
    /**
     * The eight direction ids form one unbroken run from 0x7f08009c to 0x7f0800a3, one value per
     * name in declaration order.
     */
    public static final int emu_lib_direction_down = 0x7f08009c;
    public static final int emu_lib_direction_down_left = 0x7f08009d;
    public static final int emu_lib_direction_down_right = 0x7f08009e;
    public static final int emu_lib_direction_left = 0x7f08009f;
    public static final int emu_lib_direction_right = 0x7f0800a0;
    public static final int emu_lib_direction_up = 0x7f0800a1;
    public static final int emu_lib_direction_up_left = 0x7f0800a2;
    public static final int emu_lib_direction_up_right = 0x7f0800a3;
    public static final int emu_lib_ic_back = 0x7f0800a4;
    public static final int emu_lib_icon_arrow_down = 0x7f0800a5;
    public static final int emu_lib_icon_arrow_down_circle = 0x7f0800a6;
    public static final int emu_lib_icon_arrow_right = 0x7f0800a7;
    public static final int emu_lib_icon_arrow_up_circle = 0x7f0800a8;
    public static final int emu_lib_icon_back_x = 0x7f0800a9;
    public static final int emu_lib_icon_cb_circle_checked = 0x7f0800aa;
    public static final int emu_lib_icon_cb_circle_unchecked = 0x7f0800ab;
    public static final int emu_lib_icon_cb_rec_checked = 0x7f0800ac;
    public static final int emu_lib_icon_cb_rec_uncheck = 0x7f0800ad;
    public static final int emu_lib_icon_cheat = 0x7f0800ae;
    public static final int emu_lib_icon_cheat_status_no = 0x7f0800af;
    public static final int emu_lib_icon_cheat_status_ok = 0x7f0800b0;
    public static final int emu_lib_icon_cheat_status_unknown = 0x7f0800b1;
    public static final int emu_lib_icon_check_mark = 0x7f0800b2;
    public static final int emu_lib_icon_delete = 0x7f0800b3;
    public static final int emu_lib_icon_drag = 0x7f0800b4;
    public static final int emu_lib_icon_dui_gou_yuan = 0x7f0800b5;
    public static final int emu_lib_icon_edit = 0x7f0800b6;
    public static final int emu_lib_icon_fast_left = 0x7f0800b7;
    public static final int emu_lib_icon_fast_right = 0x7f0800b8;
    /**
     * The numbered guide icons (_1, _2) are separate constants with consecutive values. Any code
     * that cycles through them should list the names explicitly, because inserting a new entry
     * would shift the values after it.
     */
    public static final int emu_lib_icon_guide_game_pad_1 = 0x7f0800b9;
    public static final int emu_lib_icon_guide_game_pad_2 = 0x7f0800ba;
    public static final int emu_lib_icon_guide_line = 0x7f0800bb;
    public static final int emu_lib_icon_guide_phone_back_1 = 0x7f0800bc;
    public static final int emu_lib_icon_guide_phone_back_2 = 0x7f0800bd;
    public static final int emu_lib_icon_guide_phone_back_land_1 = 0x7f0800be;
    public static final int emu_lib_icon_guide_phone_back_land_2 = 0x7f0800bf;
    public static final int emu_lib_icon_memory_cheat = 0x7f0800c0;
    public static final int emu_lib_icon_minus_sign = 0x7f0800c1;
    public static final int emu_lib_icon_plus_sign = 0x7f0800c2;
    public static final int emu_lib_icon_quick_setting = 0x7f0800c3;
    public static final int emu_lib_icon_screenshot = 0x7f0800c4;
    public static final int emu_lib_icon_share_cheat = 0x7f0800c5;
    public static final int emu_lib_icon_speed = 0x7f0800c6;
    public static final int emu_lib_icon_state = 0x7f0800c7;
    public static final int emu_lib_icon_translate = 0x7f0800c8;
    public static final int emu_lib_menu_aiwu_sale = 0x7f0800c9;
    public static final int emu_lib_menu_basic_setting = 0x7f0800ca;
    public static final int emu_lib_menu_bios = 0x7f0800cb;
    public static final int emu_lib_menu_emu_setting = 0x7f0800cc;
    public static final int emu_lib_menu_exit_game = 0x7f0800cd;
    public static final int emu_lib_menu_float_window = 0x7f0800ce;
    public static final int emu_lib_menu_memory_cheat = 0x7f0800cf;
    public static final int emu_lib_menu_net_play = 0x7f0800d0;
    public static final int emu_lib_menu_quick_setting = 0x7f0800d1;
    public static final int emu_lib_menu_restart_game = 0x7f0800d2;
    public static final int emu_lib_menu_screenshot = 0x7f0800d3;
    public static final int emu_lib_menu_speed = 0x7f0800d4;
    public static final int emu_lib_menu_switch_disc = 0x7f0800d5;
    public static final int emu_lib_menu_touch = 0x7f0800d6;
    public static final int emu_lib_one_key_input_divider_line = 0x7f0800d7;
    public static final int emu_lib_one_key_input_first_row_bg = 0x7f0800d8;
    public static final int emu_lib_one_key_input_last_row_bg = 0x7f0800d9;
    public static final int emu_lib_one_key_input_middle_row_bg = 0x7f0800da;
    /**
     * The rocker entries keep the same ordered layout: background, button, then the pressed button
     * at the next value, 0x7f0800db to 0x7f0800dd.
     */
    public static final int emu_lib_rocker_classic_bg = 0x7f0800db;
    public static final int emu_lib_rocker_classic_btn = 0x7f0800dc;
    public static final int emu_lib_rocker_classic_btn_press = 0x7f0800dd;
    public static final int emu_lib_rocker_cross_none = 0x7f0800de;
    public static final int emu_lib_rocker_cross_pressed_one_direction = 0x7f0800df;
    public static final int emu_lib_rocker_cross_pressed_two_directions = 0x7f0800e0;
    public static final int emu_lib_seek_bar_progress = 0x7f0800e1;
    public static final int emu_lib_seek_bar_thumb = 0x7f0800e2;
    /**
     * The selector constants and the shape constants that follow are distinct ids with
     * non-overlapping values. Nothing in this class links a selector to any shape, so such a
     * relation has to come from wherever the ids are resolved.
     */
    public static final int emu_lib_selector_btn_green = 0x7f0800e3;
    public static final int emu_lib_selector_btn_half_round_corner = 0x7f0800e4;
    public static final int emu_lib_selector_btn_negative = 0x7f0800e5;
    public static final int emu_lib_selector_btn_positive = 0x7f0800e6;
    public static final int emu_lib_selector_btn_red = 0x7f0800e7;
    public static final int emu_lib_selector_btn_use = 0x7f0800e8;
    public static final int emu_lib_selector_cb_circle = 0x7f0800e9;
    public static final int emu_lib_selector_cb_rec = 0x7f0800ea;
    public static final int emu_lib_selector_edit_bg = 0x7f0800eb;
    public static final int emu_lib_selector_settings_tab_item = 0x7f0800ec;
    public static final int emu_lib_selector_switch = 0x7f0800ed;
    public static final int emu_lib_selector_tab_l = 0x7f0800ee;
    public static final int emu_lib_selector_tab_r = 0x7f0800ef;
    public static final int emu_lib_selector_view_round = 0x7f0800f0;
    public static final int emu_lib_shape_btn_green_focus = 0x7f0800f1;
    public static final int emu_lib_shape_btn_green_normal = 0x7f0800f2;
    public static final int emu_lib_shape_btn_half_round_corner_focus = 0x7f0800f3;
    public static final int emu_lib_shape_btn_half_round_corner_normal = 0x7f0800f4;
    public static final int emu_lib_shape_btn_negative_normal = 0x7f0800f5;
    public static final int emu_lib_shape_btn_positive_focus = 0x7f0800f6;
    public static final int emu_lib_shape_btn_positive_normal = 0x7f0800f7;
    public static final int emu_lib_shape_btn_red_focus = 0x7f0800f8;
    public static final int emu_lib_shape_btn_red_normal = 0x7f0800f9;
    public static final int emu_lib_shape_btn_use_disabled = 0x7f0800fa;
    /**
     * Digits and letters in these names are part of the identifier only and are used as they
     * stand. The five corner entries still follow the running sequence, 0x7f0800fb through
     * 0x7f0800ff.
     */
    public static final int emu_lib_shape_corners_15_18253d = 0x7f0800fb;
    public static final int emu_lib_shape_corners_8_09101d = 0x7f0800fc;
    public static final int emu_lib_shape_corners_8_162b52 = 0x7f0800fd;
    public static final int emu_lib_shape_corners_8_18253d = 0x7f0800fe;
    public static final int emu_lib_shape_corners_8_24385c = 0x7f0800ff;
    /**
     * The focused and normal variants are declared as neighbours, focused first in each pair here,
     * so their values differ by one in that order (0x7f080100 then 0x7f080101).
     */
    public static final int emu_lib_shape_edit_bg_focused = 0x7f080100;
    public static final int emu_lib_shape_edit_bg_normal = 0x7f080101;
    public static final int emu_lib_shape_float_window = 0x7f080102;
    public static final int emu_lib_shape_item_focus_round_stroke = 0x7f080103;
    public static final int emu_lib_shape_oval_18253d = 0x7f080104;
    public static final int emu_lib_shape_settings_pager = 0x7f080105;
    /**
     * Four tab-item state entries run contiguously from 0x7f080106 to 0x7f080109. Each state has
     * its own id, and none is computed from another.
     */
    public static final int emu_lib_shape_settings_tab_item_focused = 0x7f080106;
    public static final int emu_lib_shape_settings_tab_item_normal = 0x7f080107;
    public static final int emu_lib_shape_settings_tab_item_selected = 0x7f080108;
    public static final int emu_lib_shape_settings_tab_item_selected_focused = 0x7f080109;
    public static final int emu_lib_shape_switch_checked_focus = 0x7f08010a;
    public static final int emu_lib_shape_switch_checked_normal = 0x7f08010b;
    public static final int emu_lib_shape_switch_uncheck_focus = 0x7f08010c;
    public static final int emu_lib_shape_switch_uncheck_normal = 0x7f08010d;
    public static final int emu_lib_shape_tab_l_focused = 0x7f08010e;
    public static final int emu_lib_shape_tab_l_normal = 0x7f08010f;
    public static final int emu_lib_shape_tab_r_focused = 0x7f080110;
    public static final int emu_lib_shape_tab_r_normal = 0x7f080111;
    public static final int emu_lib_shape_top_dialog_bg = 0x7f080112;
    public static final int emu_lib_shape_translucent_corner_10 = 0x7f080113;
    /**
     * This is the last emu_lib entry, at 0x7f080114. The next constant is 0x7f08013f, a second
     * jump in the sequence, so a range check spanning emu_lib ids must stop here.
     */
    public static final int emu_lib_svg_splash_loading = 0x7f080114;
    /**
     * The notification entries form their own contiguous run of twelve values, 0x7f08013f through
     * 0x7f08014a, with no gaps inside the run.
     */
    public static final int notification_action_background = 0x7f08013f;
    public static final int notification_bg = 0x7f080140;
    public static final int notification_bg_low = 0x7f080141;
    public static final int notification_bg_low_normal = 0x7f080142;
    public static final int notification_bg_low_pressed = 0x7f080143;
    public static final int notification_bg_normal = 0x7f080144;
    public static final int notification_bg_normal_pressed = 0x7f080145;
    public static final int notification_icon_background = 0x7f080146;
    public static final int notification_template_icon_bg = 0x7f080147;
    public static final int notification_template_icon_low_bg = 0x7f080148;
    public static final int notification_tile_bg = 0x7f080149;
    /**
     * This is the highest value in the class. Any new constant appended after it must take a value
     * that no other field uses, or switches over these ids will stop compiling.
     */
    public static final int notify_panel_notification_icon_bg = 0x7f08014a;
}
