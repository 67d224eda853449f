/*
 * Byte input holding its own okio Buffer, adding typed reads on top of the single read(Buffer,
 * long) from Source. The typed reads cover bytes, fixed-width integers in plain and Le forms,
 * decimal and hex number text, byte strings, arrays, and text in UTF-8 or a chosen Charset, read
 * whole, by count or by line. Search and compare methods work by offsets and return long
 * positions. Extending ReadableByteChannel lets NIO callers read from the same object.
 */
package stream;

import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.Charset;

import okio.Buffer;
import okio.ByteString;
import okio.Options;
import okio.Timeout;

public interface BufferedSource extends Source, ReadableByteChannel {

    Buffer getBuffer();

    Buffer buffer();

    /**
     * exhausted, require and request all take or test availability. require returns nothing, while
     * request reports with a boolean.
     */
    boolean exhausted() throws IOException;

    void require(long byteCount) throws IOException;

    boolean request(long byteCount) throws IOException;

    byte readByte() throws IOException;

    short readShort() throws IOException;

    short readShortLe() throws IOException;

    int readInt() throws IOException;

    int readIntLe() throws IOException;

    long readLong() throws IOException;

    long readLongLe() throws IOException;

    long readDecimalLong() throws IOException;

    long readHexadecimalUnsignedLong() throws IOException;

    void skip(long byteCount) throws IOException;

    ByteString readByteString() throws IOException;

    ByteString readByteString(long byteCount) throws IOException;

    /**
     * Matches against a set of okio Options and returns an int.
     */
    int select(Options options) throws IOException;

    byte[] readByteArray() throws IOException;

    byte[] readByteArray(long byteCount) throws IOException;

    int read(byte[] sink) throws IOException;

    void readFully(byte[] sink) throws IOException;

    int read(byte[] sink, int offset, int byteCount) throws IOException;

    /**
     * Inherited from Source with a long count and result, while the byte array reads use int to
     * fit array bounds.
     */
    @Override
    long read(Buffer sink, long byteCount) throws IOException;

    void readFully(Buffer sink, long byteCount) throws IOException;

    long readAll(Sink buffer) throws IOException;

    String readUtf8() throws IOException;

    String readUtf8(long byteCount) throws IOException;

    String readUtf8Line() throws IOException;

    /**
     * Strict line reads are a separate pair from readUtf8Line; one overload takes an explicit
     * limit.
     */
    String readUtf8LineStrict() throws IOException;

    String readUtf8LineStrict(long limit) throws IOException;

    int readUtf8CodePoint() throws IOException;

    String readString(Charset charset) throws IOException;

    String readString(long byteCount, Charset charset) throws IOException;

    long indexOf(byte b) throws IOException;

    long indexOf(byte b, long fromIndex) throws IOException;

    long indexOf(byte b, long fromIndex, long toIndex) throws IOException;

    long indexOf(ByteString bytes) throws IOException;

    long indexOf(ByteString bytes, long fromIndex) throws IOException;

    long indexOfElement(ByteString targetBytes) throws IOException;

    long indexOfElement(ByteString targetBytes, long fromIndex) throws IOException;

    boolean rangeEquals(long offset, ByteString bytes) throws IOException;

    boolean rangeEquals(long offset, ByteString bytes, int bytesOffset, int byteCount) throws IOException;

    /**
     * Returns another BufferedSource rather than a Buffer.
     */
    BufferedSource peek();

    InputStream inputStream();

    /**
     * close comes from both Source and ReadableByteChannel; this one declaration satisfies both.
     */
    @Override
    void close() throws IOException;

    @Override
    Timeout timeout();
}
