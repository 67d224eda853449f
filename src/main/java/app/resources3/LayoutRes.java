/*
 * Integer layout resource ids held in an abstract class. The three fields set in the static block
 * are not compile-time constants, unlike the inline ones, so they are read at run time and cannot
 * be used as switch case labels.
 */
package app.resources3;

public abstract class LayoutRes {

    public final static int custom_dialog = 0x7f0c0046;

    public final static int ime_base_split_test_activity = 0x7f0c006b;

    public final static int ime_secondary_split_test_activity = 0x7f0c006c;

    public final static int notification_action;

    public final static int notification_action_tombstone;

    public final static int notification_template_custom_big;

    public final static int notification_template_icon_group = 0x7f0c0123;

    public final static int notification_template_part_chronometer = 0x7f0c0127;

    public final static int notification_template_part_time = 0x7f0c0128;

    static {
        notification_action = 0x7f0c011a;
        notification_action_tombstone = 0x7f0c011b;
        notification_template_custom_big = 0x7f0c0122;
    }

}
