/*
 * Maps view names to int compile-time constants in a final, non-instantiable class. Every read is
 * static, and javac inlines each value into the reading class, so changes here need dependent
 * classes rebuilt. Names follow ASCII order, where capitals and digits sort before underscore,
 * which is why BaseQuickAdapter_* precedes action0 and ivLoading precedes iv_arrow. Values rise
 * strictly in that same order. The range 2131296259 to 2131296827 lies below both the LayoutIds
 * and StyleIds ranges, so no value is shared between these classes.
 */
package app.resource;

public final class ViewIds {
    /**
     * Four consecutive values, 2131296259 through 2131296262. These are the only names in the
     * class that start with a capital letter.
     */
    public static final int BaseQuickAdapter_databinding_support = 2131296259;

    public static final int BaseQuickAdapter_dragging_support = 2131296260;

    public static final int BaseQuickAdapter_swiping_support = 2131296261;

    public static final int BaseQuickAdapter_viewholder_support = 2131296262;

    /**
     * The step into the action group is 41, from 2131296262 to 2131296303, and values skip inside
     * the group too: action0 to action_container is 8.
     */
    public static final int action0 = 2131296303;

    public static final int action_container = 2131296311;

    public static final int action_divider = 2131296313;

    public static final int action_image = 2131296314;

    public static final int action_text = 2131296320;

    public static final int actions = 2131296321;

    public static final int async = 2131296332;

    public static final int bigTitle = 2131296336;

    public static final int blocking = 2131296337;

    public static final int bottom = 2131296338;

    /**
     * The btn group runs by one from 2131296339 to 2131296375, except that no field here takes
     * 2131296355, 2131296356 or 2131296366, so btn_get_api sits three above btn_effective_range.
     */
    public static final int btn = 2131296339;

    public static final int btn_add = 2131296340;

    public static final int btn_alpha = 2131296341;

    public static final int btn_back = 2131296342;

    public static final int btn_burst = 2131296343;

    public static final int btn_cancel = 2131296344;

    public static final int btn_clean = 2131296345;

    public static final int btn_close = 2131296346;

    public static final int btn_comb = 2131296347;

    public static final int btn_confirm = 2131296348;

    public static final int btn_copy = 2131296349;

    public static final int btn_cover_archive = 2131296350;

    public static final int btn_delete = 2131296351;

    public static final int btn_delete_archive = 2131296352;

    public static final int btn_edit = 2131296353;

    public static final int btn_effective_range = 2131296354;

    public static final int btn_get_api = 2131296357;

    public static final int btn_grid_alignment = 2131296358;

    public static final int btn_insert = 2131296359;

    public static final int btn_insert_item = 2131296360;

    public static final int btn_insert_multiple_items = 2131296361;

    public static final int btn_one_key = 2131296362;

    public static final int btn_read_archive = 2131296363;

    public static final int btn_reduce = 2131296364;

    public static final int btn_remove = 2131296365;

    public static final int btn_revert = 2131296367;

    public static final int btn_rocker = 2131296368;

    public static final int btn_save = 2131296369;

    public static final int btn_select_all = 2131296370;

    public static final int btn_share = 2131296371;

    public static final int btn_share_archive = 2131296372;

    public static final int btn_show = 2131296373;

    public static final int btn_size = 2131296374;

    public static final int btn_use = 2131296375;

    public static final int cancel_action = 2131296381;

    /**
     * The cb group spans 2131296383 to 2131296391. No field in this class uses 2131296385,
     * 2131296389 or 2131296390.
     */
    public static final int cb = 2131296383;

    public static final int cb_advanced_mode = 2131296384;

    public static final int cb_multi_handle = 2131296386;

    public static final int cb_preview_mode = 2131296387;

    public static final int cb_radio_mode = 2131296388;

    public static final int cb_show = 2131296391;

    public static final int chronometer = 2131296405;

    /**
     * chronometer, circle and circle_progress take three consecutive values, 2131296405 to
     * 2131296407.
     */
    public static final int circle = 2131296406;

