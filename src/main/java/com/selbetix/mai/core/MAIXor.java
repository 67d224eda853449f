package com.selbetix.mai.core;

/**
 * The body coding of a MAI packet. MAIPacket codes the body with the decimal text of the packet's
 * uniq_id before it is sent, and MAIPacketParser decodes it with the uniq_id read from the header,
 * so one function does both: each body byte is XORed with the key's bytes taken in turn.
 * The CRC is taken over the coded body.
 */
public class MAIXor
{
	/**
	 * Returns a new array with the first length bytes of data XORed with key, repeated over the
	 * body. The input array is left as it is. An empty key leaves the bytes unchanged.
	 */
	public static byte[] xor(byte[] data, int length, String key)
	{
		byte[] result = new byte[length];
		byte[] keyBytes = (key == null) ? new byte[0] : key.getBytes();

		for (int i = 0; i < length; i++) {
			if (keyBytes.length == 0)
				result[i] = data[i];
			else
				result[i] = (byte) (data[i] ^ keyBytes[i % keyBytes.length]);
		}

		return result;
	}
}
