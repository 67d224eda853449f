package network.session;

import android.support.v4.media.session.j_2;

import com.selbetix.ids.util.Preference;

public class MessageMonitor {
    public MessageMonitor() {
        initReceiver();
    }

    private NetworkDataReceiver initReceiver() {
        j_2.a(Preference.getObject("network_data_receiver_object"));

        return null;
    }

    public boolean monitorRequest(String cmdJson) {
        return false;
    }

    public boolean monitorResponse(String cmdJson) {
        return false;
    }
}
