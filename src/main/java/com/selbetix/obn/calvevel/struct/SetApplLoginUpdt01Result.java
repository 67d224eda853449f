/*
 * Holds just a result code, set by a package-private constructor.
 */
package com.selbetix.obn.calvevel.struct;

// setApplLoginUpdt01 로그인이력 수정
public class SetApplLoginUpdt01Result
{
	public int resultCode;
	
	SetApplLoginUpdt01Result(int resultCode)
	{
		this.resultCode = resultCode;		
	}
}
