/*
 * Holds just a result code, set by a package-private constructor.
 */
package com.selbetix.obn.calvevel.struct;

// setFavDataInfoUpdt01 즐겨찾기 수정
public class SetFavDataInfoUpdt01Result
{
	public int resultCode;
	
	SetFavDataInfoUpdt01Result(int resultCode)
	{
		this.resultCode = resultCode;		
	}
}
