/*
 * Holds only a result code, set through a package-private constructor.
 */
package com.selbetix.obn.calvevel.struct;

// setFavDataInfoInst02 즐겨찾기 입력2 SetFavDataInfoInst02
public class SetFavDataInfoInst02Result
{
	public int resultCode;
	
	SetFavDataInfoInst02Result(int resultCode)
	{
		this.resultCode = resultCode;		
	}
}
