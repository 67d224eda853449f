/*
 * Integer dimension resource ids held as final static fields of an abstract class. A field given
 * its value on its declaration line is a compile-time constant: it is copied into calling code at
 * compile time and can serve as a switch case label. A field assigned in the static block is read
 * at run time and can do neither. Both kinds are final, so each keeps one value once the class is
 * initialized.
 */
package app.resources3;

public abstract class DimenRes {
    public final static int compat_button_inset_horizontal_material = 0x7f07006a;


    public final static int compat_button_inset_vertical_material = 0x7f07006b;

    public final static int compat_button_padding_horizontal_material = 0x7f07006c;

    public final static int compat_button_padding_vertical_material = 0x7f07006d;

    public final static int compat_control_corner_material = 0x7f07006e;

    public final static int compat_notification_large_icon_max_height;

    public final static int compat_notification_large_icon_max_width;

    public final static int notification_action_icon_size = 0x7f070462;

    public final static int notification_action_text_size = 0x7f070463;

    public final static int notification_big_circle_margin;

    public final static int notification_content_margin_start = 0x7f070465;

    public final static int notification_large_icon_height = 0x7f070466;

    public final static int notification_large_icon_width;

    public final static int notification_main_column_padding_top = 0x7f070468;

    public final static int notification_media_narrow_margin = 0x7f070469;

    public final static int notification_right_icon_size;

    public final static int notification_right_side_padding_top = 0x7f07046b;

    public final static int notification_small_icon_background_padding;

    public final static int notification_small_icon_size_as_large;

    public final static int notification_subtext_size;

    public final static int notification_top_pad;

    public final static int notification_top_pad_large_text;

    static {
        // Each blank final field must be assigned exactly once in this block, or the class does
        // not compile; the order of the assignments has no effect.
        compat_notification_large_icon_max_height = 0x7f07006f;
        compat_notification_large_icon_max_width = 0x7f070070;
        notification_big_circle_margin = 0x7f070464;
        notification_large_icon_width = 0x7f070467;
        notification_right_icon_size = 0x7f07046a;
        notification_small_icon_background_padding = 0x7f07046c;
        notification_small_icon_size_as_large = 0x7f07046d;
        notification_subtext_size = 0x7f07046e;
        notification_top_pad = 0x7f07046f;
        notification_top_pad_large_text = 0x7f070470;
    }

}
