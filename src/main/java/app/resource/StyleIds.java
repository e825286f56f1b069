/*
 * Gathers style names as int compile-time constants in a final class with a private constructor,
 * so they are read statically and inlined into callers when compiled. Values rise strictly with
 * field order from 2131820544 to 2131821241, clear of the LayoutIds and ViewIds ranges.
 */
package app.resource;

public final class StyleIds {
    /**
     * The lowest value here. The next field is 227 higher, and further down come steps of 127, 221
     * and 103, so no style id can be derived from another by an offset.
     */
    public static final int AiWuDialog = 2131820544;

    public static final int EmuLibBtn = 2131820771;

    public static final int EmuLibBtnNegative = 2131820772;

    public static final int EmuLibBtnPositive = 2131820773;

    public static final int EmuLibBtnTitleImportant = 2131820774;

    public static final int EmuLibBtnTitleImportantLand = 2131820775;

    public static final int EmuLibBtnTitleNormal = 2131820776;

    public static final int EmuLibBtnTitleNormalLand = 2131820777;

    public static final int EmuLibEditText = 2131820778;

    public static final int EmuLibHorizontalDivider = 2131820779;

    public static final int EmuLibVerticalDivider = 2131820780;

    public static final int TextAppearance_Compat_Notification = 2131820907;

    public static final int TextAppearance_Compat_Notification_Info = 2131820908;

    public static final int TextAppearance_Compat_Notification_Info_Media = 2131820909;

    public static final int TextAppearance_Compat_Notification_Line2 = 2131820910;

    public static final int TextAppearance_Compat_Notification_Line2_Media = 2131820911;

    public static final int TextAppearance_Compat_Notification_Media = 2131820912;

    public static final int TextAppearance_Compat_Notification_Time = 2131820913;

    public static final int TextAppearance_Compat_Notification_Time_Media = 2131820914;

    public static final int TextAppearance_Compat_Notification_Title = 2131820915;

    public static final int TextAppearance_Compat_Notification_Title_Media = 2131820916;

    public static final int Widget_Compat_NotificationActionContainer = 2131821137;

    public static final int Widget_Compat_NotificationActionText = 2131821138;

    public static final int Widget_Support_CoordinatorLayout = 2131821241;

    /**
     * Private and empty, so instances cannot be created from other classes.
     */
    private StyleIds() {
    }

}
