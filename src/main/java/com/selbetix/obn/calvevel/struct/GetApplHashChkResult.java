/*
 * Pairs a result code with a status. Only same-package code can construct it, and toString prints
 * both values.
 */
package com.selbetix.obn.calvevel.struct;

public class GetApplHashChkResult
{
	public int resultCode;
	public int status;
	
	GetApplHashChkResult(int resultCode, int status)
	{
		this.resultCode = resultCode;
		this.status = status;
	}

	@Override
	public String toString()
	{
		return "GetApplHashChkResult [resultCode=" + resultCode + ", status=" + status + "]";
	}
	
}
