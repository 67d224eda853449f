/*
 * Holds only a result code, set through a package-private constructor.
 */
package com.selbetix.obn.calvevel.struct;

// setFavGrpInfoInst01 즐겨찾기 그룹생성 SetFavGrpInfoInst01
public class SetFavGrpInfoInst01Result
{
	public int resultCode;
	
	SetFavGrpInfoInst01Result(int resultCode)
	{
		this.resultCode = resultCode;		
	}
}
