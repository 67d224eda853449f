/*
 * Both monitor methods return false, so NetworkService never skips a request or response because
 * of them; the constructor reads a receiver preference and discards it.
 */
package network.session;

import com.selbetix.ids.util.Preference;

public class MessageMonitor {
    public MessageMonitor() {
        initReceiver();
    }

    private NetworkDataReceiver initReceiver() {
        Preference.getObject("network_data_receiver_object");

        return null;
    }

    public boolean monitorRequest(String cmdJson) {
        return false;
    }

    public boolean monitorResponse(String cmdJson) {
        return false;
    }
}