    public static final int circle_progress = 2131296407;

    public static final int divider = 2131296434;

    /**
     * Five consecutive ids, 2131296438 to 2131296442, all ending in _support, like the four
     * BaseQuickAdapter ids at the top.
     */
    public static final int emu_lib_cheat_edit_support = 2131296438;

    public static final int emu_lib_setting_seekbar_support = 2131296439;

    public static final int emu_lib_setting_support = 2131296440;

    public static final int emu_lib_setting_switch_support = 2131296441;

    public static final int emu_lib_static_pager_support = 2131296442;

    public static final int end = 2131296443;

    public static final int end_padder = 2131296444;

    /**
     * In the et group, et_x and et_y are one apart at 2131296455 and 2131296456. 2131296454 falls
     * between et_filter_keyword and et_x with no field of its own.
     */
    public static final int et = 2131296447;

    public static final int et_app_id = 2131296448;

    public static final int et_app_secret = 2131296449;

    public static final int et_code = 2131296450;

    public static final int et_content = 2131296451;

    public static final int et_desc = 2131296452;

    public static final int et_filter_keyword = 2131296453;

    public static final int et_x = 2131296455;

    public static final int et_y = 2131296456;

    public static final int forever = 2131296470;

    public static final int frame_child = 2131296473;

    public static final int icon = 2131296487;

    public static final int icon_group = 2131296488;

    public static final int imageView = 2131296491;

    public static final int info = 2131296493;

    public static final int input_view = 2131296494;

    public static final int italic = 2131296496;

    public static final int item_touch_helper_previous_elevation = 2131296498;

    /**
     * ivLoading sorts before every iv_ name because 'L' is below '_' in ASCII, and its value
     * 2131296499 is one below iv_arrow.
     */
    public static final int ivLoading = 2131296499;

    public static final int iv_arrow = 2131296500;

    public static final int iv_back = 2131296501;

    public static final int iv_btn = 2131296503;

    public static final int iv_check = 2131296504;

    public static final int iv_cover = 2131296505;

    public static final int iv_current = 2131296506;

    public static final int iv_delete = 2131296507;

    public static final int iv_drag = 2131296508;

    public static final int iv_edit = 2131296509;

    public static final int iv_hide = 2131296510;

    public static final int iv_icon = 2131296511;

    public static final int iv_loading = 2131296512;

    public static final int iv_menu_item = 2131296514;

    public static final int iv_picture = 2131296515;

    public static final int iv_share = 2131296518;

    public static final int iv_show = 2131296519;

    public static final int iv_status = 2131296520;

    public static final int iv_tip = 2131296521;

    /**
     * As with ivLoading, layoutLoading at 2131296524 precedes the layout_ names and is one below
     * layout_action.
     */
    public static final int layoutLoading = 2131296524;

    public static final int layout_action = 2131296525;

    public static final int layout_action_top = 2131296526;

    public static final int layout_bottom = 2131296527;

    public static final int layout_center_start = 2131296528;

    public static final int layout_content = 2131296530;

    public static final int layout_footer = 2131296531;

    public static final int layout_grid_num = 2131296534;

    public static final int layout_info = 2131296535;

    public static final int layout_loading = 2131296536;

    public static final int layout_name = 2131296537;

    public static final int layout_range = 2131296538;

    public static final int layout_right = 2131296539;

    public static final int layout_show = 2131296540;

    public static final int layout_status = 2131296541;

    public static final int layout_status_action = 2131296542;

    public static final int layout_title = 2131296543;

    public static final int left = 2131296544;

    public static final int line = 2131296545;

    /**
     * line1 and line3 have adjacent values, 2131296546 and 2131296547, so the digit suffix does
     * not match the numeric spacing.
     */
    public static final int line1 = 2131296546;

    public static final int line3 = 2131296547;

    public static final int load_more_load_end_view = 2131296552;

    public static final int load_more_load_fail_view = 2131296553;

    public static final int load_more_loading_view = 2131296554;

    public static final int loading_progress = 2131296555;

