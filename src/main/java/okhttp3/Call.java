/*
 * Declares OkHttp's Call: a prepared request run once, either blocking via execute or
 * asynchronously via enqueue. Factory creates new calls.
 */
package okhttp3;

import java.io.IOException;

public interface Call extends Cloneable {
    Request request();

    Response execute() throws IOException;

    void enqueue(Callback responseCallback);

    void cancel();

    boolean isExecuted();

    boolean isCanceled();

    okio.Timeout timeout();

    Call clone();

    interface Factory {
        Call newCall(Request request);
    }
}
