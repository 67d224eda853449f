/*
 * Byte output holding its own okio Buffer, adding typed writes on top of the single write(Buffer,
 * long) from Sink. The typed writes cover byte strings, arrays, text in UTF-8 or a chosen Charset,
 * fixed-width integers in plain and Le forms, and decimal or hex number text. Extending
 * WritableByteChannel lets one implementation also serve NIO callers. Writes returning
 * BufferedSink allow chaining.
 */
package stream;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.channels.WritableByteChannel;
import java.nio.charset.Charset;

import okio.Buffer;
import okio.ByteString;
import okio.Timeout;

public interface BufferedSink extends Sink, WritableByteChannel {

    Buffer getBuffer();

    Buffer buffer();

    BufferedSink write(ByteString byteString) throws IOException;

    BufferedSink write(ByteString byteString, int offset, int byteCount) throws IOException;

    /**
     * Reads from a Source and takes an explicit byteCount; writeAll below takes no count and
     * returns a long.
     */
    BufferedSink write(Source source, long byteCount) throws IOException;

    long writeAll(Source byteString) throws IOException;

    BufferedSink write(byte[] source) throws IOException;

    BufferedSink write(byte[] source, int offset, int byteCount) throws IOException;

    /**
     * Inherited from Sink. Unlike the typed writes, it returns void and cannot be chained.
     */
    @Override
    void write(Buffer source, long byteCount) throws IOException;

    BufferedSink writeUtf8(String string) throws IOException;

    BufferedSink writeUtf8(String string, int beginIndex, int endIndex) throws IOException;

    BufferedSink writeUtf8CodePoint(int c) throws IOException;

    BufferedSink writeString(String string, Charset charset) throws IOException;

    BufferedSink writeString(String string, int beginIndex, int endIndex, Charset charset) throws IOException;

    BufferedSink writeByte(int b) throws IOException;

    BufferedSink writeShort(int s) throws IOException;

    BufferedSink writeShortLe(int s) throws IOException;

    BufferedSink writeInt(int i) throws IOException;

    BufferedSink writeIntLe(int i) throws IOException;

    BufferedSink writeLong(long v) throws IOException;

    BufferedSink writeLongLe(long v) throws IOException;

    BufferedSink writeDecimalLong(long v) throws IOException;

    BufferedSink writeHexadecimalUnsignedLong(long v) throws IOException;

    BufferedSink emitCompleteSegments() throws IOException;

    BufferedSink emit() throws IOException;

    /**
     * Offers an OutputStream for java.io callers, next to the channel form inherited from
     * WritableByteChannel.
     */
    OutputStream outputStream();

    @Override
    void flush() throws IOException;

    /**
     * close comes from both Sink and WritableByteChannel; this one declaration satisfies both.
     */
    @Override
    void close() throws IOException;

    @Override
    Timeout timeout();
}
