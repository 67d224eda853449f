/*
 * Integer string resource ids held in an abstract class. Every field is assigned in the static
 * block, so none is a compile-time constant, and callers read each value at run time.
 */
package app.resources3;

public abstract class StringRes {


    public final static int call_notification_answer_action;

    public final static int call_notification_answer_video_action;

    public final static int call_notification_decline_action;

    public final static int call_notification_hang_up_action;

    public final static int call_notification_incoming_text;

    public final static int call_notification_ongoing_text;

    public final static int call_notification_screening_text;

    public final static int status_bar_notification_info_overflow;

    static {
        // Each blank final field must be assigned exactly once here for the class to compile.
        call_notification_answer_action = 0x7f120024;
        call_notification_answer_video_action = 0x7f120025;
        call_notification_decline_action = 0x7f120026;
        call_notification_hang_up_action = 0x7f120027;
        call_notification_incoming_text = 0x7f120028;
        call_notification_ongoing_text = 0x7f120029;
        call_notification_screening_text = 0x7f12002a;
        status_bar_notification_info_overflow = 0x7f12010d;
    }

}
