/*
 * Holds only a result code, set through a package-private constructor.
 */
package com.selbetix.obn.calvevel.struct;

// setApplLoginDel01 로그인이력 삭제 SetApplLoginDel01
public class SetApplLoginDel01Result
{
	public int resultCode;
	
	SetApplLoginDel01Result(int resultCode)
	{
		this.resultCode = resultCode;		
	}
}
