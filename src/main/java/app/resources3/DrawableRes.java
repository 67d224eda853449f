/*
 * Integer drawable resource ids held as final static fields of an abstract class. Fields
 * initialized on their declaration are compile-time constants that are inlined into callers, while
 * those set in the static block are read when used and cannot be switch case labels.
 */
package app.resources3;

public abstract class DrawableRes {
    public final static int ic_call_answer;

    public final static int ic_call_answer_low = 0x7f080625;

    public final static int ic_call_answer_video;

    public final static int ic_call_answer_video_low = 0x7f080627;

    public final static int ic_call_decline;

    public final static int ic_call_decline_low = 0x7f080629;

    public final static int notification_action_background = 0x7f08091e;

    public final static int notification_bg = 0x7f08091f;

    public final static int notification_bg_low = 0x7f080920;

    public final static int notification_bg_low_normal = 0x7f080921;

    public final static int notification_bg_low_pressed = 0x7f080922;

    public final static int notification_bg_normal = 0x7f080923;

    public final static int notification_bg_normal_pressed = 0x7f080924;

    public final static int notification_icon_background;

    public final static int notification_oversize_large_icon_bg = 0x7f080926;

    public final static int notification_template_icon_bg = 0x7f080927;

    public final static int notification_template_icon_low_bg = 0x7f080928;

    public final static int notification_tile_bg = 0x7f080929;

    public final static int notify_panel_notification_icon_bg = 0x7f08092a;

    static {
        // Every blank final field above must be set once here, or compilation fails.
        ic_call_answer = 0x7f080624;
        ic_call_answer_video = 0x7f080626;
        ic_call_decline = 0x7f080628;
        notification_icon_background = 0x7f080925;
    }

}
