/*
 * Holds fixed int constants in a class that cannot be instantiated. Callers read them by name, and
 * the values are written as literals rather than computed. Because each field is a compile-time
 * constant, the compiler copies its number into every class that uses it. Changing a value here
 * therefore only takes effect in callers that are recompiled as well.
 */
package app.resource;

public final class ColorResIds {

    /**
     * Every field follows the same pattern of public static final int with a literal initializer.
     * Adding a constant means adding a field here with its exact value; nothing else in this class
     * derives or checks the numbers.
     */
    public static final int black_20 = 2131099678;

    public static final int black_50 = 2131099679;

    public static final int black_70 = 2131099680;

    public static final int color_005723 = 2131099700;

    public static final int color_030811 = 2131099701;

    public static final int color_04305E = 2131099702;

    public static final int color_061525 = 2131099703;

    public static final int color_081F38 = 2131099704;

    public static final int color_09101D = 2131099705;

    public static final int color_0C345F = 2131099706;

    public static final int color_0E1C35 = 2131099707;

    public static final int color_112240 = 2131099708;

    public static final int color_154881 = 2131099709;

    public static final int color_162B52 = 2131099710;

    public static final int color_18253D = 2131099711;

    public static final int color_1F3B6F = 2131099712;

    public static final int color_24385C = 2131099713;

    public static final int color_2C537E = 2131099714;

    public static final int color_2E2E2E = 2131099715;

    public static final int color_2F446A = 2131099716;

    public static final int color_406080 = 2131099717;

    public static final int color_43608A = 2131099718;

    public static final int color_4987C6 = 2131099719;

    public static final int color_5091D4 = 2131099720;

    public static final int color_530101 = 2131099721;

    public static final int color_76B08D = 2131099722;

    public static final int color_8095AA = 2131099723;

    public static final int color_BC9595 = 2131099724;

    public static final int color_CC030811 = 2131099725;

    public static final int color_F2030811 = 2131099726;

    public static final int color_black = 2131099727;

    public static final int color_gray = 2131099728;

    public static final int color_tran = 2131099729;

    public static final int color_white = 2131099730;

    public static final int emu_lib_selector_back_icon = 2131099774;

    public static final int emu_lib_selector_general_menu_title = 2131099775;

    public static final int emu_lib_selector_switch_bg_color_061525_04305e = 2131099776;

    public static final int emu_lib_selector_switch_text_color = 2131099777;

    public static final int emu_lib_selector_switch_thumb_color = 2131099778;

    public static final int notification_action_color_filter = 2131099864;

    public static final int notification_icon_bg_color = 2131099865;

    public static final int notification_material_background_media_default_color = 2131099866;

    public static final int primary_text_default_material_dark = 2131099871;

    public static final int ripple_material_light = 2131099876;

    public static final int secondary_text_default_material_dark = 2131099877;

    public static final int secondary_text_default_material_light = 2131099878;

    public static final int white_20 = 2131099892;

    public static final int white_50 = 2131099893;

    /**
     * The private constructor keeps the class a pure holder of constants with no instances.
     */
    private ColorResIds() {
        // Prevent instantiation
    }

}
