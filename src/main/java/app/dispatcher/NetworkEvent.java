/*
 * Status2 event carrying one of the four network ids, 1 to 4, and optional data; the dispatcher
 * starts each event from the inherited DEFAULT id.
 */
package app.dispatcher;

import app.ids.Status2;

public class NetworkEvent extends Status2
{

    public NetworkEvent(int id)
    {
        super(id);
    }

    public NetworkEvent(int id, Object data)
    {
        super(id, data);
    }

    public static final int NETWORK_REQUEST = 1;
    public static final int NETWORK_FINAL_REQUEST = 2;
    public static final int NETWORK_RESPONSE = 3;
    public static final int NETWORK_ERROR = 4;
}
