/*
 * Decodes framed packets either from one byte array or by scanning a stream for them.
 * parseFromStream finds each frame by PACKET_PREFIX and its length field, cuts out exactly that
 * many bytes and hands them to parseFromPacket, which checks the layout, builds the event and
 * passes it to the stream callback. When the packet is a response, parseFromPacket also delivers
 * the outcome, success or error, to the listener waiting in MAICallbackMgr under the packet's
 * uniq_id, which removes that listener.
 */
package com.selbetix.mai.core;

import android.util.Log;

import com.selbetix.mai.event.MAIEventBase;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Checksum;

public class MAIPacketParser {

    /**
     * Expects prefix, 4-byte total length, 4-byte header length, header text, body, then an 8-byte
     * CRC as the last 8 bytes of content, with lengths read big-endian as ByteBuffer does by
     * default. Failures before the header is read return an event with only resultCode set; a
     * missing header key or a non-numeric value throws NumberFormatException.
     */
    public MAIEventBase parseFromPacket(byte[] content) throws IOException, NumberFormatException {

        int    intHeadLengthNet = 0;
        int    intTotalLengthNet = 0;
        byte[] btPrefix = new byte[MAIConst.PACKET_PREFIX.length()];
        byte[] btHeadLength = new byte[4];
        byte[] btTotalLength = new byte[4];
        byte[] btHead = null;
        byte[] bt64bitCRC = new byte[8];
        byte[] byteContent = content;
        byte[] btEvent = null;
        BufferedInputStream bin = null;
        int    intState = 0;

        // This placeholder carries the failure codes; it is replaced only when a JSON body is
        // parsed.
        MAIEventBase event = new MAIEventBase(MAIConst.BODY_TYPE_JSON);

        bin = new BufferedInputStream(new ByteArrayInputStream(byteContent));

        intState = bin.read(btPrefix, 0, btPrefix.length);
        if(intState != btPrefix.length)
        {
            Log.w(MAIConst.TAG_OBNExt, "wrong prifix " + intState + ", " + btPrefix.length);
            event.resultCode = MAIConst.RESULT_CODE_FAIL_HEAD_PARSING;
            return event;
        }

        // The prefix bytes are decoded with the platform charset and must equal PACKET_PREFIX
        // exactly.
        if(!new String(btPrefix).equals(MAIConst.PACKET_PREFIX))
        {
            event.resultCode = MAIConst.RESULT_CODE_INVALID_PRIFIX;
            return event;
        }

        intState = bin.read(btTotalLength, 0, 4);
        if(intState != btTotalLength.length)
        {
            Log.w(MAIConst.TAG_OBNExt, "wrong total_length " + intState + ", " + btTotalLength.length);
            event.resultCode = MAIConst.RESULT_CODE_FAIL_HEAD_PARSING;
            return event;
        }

        intTotalLengthNet = ByteBuffer.wrap(btTotalLength).getInt();

        // The total length is only range-checked here, not compared with content.length.
        if(intTotalLengthNet < 0 || intTotalLengthNet > MAIConst.PACKET_MAX_SIZE)
        {
            event.resultCode = MAIConst.RESULT_CODE_MAX_SIZE;
            return event;
        }

        intState = bin.read(btHeadLength, 0, 4);
        if(intState != btHeadLength.length)
        {
            Log.w(MAIConst.TAG_OBNExt, "wrong header_length " + intState + ", " + btHeadLength.length);
            event.resultCode = MAIConst.RESULT_CODE_FAIL_HEAD_PARSING;
            return event;
        }

        intHeadLengthNet = ByteBuffer.wrap(btHeadLength).getInt();

        if(intHeadLengthNet < 0 || intHeadLengthNet > MAIConst.PACKET_MAX_SIZE)
        {
            event.resultCode = MAIConst.RESULT_CODE_MAX_SIZE;
            return event;
        }

        btHead = new byte[intHeadLengthNet];
        intState = bin.read(btHead, 0, btHead.length);
        if( intState != btHead.length)
        {
            Log.w(MAIConst.TAG_OBNExt, "wrong header " + intState + ", " + btHead.length);
            event.resultCode = MAIConst.RESULT_CODE_FAIL_HEAD_PARSING;
            return event;
        }

        // String.split drops trailing empty strings, so the final CRLF of the header does not
        // yield an empty line that would fail the check below.
        String[] headers = new String(btHead).split("\r\n");

        Map<String, String> keyValueMap = new HashMap<String, String>();

        for(int i=0;i<headers.length;i++)
        {
            String[] line = headers[i].split(":");
            // A value holding a colon, or an empty value, splits into other than two parts and
            // fails the whole packet.
            if(line.length == 2)
            {
                String key   = line[0];
                String value = line[1];
                keyValueMap.put(key, value);
            }
            else
            {
                Log.w(MAIConst.TAG_OBNExt, "wrong header properties. content:" + headers[i] + ", length:" + line.length);
                event.resultCode = MAIConst.RESULT_CODE_FAIL_PARSING;
                return event;
            }
        }

        int intUniqId = Integer.parseInt(keyValueMap.get(MAIConst.HEAD_UNIQ_ID));
        int version = Integer.parseInt(keyValueMap.get(MAIConst.HEAD_VERSION));
        int packet_type = Integer.parseInt(keyValueMap.get(MAIConst.HEAD_PACKET_TYPE));
        int event_code = Integer.parseInt(keyValueMap.get(MAIConst.HEAD_EVENT_CODE));
        int body_type = Integer.parseInt(keyValueMap.get(MAIConst.HEAD_BODY_TYPE));
        int body_length = Integer.parseInt(keyValueMap.get(MAIConst.HEAD_BODY_LENGTH));

        // From here the uniq_id is known, so response packets also report each failure to their
        // waiting listener.
        if(body_length < 0 || body_length > MAIConst.PACKET_MAX_SIZE)
        {
            Log.w(MAIConst.TAG_OBNExt, "wrong body_length " + body_length);
            if (packet_type == MAIConst.PACKET_TYPE_RESP) {
                MAICallbackMgr.getInstance().throwErrorMsg(String.valueOf(intUniqId), event,
                        MAIConst.RESULT_CODE_MAX_SIZE, "fail to parse!");
            }
            event.resultCode = MAIConst.RESULT_CODE_MAX_SIZE;
            return event;
        }

        btEvent = new byte[body_length];
        intState = bin.read(btEvent, 0, body_length);

        if(intState != btEvent.length)
        {
            Log.w(MAIConst.TAG_OBNExt, "wrong body " + intState + ", " + btEvent.length);
            if (packet_type == MAIConst.PACKET_TYPE_RESP) {
                MAICallbackMgr.getInstance().throwErrorMsg(String.valueOf(intUniqId), event,
                        MAIConst.RESULT_CODE_FAIL_PARSING, "fail to parse!");

            }

            event.resultCode = MAIConst.RESULT_CODE_FAIL_PARSING;
            return event;
        }

        // The body bytes are passed through MAIXor.xor keyed by the decimal uniq_id string before
        // use; the CRC below is still taken over the raw content.
        btEvent = MAIXor.xor(btEvent, btEvent.length, String.valueOf(intUniqId));

        intState = bin.read(bt64bitCRC, 0, bt64bitCRC.length);

        if(intState != bt64bitCRC.length)
        {
            Log.w(MAIConst.TAG_OBNExt, "wrong crc length " + intState + ", " + bt64bitCRC.length);
            if (packet_type == MAIConst.PACKET_TYPE_RESP) {
                MAICallbackMgr.getInstance().throwErrorMsg(String.valueOf(intUniqId), event,
                        MAIConst.RESULT_CODE_FAIL_PARSING, "fail to check crc length!");
            }
            event.resultCode = MAIConst.RESULT_CODE_FAIL_PARSING;
            return event;
        }

        long l64bit = ByteBuffer.wrap(bt64bitCRC).getLong();

        // CRC32 covers every byte of content except the last 8, from the prefix through the body;
        // its value fits in 32 bits, so the stored long must have its upper four bytes zero to
        // match.
        Checksum checksum = new CRC32();

        checksum.update(content, 0, content.length - bt64bitCRC.length);

        long crc = checksum.getValue();

        if(l64bit != crc)
        {
            Log.w(MAIConst.TAG_OBNExt, "wrong not match crc value " + l64bit + ", " + crc);
            if (packet_type == MAIConst.PACKET_TYPE_RESP) {
                MAICallbackMgr.getInstance().throwErrorMsg(String.valueOf(intUniqId), event,
                        MAIConst.RESULT_CODE_CRC, "fail to check crc!");
            }
            event.resultCode = MAIConst.RESULT_CODE_CRC;
            return event;
        }

        // For a non-JSON body the placeholder event is returned with RESULT_CODE_UNSUPPORTED and
        // the version still filled in.
        if(body_type != MAIConst.BODY_TYPE_JSON)
        {
            if (packet_type == MAIConst.PACKET_TYPE_RESP) {
                MAICallbackMgr.getInstance().throwErrorMsg(String.valueOf(intUniqId), event,
                        MAIConst.RESULT_CODE_UNSUPPORTED, "unsupported!");
            }
            event.resultCode = MAIConst.RESULT_CODE_UNSUPPORTED;
        }
        else
        {
            event = MAIJsonUtils.getJsonObject(event_code, new String(btEvent));
            // The listener receives the event before the version is set below, so during that call
            // it still sees the version the parsed JSON gave it.
            if (packet_type == MAIConst.PACKET_TYPE_RESP) {
                MAICallbackMgr.getInstance().throwSuccessMsg(String.valueOf(intUniqId), event);
            }
            event.resultCode = MAIConst.RESULT_CODE_OK;
        }

        event.version = version;

        return event;
    }

