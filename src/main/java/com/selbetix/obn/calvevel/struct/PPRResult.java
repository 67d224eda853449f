/*
 * Wraps a single result code in a public field set by the public constructor.
 */
package com.selbetix.obn.calvevel.struct;

public class PPRResult
{
	
	public int ResultCode;

	public PPRResult(int ResultCode) 
	{
		this.ResultCode = ResultCode;
	}
	
}
