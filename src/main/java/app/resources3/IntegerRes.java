/*
 * One integer resource id, assigned in the static initializer rather than inline.
 */
package app.resources3;

public abstract class IntegerRes {

    public final static int status_bar_notification_info_maxnum;

    static {
        status_bar_notification_info_maxnum = 0x7f0a0045;
    }

}
