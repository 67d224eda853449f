/*
 * Declares OkHttp's Connection view of its route, socket, TLS handshake and protocol.
 */
package okhttp3;

import java.net.Socket;

public interface Connection {
    Route route();

    Socket socket();

    Handshake handshake();

    Protocol protocol();
}
