/*
 * Holds named int constants, one per string entry, in a single holder that is never instantiated.
 * Callers read a field such as StringIds.emu_lib_cancel and pass the number on wherever a string
 * id is wanted. The class itself does no lookup and keeps no mutable state. Every field is a
 * static final int with a literal initializer, so it is a compile-time constant: javac copies its
 * value into each class that uses it, and it can serve as a case label in a switch. No two fields
 * share a value, which keeps such switches legal and lets each value map back to exactly one name.
 */
package app.resource;

/**
 * The class is final and has only a private constructor, so it can be neither subclassed nor
 * instantiated from outside. Its fields are reached through the class name alone, and any instance
 * member added here would have no object to live on.
 */
public final class StringIds {
    /**
     * This empty private constructor replaces the implicit public one. Without it, other code
     * could call new StringIds() and get an object with no state of its own. Reflection aside,
     * only code inside this class could call it, and none does.
     */
    private StringIds() {}

    /**
     * The emu_lib_ block starts here at 2131755116, and values rise as the names run in
     * alphabetical order. A name slotted into the middle would need a value between two existing
     * ones, or every later value would have to move. Because these are compile-time constants,
     * changing a value here does not reach classes already compiled against the old one; they keep
     * the inlined number until they are rebuilt too.
     */
    public static final int emu_lib_add = 2131755116;
    public static final int emu_lib_add_cheat = 2131755117;
    /**
     * The step from the previous field is 3, not 1: 2131755120 minus 2131755117 leaves 2131755118
     * and 2131755119 unassigned in this class. Walking the block by adding 1 to a value therefore
     * reaches integers that match no field here.
     */
    public static final int emu_lib_add_cheat_item_full = 2131755120;
    /**
     * In the same way, 2131755123 follows 2131755120 and skips 2131755121 and 2131755122. From
     * here on, values climb by exactly 1 per field through emu_lib_using. That last value is
     * 2131755382, and 2131755382 minus 2131755123 gives 259, the count of fields that follow this
     * one in the block, so no further gaps occur before that point.
     */
    public static final int emu_lib_add_cheat_multiple_items_empty_tip = 2131755123;
    public static final int emu_lib_add_cheat_multiple_items_group_item_no_2_tip = 2131755124;
    public static final int emu_lib_add_cheat_multiple_items_tip = 2131755125;
    public static final int emu_lib_agree = 2131755126;
    public static final int emu_lib_aiwu_game_id_error = 2131755127;
    public static final int emu_lib_all = 2131755128;
    public static final int emu_lib_and = 2131755129;
    public static final int emu_lib_auto_state = 2131755130;
    /**
     * Despite what this name and the secret one two fields below suggest, each holds only an
     * identifier number like its neighbours, not any text of its own.
     */
    public static final int emu_lib_baidu_translate_app_id = 2131755131;
    public static final int emu_lib_baidu_translate_app_id_hint = 2131755132;
    public static final int emu_lib_baidu_translate_secret = 2131755133;
    public static final int emu_lib_baidu_translate_secret_hint = 2131755134;
    public static final int emu_lib_btn_position_text = 2131755135;
    public static final int emu_lib_burst = 2131755136;
    public static final int emu_lib_buy_gamepad_confirm = 2131755137;
    public static final int emu_lib_buy_gamepad_tip = 2131755138;
    public static final int emu_lib_cancel = 2131755139;
    public static final int emu_lib_changed_cheat_mode_tip = 2131755140;
    public static final int emu_lib_cheat_custom = 2131755141;
    public static final int emu_lib_cheat_no = 2131755142;
    public static final int emu_lib_cheat_ok = 2131755143;
    public static final int emu_lib_cheat_ok_status_tip = 2131755144;
    public static final int emu_lib_cheat_share = 2131755145;
    public static final int emu_lib_cheat_unknown = 2131755146;
    public static final int emu_lib_cheat_unknown_status_tip = 2131755147;
    public static final int emu_lib_check_cheat = 2131755148;
    public static final int emu_lib_clean_current = 2131755149;
    public static final int emu_lib_clean_one_key_tip = 2131755150;
    public static final int emu_lib_config_landscape = 2131755151;
    public static final int emu_lib_config_name_empty = 2131755152;
    public static final int emu_lib_config_portrait = 2131755153;
    public static final int emu_lib_confirm = 2131755154;
    public static final int emu_lib_content_lost_tip = 2131755155;
    public static final int emu_lib_copy = 2131755156;
    public static final int emu_lib_copy_config_error = 2131755157;
    public static final int emu_lib_copy_config_error_full = 2131755158;
    public static final int emu_lib_copy_success = 2131755159;
    public static final int emu_lib_copying_archive = 2131755160;
    public static final int emu_lib_cover_state = 2131755161;
    public static final int emu_lib_cover_state_tip = 2131755162;
    public static final int emu_lib_delete = 2131755163;
    public static final int emu_lib_delete_cheat = 2131755164;
    public static final int emu_lib_delete_cheat_empty = 2131755165;
    public static final int emu_lib_delete_cheat_item_tip = 2131755166;
    public static final int emu_lib_delete_cheat_no_item = 2131755167;
    public static final int emu_lib_delete_cheat_tip = 2131755168;
    public static final int emu_lib_delete_config_tip = 2131755169;
    public static final int emu_lib_delete_state_tip = 2131755170;
    public static final int emu_lib_download_state = 2131755171;
    public static final int emu_lib_download_state_error = 2131755172;
    public static final int emu_lib_download_state_info_error = 2131755173;
    public static final int emu_lib_download_state_success = 2131755174;
    public static final int emu_lib_edit = 2131755175;
    public static final int emu_lib_edit_background_black = 2131755176;
    public static final int emu_lib_effective_range = 2131755177;
    public static final int emu_lib_empty_cheat = 2131755178;
    public static final int emu_lib_empty_state = 2131755179;
    public static final int emu_lib_empty_valid_cheat = 2131755180;
    public static final int emu_lib_enable_translate_first_tip = 2131755181;
    public static final int emu_lib_entry_exit_tip = 2131755182;
    public static final int emu_lib_error = 2131755183;
    public static final int emu_lib_error_android11 = 2131755184;
    public static final int emu_lib_error_no_permissions = 2131755185;
    public static final int emu_lib_fast_state = 2131755186;
    public static final int emu_lib_filter = 2131755187;
    public static final int emu_lib_float_window_setting_guide_tip = 2131755188;
    public static final int emu_lib_float_window_visibility_switch_tip = 2131755189;
    public static final int emu_lib_function_off_tip = 2131755190;
    public static final int emu_lib_function_on_tip = 2131755191;
    public static final int emu_lib_game_pad_mapper_empty_warn = 2131755192;
    public static final int emu_lib_get_baidu_translate_api = 2131755193;
    public static final int emu_lib_grid_alignment_size = 2131755194;
    public static final int emu_lib_handle_connected = 2131755195;
    public static final int emu_lib_handle_disconnected = 2131755196;
    public static final int emu_lib_hide = 2131755197;
    public static final int emu_lib_input_btn_position = 2131755198;
    public static final int emu_lib_input_config_name = 2131755199;
    public static final int emu_lib_input_handle_map_tip = 2131755200;
    public static final int emu_lib_input_position_value_error = 2131755201;
    public static final int emu_lib_input_position_value_range = 2131755202;
    public static final int emu_lib_input_state_name = 2131755203;
    public static final int emu_lib_insert_cheat_desc_hint = 2131755204;
    public static final int emu_lib_insert_cheat_empty = 2131755205;
    public static final int emu_lib_insert_cheat_error = 2131755206;
    public static final int emu_lib_insert_cheat_group_desc_empty = 2131755207;
    public static final int emu_lib_insert_cheat_group_error = 2131755208;
    public static final int emu_lib_insert_cheat_group_item_no_2 = 2131755209;
    public static final int emu_lib_insert_cheat_item_desc_hint = 2131755210;
    public static final int emu_lib_insert_cheat_item_empty = 2131755211;
    public static final int emu_lib_insert_state = 2131755212;
    public static final int emu_lib_insert_state_error_full = 2131755213;
    public static final int emu_lib_jump_market_error = 2131755214;
    /**
     * The emu_lib_key_name_ run covers twenty consecutive values, 2131755215 through 2131755234.
     * An id falls in this run exactly when it lies in that inclusive span. A new key_name_ entry
     * added in alphabetical order would shift every value after it.
     */
    public static final int emu_lib_key_name_burst = 2131755215;
    public static final int emu_lib_key_name_cross_down = 2131755216;
    public static final int emu_lib_key_name_cross_left = 2131755217;
    public static final int emu_lib_key_name_cross_right = 2131755218;
    public static final int emu_lib_key_name_cross_up = 2131755219;
    public static final int emu_lib_key_name_forward = 2131755220;
    public static final int emu_lib_key_name_jump = 2131755221;
    public static final int emu_lib_key_name_left_axis_down = 2131755222;
    public static final int emu_lib_key_name_left_axis_left = 2131755223;
    public static final int emu_lib_key_name_left_axis_right = 2131755224;
    public static final int emu_lib_key_name_left_axis_up = 2131755225;
    public static final int emu_lib_key_name_load_fast_state = 2131755226;
    public static final int emu_lib_key_name_open_pause_page = 2131755227;
    public static final int emu_lib_key_name_right_axis_down = 2131755228;
    public static final int emu_lib_key_name_right_axis_left = 2131755229;
    public static final int emu_lib_key_name_right_axis_right = 2131755230;
    public static final int emu_lib_key_name_right_axis_up = 2131755231;
    public static final int emu_lib_key_name_save_fast_state = 2131755232;
    public static final int emu_lib_key_name_screenshot = 2131755233;
    public static final int emu_lib_key_name_translate = 2131755234;
    public static final int emu_lib_key_support_combo_tip = 2131755235;
    public static final int emu_lib_load_fast_state = 2131755236;
    public static final int emu_lib_mapper_repeat_tip = 2131755237;
    /**
     * The emu_lib_menu_ run holds thirty-one constants, 2131755238 through 2131755268, since
     * 2131755268 minus 2131755238 is 30 plus the first one. Names with a _desc suffix sit directly
     * after their base name, so the two differ by exactly 1, for example 2131755243 and
     * 2131755244.
     */
    public static final int emu_lib_menu_aiwu_sale = 2131755238;
    public static final int emu_lib_menu_auto_hide_on_screen_controls_connected_game_pad = 2131755239;
    public static final int emu_lib_menu_basic_setting = 2131755240;
    public static final int emu_lib_menu_bios = 2131755241;
    public static final int emu_lib_menu_cheat = 2131755242;
    public static final int emu_lib_menu_dpad_only_four_directions = 2131755243;
    public static final int emu_lib_menu_dpad_only_four_directions_desc = 2131755244;
    public static final int emu_lib_menu_emu_setting = 2131755245;
    public static final int emu_lib_menu_exit_game = 2131755246;
    public static final int emu_lib_menu_expand_to_cutout = 2131755247;
    public static final int emu_lib_menu_float_window_setting = 2131755248;
    public static final int emu_lib_menu_gamepad_mapper = 2131755249;
    public static final int emu_lib_menu_memory_cheat = 2131755250;
    public static final int emu_lib_menu_netplay = 2131755251;
    public static final int emu_lib_menu_on_screen_controls = 2131755252;
    public static final int emu_lib_menu_on_screen_controls_bind_port = 2131755253;
    public static final int emu_lib_menu_on_screen_controls_bind_port_desc = 2131755254;
    public static final int emu_lib_menu_on_screen_controls_enable = 2131755255;
    public static final int emu_lib_menu_quick_setting = 2131755256;
    public static final int emu_lib_menu_restart_game = 2131755257;
    public static final int emu_lib_menu_rumble = 2131755258;
    public static final int emu_lib_menu_screen_orientation = 2131755259;
    public static final int emu_lib_menu_screenshot = 2131755260;
    public static final int emu_lib_menu_sound = 2131755261;
    public static final int emu_lib_menu_speed = 2131755262;
    public static final int emu_lib_menu_state = 2131755263;
    public static final int emu_lib_menu_switch_disc = 2131755264;
    public static final int emu_lib_menu_touch_enable = 2131755265;
    public static final int emu_lib_menu_touch_enable_desc = 2131755266;
    public static final int emu_lib_menu_touch_setting = 2131755267;
    public static final int emu_lib_menu_translate = 2131755268;
    public static final int emu_lib_modify = 2131755269;
    public static final int emu_lib_modify_cheat = 2131755270;
    public static final int emu_lib_modify_cheat_error = 2131755271;
    public static final int emu_lib_modify_cheat_group_error = 2131755272;
    public static final int emu_lib_multi_handle = 2131755273;
    public static final int emu_lib_multi_handle_tip = 2131755274;
    public static final int emu_lib_multi_handle_tip_title = 2131755275;
    public static final int emu_lib_need_update_market = 2131755276;
    public static final int emu_lib_net_state = 2131755277;
    public static final int emu_lib_no_browser_tip = 2131755278;
    public static final int emu_lib_no_fast_state = 2131755279;
    public static final int emu_lib_no_use = 2131755280;
    public static final int emu_lib_normal_state = 2131755281;
    public static final int emu_lib_not_save = 2131755282;
    public static final int emu_lib_not_selected_burst_button = 2131755283;
    public static final int emu_lib_not_selected_button = 2131755284;
    /**
     * Pure alphabetical order interleaves these four names: off, off_zh, on, on_zh take 2131755285
     * to 2131755288 in that order. So emu_lib_off and emu_lib_on are 2 apart, not 1.
     */
    public static final int emu_lib_off = 2131755285;
    public static final int emu_lib_off_zh = 2131755286;
    public static final int emu_lib_on = 2131755287;
    public static final int emu_lib_on_zh = 2131755288;
    /**
     * The emu_lib_one_key_ run is ten consecutive values, 2131755289 through 2131755298.
     * Alphabetical order places interval_long, interval_middle and interval_short after plain
     * interval, so their values follow the spelling of the names rather than any length order.
     */
    public static final int emu_lib_one_key_action_down = 2131755289;
    public static final int emu_lib_one_key_action_down_short = 2131755290;
    public static final int emu_lib_one_key_action_up = 2131755291;
    public static final int emu_lib_one_key_action_up_short = 2131755292;
    public static final int emu_lib_one_key_advanced_mode = 2131755293;
    public static final int emu_lib_one_key_choose_action = 2131755294;
    public static final int emu_lib_one_key_interval = 2131755295;
    public static final int emu_lib_one_key_interval_long = 2131755296;
    public static final int emu_lib_one_key_interval_middle = 2131755297;
    public static final int emu_lib_one_key_interval_short = 2131755298;
    public static final int emu_lib_permission_content = 2131755299;
    public static final int emu_lib_permission_no = 2131755300;
    public static final int emu_lib_permission_ok = 2131755301;
    public static final int emu_lib_permission_storage_content = 2131755302;
    public static final int emu_lib_permission_storage_title = 2131755303;
    public static final int emu_lib_permission_title = 2131755304;
    public static final int emu_lib_player_name = 2131755305;
    public static final int emu_lib_position_x = 2131755306;
    public static final int emu_lib_position_y = 2131755307;
    public static final int emu_lib_preview_mode = 2131755308;
    public static final int emu_lib_privacy_policy = 2131755309;
    public static final int emu_lib_read_state = 2131755310;
    public static final int emu_lib_read_state_tip = 2131755311;
    public static final int emu_lib_remove = 2131755312;
    public static final int emu_lib_rename_config_name = 2131755313;
    public static final int emu_lib_rename_state_name = 2131755314;
    public static final int emu_lib_reset_btn_alpha_count = 2131755315;
    public static final int emu_lib_reset_settings_success_tip = 2131755316;
    public static final int emu_lib_reset_tip = 2131755317;
    public static final int emu_lib_save = 2131755318;
    public static final int emu_lib_save_config_tip = 2131755319;
    public static final int emu_lib_save_fast_state = 2131755320;
    public static final int emu_lib_save_screenshot_success = 2131755321;
    public static final int emu_lib_screen_orientation_land = 2131755322;
    public static final int emu_lib_screen_orientation_port = 2131755323;
    public static final int emu_lib_search_cheat_keyword_hint = 2131755324;
    public static final int emu_lib_select_all = 2131755325;
    public static final int emu_lib_service_exception = 2131755326;
    public static final int emu_lib_setting = 2131755327;
    public static final int emu_lib_settings_l = 2131755328;
    public static final int emu_lib_settings_r = 2131755329;
    public static final int emu_lib_share = 2131755330;
    public static final int emu_lib_share_archive_error = 2131755331;
    public static final int emu_lib_share_cheat = 2131755332;
    public static final int emu_lib_share_cheat_commit = 2131755333;
    public static final int emu_lib_share_cheat_delete_success_tip = 2131755334;
    public static final int emu_lib_share_cheat_empty = 2131755335;
    public static final int emu_lib_share_cheat_error = 2131755336;
    public static final int emu_lib_share_cheat_group_item_no_2 = 2131755337;
    public static final int emu_lib_share_cheat_no_item = 2131755338;
    public static final int emu_lib_share_cheat_success_tip = 2131755339;
    public static final int emu_lib_shortcut_key = 2131755340;
    public static final int emu_lib_show = 2131755341;
    public static final int emu_lib_state_downloaded = 2131755342;
    public static final int emu_lib_state_name_empty = 2131755343;
    public static final int emu_lib_state_tip = 2131755344;
    public static final int emu_lib_switch_advanced_mode_tip = 2131755345;
    public static final int emu_lib_switch_multi_handle_tip = 2131755346;
    public static final int emu_lib_tab_general = 2131755347;
    public static final int emu_lib_tip_title = 2131755348;
    /**
     * The emu_lib_title_ run is eleven consecutive values, 2131755349 through 2131755359, from
     * alignment_helper to size.
     */
    public static final int emu_lib_title_alignment_helper = 2131755349;
    public static final int emu_lib_title_alpha = 2131755350;
    public static final int emu_lib_title_back = 2131755351;
    public static final int emu_lib_title_burst = 2131755352;
    public static final int emu_lib_title_comb = 2131755353;
    public static final int emu_lib_title_grid_alignment = 2131755354;
    public static final int emu_lib_title_one_key = 2131755355;
    public static final int emu_lib_title_revert = 2131755356;
    public static final int emu_lib_title_rocker = 2131755357;
    public static final int emu_lib_title_show = 2131755358;
    public static final int emu_lib_title_size = 2131755359;
    public static final int emu_lib_translate_empty_tip = 2131755360;
    public static final int emu_lib_translate_enable = 2131755361;
    public static final int emu_lib_translate_first_use_btn_cancel = 2131755362;
    public static final int emu_lib_translate_first_use_btn_confirm = 2131755363;
    public static final int emu_lib_translate_first_use_tip = 2131755364;
    public static final int emu_lib_translate_game_language = 2131755365;
    /**
     * The five translate_language_ constants take 2131755366 through 2131755370 in the order auto,
     * de, en, jp, kor. A switch over them has five distinct case labels that differ by 1.
     */
    public static final int emu_lib_translate_language_auto = 2131755366;
    public static final int emu_lib_translate_language_de = 2131755367;
    public static final int emu_lib_translate_language_en = 2131755368;
    public static final int emu_lib_translate_language_jp = 2131755369;
    public static final int emu_lib_translate_language_kor = 2131755370;
    public static final int emu_lib_translate_result_layout = 2131755371;
    public static final int emu_lib_translate_result_layout_location = 2131755372;
    public static final int emu_lib_translate_result_layout_sum = 2131755373;
    public static final int emu_lib_unavailable_network = 2131755374;
    public static final int emu_lib_unzip_progress_tip = 2131755375;
    public static final int emu_lib_unzipping = 2131755376;
    public static final int emu_lib_use = 2131755377;
    public static final int emu_lib_user_agreement_and_privacy_policy = 2131755378;
    public static final int emu_lib_user_agreement_and_privacy_policy_hint_text = 2131755379;
    public static final int emu_lib_user_agreement_and_privacy_policy_surplus_text = 2131755380;
    public static final int emu_lib_user_service = 2131755381;
    /**
     * This field closes the consecutive emu_lib_ run at 2131755382. No field in the class takes a
     * value between here and the next field's 2131755663.
     */
    public static final int emu_lib_using = 2131755382;
    /**
     * This field sits apart from the rest: 2131755663 is 281 above emu_lib_using, and it is the
     * largest value in the class even though it is not the last field. It still fits well inside
     * int. Integer.MAX_VALUE is 2147483647, which is 15727984 above this value, so adding small
     * offsets to any id here stays positive.
     */
    public static final int status_bar_notification_info_overflow = 2131755663;
    /**
     * The four brvah_ constants run from 2131755055 to 2131755058, which is 58 to 61 below the
     * first emu_lib_ value of 2131755116. Declaration order and value order therefore differ
     * across the class. Any search that treats the fields, taken in the order written, as sorted
     * by value does not get sorted input.
     */
    public static final int brvah_app_name = 2131755055;
    /**
     * Within this group, values still follow character order. load_end comes before load_failed,
     * and both come before loading, because the underscore sorts before the letter i. That gives
     * 2131755056, 2131755057 and 2131755058.
     */
    public static final int brvah_load_end = 2131755056;
    public static final int brvah_load_failed = 2131755057;
    public static final int brvah_loading = 2131755058;
}