    public static final int loading_text = 2131296556;

    public static final int media_actions = 2131296558;

    /**
     * Values jump by 65 here, from media_actions at 2131296558 to none at 2131296623.
     */
    public static final int none = 2131296623;

    public static final int normal = 2131296624;

    public static final int notification_background = 2131296625;

    public static final int notification_main_column = 2131296626;

    public static final int notification_main_column_container = 2131296627;

    public static final int overlay = 2131296646;

    public static final int padding = 2131296648;

    public static final int progress_bar = 2131296657;

    public static final int right = 2131296663;

    public static final int right_icon = 2131296664;

    public static final int right_side = 2131296665;

    public static final int rv = 2131296667;

    public static final int rv_title = 2131296668;

    public static final int sb_size = 2131296671;

    public static final int seek_bar = 2131296690;

    public static final int smallTitle = 2131296701;

    public static final int start = 2131296714;

    public static final int status_bar_latest_event_content = 2131296715;

    public static final int switch_black_background = 2131296720;

    public static final int switch_button = 2131296722;

    public static final int switch_enable = 2131296723;

    public static final int switch_grid = 2131296724;

    public static final int switch_view = 2131296726;

    /**
     * Three consecutive tag_ ids, 2131296733 to 2131296735.
     */
    public static final int tag_transition_group = 2131296733;

    public static final int tag_unhandled_key_event_manager = 2131296734;

    public static final int tag_unhandled_key_listeners = 2131296735;

    public static final int text = 2131296738;

    public static final int text2 = 2131296739;

    public static final int time = 2131296757;

    public static final int title = 2131296759;

    public static final int top = 2131296769;

    /**
     * tvLoadingTip at 2131296777 precedes the tv_ group, which starts three higher with tv_code at
     * 2131296780.
     */
    public static final int tvLoadingTip = 2131296777;

    public static final int tv_code = 2131296780;

    public static final int tv_content = 2131296781;

    public static final int tv_current = 2131296784;

    public static final int tv_empty = 2131296785;

    public static final int tv_filter_status = 2131296786;

    /**
     * tv_interval at 2131296788 follows tv_filter_status at 2131296786, and no field here uses
     * 2131296787.
     */
    public static final int tv_interval = 2131296788;

    public static final int tv_l = 2131296789;

    public static final int tv_max = 2131296790;

    public static final int tv_menu_item = 2131296791;

    public static final int tv_min = 2131296792;

    public static final int tv_name = 2131296794;

    public static final int tv_new_state = 2131296795;

    /**
     * tv_position is four above tv_new_state, going from 2131296795 to 2131296799.
     */
    public static final int tv_position = 2131296799;

    public static final int tv_progress = 2131296800;

    public static final int tv_prompt = 2131296801;

    public static final int tv_r = 2131296802;

    public static final int tv_select_game_language = 2131296803;

    public static final int tv_select_key = 2131296804;

    public static final int tv_select_result_layout = 2131296805;

    public static final int tv_select_type = 2131296806;

    public static final int tv_show_type = 2131296807;

    public static final int tv_size = 2131296808;

    /**
     * tv_status_no and tv_status_ok are adjacent at 2131296810 and 2131296811, and the run
     * continues by one through tv_value at 2131296819.
     */
    public static final int tv_status_no = 2131296810;

    public static final int tv_status_ok = 2131296811;

    public static final int tv_summary = 2131296812;

    public static final int tv_support_combo_tip = 2131296813;

    public static final int tv_switch = 2131296814;

    public static final int tv_tab_item = 2131296815;

    public static final int tv_time = 2131296816;

    public static final int tv_tip = 2131296817;

    public static final int tv_title = 2131296818;

    public static final int tv_value = 2131296819;

    /**
     * The highest value in the class, 8 above tv_value and well inside the positive int range.
     */
    public static final int vp = 2131296827;

    /**
     * Private and empty, so instances cannot be created from other classes, and no code here
     * creates one.
     */
    private ViewIds() {
    }

}
