package network.session;

/**
 * Marks an object that watches the dialogue traffic; MessageMonitor looks for one under the
 * preference key network_data_receiver_object.
 */
public interface NetworkDataReceiver {
}
