/*
 * Contract for a transport that sends JSON request strings and reports its events, such as
 * responses and errors, back to one registered listener.
 */
package network.session;

public interface NetworkAgent {
    public void sendRequest(String request);

    public void initialize();
    public void destroy();

    public void setNotificationListener(NotificationListener listener);

    public interface NotificationListener {
        public void onNetworkAgentNotification(NetworkEvent event);
    }
}
