/*
 * Wraps a result code and raw bytes, decoding non-null bytes with the platform default charset
 * into a JSONObjectResult and jsonString; any failure is printed and leaves those fields null.
 */
package com.selbetix.obn.search;

import java.nio.charset.Charset;

public class JSONBinaryObjectResult {
	public int ResultCode;
	public byte[] Result;
	public JSONObjectResult jsonObject;
	public String jsonString;

	JSONBinaryObjectResult(int resultCode, byte[] result)
	{
		ResultCode = resultCode;
		Result = result;

		try {
			if (Result != null)
				jsonObject = new JSONObjectResult(resultCode, new String(Result, Charset.defaultCharset()));

			if (jsonObject != null) {
				jsonString = new String(Result, Charset.defaultCharset());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
