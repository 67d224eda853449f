/*
 * Holds only a result code, set through a package-private constructor.
 */
package com.selbetix.obn.calvevel.struct;

// setFavDataInfoInst01 즐겨찾기 입력1 SetFavDataInfoInst01
public class SetFavDataInfoInst01Result
{
	public int resultCode;
	
	SetFavDataInfoInst01Result(int resultCode)
	{
		this.resultCode = resultCode;		
	}
}
