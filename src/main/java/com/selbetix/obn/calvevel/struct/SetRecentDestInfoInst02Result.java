/*
 * Holds only a result code, which only code in this package can set through the constructor.
 */
package com.selbetix.obn.calvevel.struct;

// setRecentDestInfoInst02 최근목적지 입력 SetRecentDestInfoInst02
public class SetRecentDestInfoInst02Result
{
	public int resultCode;
	
	SetRecentDestInfoInst02Result(int resultCode)
	{
		this.resultCode = resultCode;		
	}
}
