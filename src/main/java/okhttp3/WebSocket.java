/*
 * Declares OkHttp's WebSocket. A Factory opens one for a request, then text or bytes are queued
 * until it is closed or cancelled.
 */
package okhttp3;

import okio.ByteString;

public interface WebSocket {
    interface Factory {
        WebSocket newWebSocket(Request request, WebSocketListener listener);
    }

    Request request();

    long queueSize();

    boolean send(String text);

    boolean send(ByteString bytes);

    boolean close(int code, String reason);

    void cancel();
}
