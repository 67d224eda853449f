/*
 * Event codes passed from agents to NetworkService and on to its listener, each wrapping an id and
 * optional data through Status2. Error sub-codes reuse event values (ERROR_CONNECTION and ERROR
 * are both 3), so a number's meaning depends on where it is read.
 */
package network.session;

import app.ids.Status2;

public class NetworkEvent extends Status2 {
    public static final int INITIALIZED = 1;
    public static final int DESTROYED = 2;
    public static final int ERROR = 3;
    public static final int REQUEST = 4;
    public static final int RESPONSE = 5;
    public static final int ERROR_CONNECTION = 3;

    public static final int ERROR_NO_RESPONSE = 2;
    public static final int ERROR_NOT_SUPPORT = 4;
    public static final int ERROR_UNKNOWN = 1;

    public static final int FINAL_REQUEST = 6;

    public NetworkEvent(int result, Object data) {
        super(result, data);
    }

    public NetworkEvent(int result) {
        super(result);
    }
}
