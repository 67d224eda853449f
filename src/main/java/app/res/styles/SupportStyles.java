/*
 * Holds int constants, one per text appearance and widget style name, for compat notification
 * views and the coordinator layout; being abstract, the class cannot be instantiated directly.
 */
package app.res.styles;

public abstract class SupportStyles {

    public static final int TextAppearance_Compat_Notification = 2131952096;
    public static final int TextAppearance_Compat_Notification_Info = 2131952097;
    public static final int TextAppearance_Compat_Notification_Line2 = 2131952099;
    public static final int TextAppearance_Compat_Notification_Time = 2131952102;
    public static final int TextAppearance_Compat_Notification_Title = 2131952104;
    public static final int Widget_Compat_NotificationActionContainer = 2131952460;
    public static final int Widget_Compat_NotificationActionText = 2131952461;
    public static final int Widget_Support_CoordinatorLayout = 2131952760;
}
