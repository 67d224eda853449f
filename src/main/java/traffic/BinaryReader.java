package traffic;

import java.nio.charset.Charset;

/**
 * Reads the fixed-width fields of the engine's binary traffic files (TPEG.bin) out of a byte
 * buffer. Numbers are little-endian, as the engine writes them; strings are zero-padded EUC-KR
 * fields.
 */
public abstract class BinaryReader {

    private static final Charset STRING_CHARSET = Charset.forName("EUC-KR");

    /**
     * Reads length bytes (1 to 4) at offset as a little-endian number. One- and two-byte fields
     * come back unsigned; a four-byte field fills the whole int. A field that runs past the end of
     * the buffer throws ArrayIndexOutOfBoundsException.
     */
    protected int getByteToInt(byte[] buffer, int offset, int length) {
        int value = 0;
        for (int i = length - 1; i >= 0; i--) {
            value = (value << 8) | (buffer[offset + i] & 0xFF);
        }
        return value;
    }

    /**
     * Reads a field of length bytes at offset as text. The field ends at its first zero byte, so
     * the padding is not part of the string.
     */
    protected String getByteToString(byte[] buffer, int offset, int length) {
        int end = offset;
        while (end < offset + length && buffer[end] != 0) {
            end++;
        }
        return new String(buffer, offset, end - offset, STRING_CHARSET);
    }
}
