/*
 * Pairs a result code with a status value; only this package can construct it.
 */
package com.selbetix.obn.calvevel.struct;

public class GetUvMapUseAuthResult
{
	public int ResultCode;
	public int Status;

	GetUvMapUseAuthResult(int ResultCode, int Status)
	{
		this.ResultCode = ResultCode;
		this.Status = Status;
	}
	
}
