/*
 * Holds only a result code, which only code in this package can set through the constructor.
 */
package com.selbetix.obn.calvevel.struct;

// setRecentDestInfoInst01 최근목적지 입력 SetRecentDestInfoInst01
public class SetRecentDestInfoInst01Result
{
	public int resultCode;
	
	SetRecentDestInfoInst01Result(int resultCode)
	{
		this.resultCode = resultCode;		
	}
}
