/*
 * Holds int identifiers for dimension values as public static constants. The class is abstract, so
 * it cannot be instantiated directly, and only its fields are read.
 */
package resources;

public abstract class Dimens {

    /**
     * This blank final is set in the static block below instead of inline, so it is not a
     * compile-time constant. Other classes read it at run time rather than inlining the value, and
     * the first read triggers class initialization.
     */
    public static final int def_drawer_elevation;
    /**
     * The other fields are compile-time constants, so their values are copied into classes that
     * use them, and changing one means recompiling those users.
     */
    public static final int notification_subtext_size = 2131166318;
    public static final int notification_top_pad = 2131166319;
    public static final int notification_top_pad_large_text = 2131166320;

    static {
        def_drawer_elevation = 2131165297;
    }
    public static final int compat_button_inset_horizontal_material = 2131165290;
    public static final int compat_button_inset_vertical_material = 2131165291;
    public static final int compat_button_padding_horizontal_material = 2131165292;
    public static final int compat_button_padding_vertical_material = 2131165293;
    public static final int compat_control_corner_material = 2131165294;
    public static final int compat_notification_large_icon_max_height = 2131165295;
    public static final int compat_notification_large_icon_max_width = 2131165296;
    public static final int notification_action_icon_size = 2131166306;
    public static final int notification_action_text_size = 2131166307;
    public static final int notification_big_circle_margin = 2131166308;
    public static final int notification_content_margin_start = 2131166309;
    public static final int notification_large_icon_height = 2131166310;
    public static final int notification_large_icon_width = 2131166311;
    public static final int notification_main_column_padding_top = 2131166312;
    public static final int notification_media_narrow_margin = 2131166313;
    public static final int notification_right_icon_size = 2131166314;
    public static final int notification_right_side_padding_top = 2131166315;
    public static final int notification_small_icon_background_padding = 2131166316;
    public static final int notification_small_icon_size_as_large = 2131166317;
}
