/*
 * Minimal byte input: read fills an okio Buffer up to byteCount and returns a long.
 */
package stream;

import java.io.Closeable;
import java.io.IOException;

import okio.Buffer;
import okio.Timeout;

/**
 * 입력 스트림
 */
public interface Source extends Closeable {

    long read(Buffer sink, long byteCount) throws IOException;

    Timeout timeout();

    @Override
    void close() throws IOException;
}
