/*
 * Holds int constants, one per card view style name.
 */
package app.res.cardview;

public abstract class CardViewStyles {

    public static final int Base_CardView = 2131951634;
    public static final int CardView = 2131951901;
    public static final int CardView_Dark = 2131951902;
    public static final int CardView_Light = 2131951903;
}
