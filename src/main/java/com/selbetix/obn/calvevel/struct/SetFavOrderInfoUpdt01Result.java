/*
 * Holds just a result code, set by a package-private constructor.
 */
package com.selbetix.obn.calvevel.struct;

// 즐겨찾기 순서 수정
public class SetFavOrderInfoUpdt01Result 
{
	public int resultCode;
	
	SetFavOrderInfoUpdt01Result(int resultCode)
	{
		this.resultCode = resultCode;		
	}

}