    /**
     * Reads 1024-byte chunks and scans each for frames, calling callback once per frame found;
     * bytes before a prefix are skipped, and the method returns only at end of stream or when
     * parseFromPacket throws. A null stream returns at once.
     */
    public void parseFromStream(InputStream inputstream, MAIStreamOnResultListener callback) throws IOException
    {
        byte[] packet = null;
        InputStream is = inputstream;
        byte[] btBuffer = new byte[1024];
        BufferedInputStream bufIs = null;
        int byteread = 0;
        int totalLength = 0;

        if(is == null)
        {
            return;
        }

        bufIs = new BufferedInputStream(is);

        int size = MAIConst.PACKET_PREFIX.getBytes().length;
        int index;

        readLoop:
        while(bufIs != null) {

            byteread = bufIs.read(btBuffer);

            if(byteread == -1)
                break;

            index = 0;
            while(index < byteread)
            {
                if(btBuffer[index] == MAIConst.PACKET_PREFIX.charAt(0) )
                {
                    // Beyond the prefix, size + 4 covers the 4-byte total length, so more than
                    // that many bytes must remain before the length can be read.
                    if(((byteread - index)  > (size + 4)))
                    {
                        boolean prefixMismatch = false;
                        int intIdxPrefix = index + size;
                        for(int j=1;j<size;j++)
                        {
                            if(btBuffer[index + j] != MAIConst.PACKET_PREFIX.charAt(j))
                            {
                                prefixMismatch = true;
                                break;
                            }
                        }
                        // A byte that starts like the prefix but does not complete it is skipped
                        // one byte at a time.
                        if(prefixMismatch)
                        {
                            index++;
                            continue;
                        }

                        ByteBuffer buffer = ByteBuffer.wrap(btBuffer, intIdxPrefix, 4);
                        // total length
                        totalLength = buffer.getInt();

                        // A length too small to reach past the length field, or above
                        // PACKET_MAX_SIZE, marks a false match, and scanning moves on one byte.
                        if(totalLength <= size + 4 || totalLength > MAIConst.PACKET_MAX_SIZE)
                        {
                            Log.w(MAIConst.TAG_OBNExt, "wrong total_length " + totalLength);
                            index++;
                            continue;
                        }

                        buffer = ByteBuffer.allocate(totalLength);

                        // Whole frame in this chunk: it is copied out, index jumps past it and
                        // scanning goes on in the same chunk.
                        if((byteread - index) >= totalLength)
                        {
                            buffer.put(btBuffer, index, totalLength);
                            index += totalLength;
                            packet = buffer.array();
                            MAIEventBase event = parseFromPacket(packet);
                            if (event != null)
                                callback.onResult(event);
                            continue;
                        }
                        else
                        {
                            // 패킷이 버퍼를 넘어가면 나머지를 스트림에서 더 읽는다
                            int available = byteread - index;
                            // Example: with 1024 bytes read, a frame at index 1000 and totalLength
                            // 100, 24 bytes come from the buffer and the other 76 are read
                            // straight from the stream.
                            buffer.put(btBuffer, index, available);
                            int chunk_length = totalLength - available;
                            byte[] packet_chunk = new byte[chunk_length];
                            int got = 0;
                            while(got < chunk_length)
                            {
                                int n = bufIs.read(packet_chunk, got, chunk_length - got);
                                // At end of stream the unfilled tail of packet_chunk stays zero,
                                // so parseFromPacket gets a frame padded with zero bytes.
                                if(n == -1)
                                    break;
                                got += n;
                            }
                            buffer.put(packet_chunk);
                            packet = buffer.array();
                            MAIEventBase event = parseFromPacket(packet);
                            if(event != null)
                                callback.onResult(event);
                            // Every byte after index in this chunk belonged to the frame, so the
                            // next pass reads a fresh chunk.
                            continue readLoop;
                        }
                    }
                    else
                    {
                        // Too few bytes to check a frame start: the tail is moved to the front of
                        // the buffer and the rest is filled from the stream, so a prefix split
                        // across two reads is still found.
                        int rest = byteread - index;
                        System.arraycopy(btBuffer, index, btBuffer, 0, rest);
                        int n = bufIs.read(btBuffer, rest, btBuffer.length - rest);
                        if(n == -1)
                            break readLoop;
                        byteread = rest + n;
                        index = 0;
                        continue;
                    }
                }
                index++;
            }
        }
    }
}
