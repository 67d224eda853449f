/*
 * Integer color resource ids held in an abstract class. Fields set in the static block are not
 * compile-time constants, so they are not inlined into callers and cannot be switch case labels.
 */
package app.resources3;

public abstract class ColorRes {

    public final static int androidx_core_ripple_material_light = 0x7f06001c;

    public final static int androidx_core_secondary_text_default_material_light = 0x7f06001d;

    public final static int call_notification_answer_color;

    public final static int call_notification_decline_color;

    public final static int notification_action_color_filter;

    public final static int notification_icon_bg_color = 0x7f060368;

    static {
        call_notification_answer_color = 0x7f060030;
        call_notification_decline_color = 0x7f060031;
        notification_action_color_filter = 0x7f060367;
    }
}
