/*
 * Wraps a single result code in a public field set by the public constructor.
 */
package com.selbetix.obn.calvevel.struct;

public class CustSuggestLabResult
{
	
	public int ResultCode;

	public CustSuggestLabResult(int ResultCode) 
	{
		this.ResultCode = ResultCode;
	}
	
}
