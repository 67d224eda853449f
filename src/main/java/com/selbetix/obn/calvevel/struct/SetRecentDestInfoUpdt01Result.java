/*
 * Holds only a result code, set through a package-private constructor.
 */
package com.selbetix.obn.calvevel.struct;

// setRecentDestInfoUpdt01 최근목적지 수정
public class SetRecentDestInfoUpdt01Result
{
	public int resultCode;
	
	SetRecentDestInfoUpdt01Result(int resultCode)
	{
		this.resultCode = resultCode;		
	}
}
