/*
 * Groups style resource ids as named int constants; as compile-time literals they are inlined into
 * callers, just like the attribute ids.
 */
package resources;

/**
 * Wrapper for resource integer ids.
 */
public final class StyleIds {

  /**
   * No instances are created; the class only carries constants.
   */
  private StyleIds() {}

  public static final int TextAppearance_Compat_Notification
       = 0x7f11016b;

  public static final int TextAppearance_Compat_Notification_Info
       = 0x7f11016c;

  public static final int TextAppearance_Compat_Notification_Line2
       = 0x7f11016e;

  public static final int TextAppearance_Compat_Notification_Time
       = 0x7f110171;

  public static final int TextAppearance_Compat_Notification_Title
       = 0x7f110173;

  public static final int Widget_Compat_NotificationActionContainer
       = 0x7f110251;

  public static final int Widget_Compat_NotificationActionText
       = 0x7f110252;

  public static final int Widget_Support_CoordinatorLayout
       = 0x7f1102b9;
}
