/*
 * Minimal byte output: write takes byteCount bytes from an okio Buffer, alongside flush, close and
 * a Timeout accessor.
 */
package stream;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;

import okio.Buffer;
import okio.Timeout;

/**
 * 출력 스트림
 */
public interface Sink extends Closeable, Flushable {

    void write(Buffer source, long byteCount) throws IOException;

    @Override
    void flush() throws IOException;

    Timeout timeout();

    @Override
    void close() throws IOException;
}
