/*
 * Closes a Closeable at the end of a block. With no pending failure, any close error propagates.
 * With one, a close error is attached to it as suppressed and not thrown. A null closeable is
 * ignored.
 */
package app.io;

import java.io.Closeable;
import java.io.IOException;

import kotlin.ExceptionsKt;

public abstract class IoUtils {
    public static final void closeFinally(Closeable closeable, Throwable e) throws IOException {
        if (closeable != null) {
            if (e == null) {
                closeable.close();
            } else {
                try {
                    closeable.close();
                } catch (Throwable th) {
                    // Keep the original failure and attach the close failure to it
                    ExceptionsKt.addSuppressed(e, th);
                }
            }
        }
    }
}
