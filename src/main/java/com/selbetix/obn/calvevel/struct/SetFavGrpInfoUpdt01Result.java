/*
 * Holds only a result code, set through a package-private constructor.
 */
package com.selbetix.obn.calvevel.struct;

// setFavGrpInfoUpdt01 즐겨찾기 그룹수정 SetFavGrpInfoUpdt01
public class SetFavGrpInfoUpdt01Result
{
	public int resultCode;
	
	SetFavGrpInfoUpdt01Result(int resultCode)
	{
		this.resultCode = resultCode;		
	}
}
