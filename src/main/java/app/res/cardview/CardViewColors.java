/*
 * Holds int constants, one per card view color name, read as plain values.
 */
package app.res.cardview;

public abstract class CardViewColors {

    public static final int cardview_dark_background = 2131099698;
    public static final int cardview_light_background = 2131099699;
    public static final int cardview_shadow_end_color = 2131099700;
    public static final int cardview_shadow_start_color = 2131099701;
}
