/*
 * Holds only a result code, set through a package-private constructor.
 */
package com.selbetix.obn.calvevel.struct;

// setFavDataInfoInst03 즐겨찾기 입력3 SetFavDataInfoInst03
public class SetFavDataInfoInst03Result
{
	public int resultCode;
	
	SetFavDataInfoInst03Result(int resultCode)
	{
		this.resultCode = resultCode;		
	}
}
