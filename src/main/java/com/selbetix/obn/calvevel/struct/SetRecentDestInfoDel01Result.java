/*
 * Holds only a result code, which only code in this package can set through the constructor.
 */
package com.selbetix.obn.calvevel.struct;

// setRecentDestInfoDel01 최근목적지 삭제 SetRecentDestInfoDel01
public class SetRecentDestInfoDel01Result
{
	public int resultCode;
	
	SetRecentDestInfoDel01Result(int resultCode)
	{
		this.resultCode = resultCode;		
	}
}
