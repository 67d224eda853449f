/*
 * Holds only a result code, set through a package-private constructor.
 */
package com.selbetix.obn.calvevel.struct;

// setApplLoginInst01 로그인이력 입력 SetApplLoginInst01
public class SetApplLoginInst01Result
{
	public int resultCode;
	
	SetApplLoginInst01Result(int resultCode)
	{
		this.resultCode = resultCode;		
	}
}
