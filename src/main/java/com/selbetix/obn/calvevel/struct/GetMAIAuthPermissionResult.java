/*
 * Pairs a result code with a permission value in public fields set by the public constructor.
 */
package com.selbetix.obn.calvevel.struct;

public class GetMAIAuthPermissionResult
{
	public int ResultCode;
	public int Permission;

	public GetMAIAuthPermissionResult(int ResultCode, int Permission)
	{
		this.ResultCode = ResultCode;
		this.Permission = Permission;
	}
	
}
