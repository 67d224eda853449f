/*
 * Holds only a result code, set through a package-private constructor.
 */
package com.selbetix.obn.calvevel.struct;

// setFavGrpInfoDel01 즐겨찾기 그룹삭제 SetFavGrpInfoDel01
public class SetFavGrpInfoDel01Result
{
	public int resultCode;
	
	SetFavGrpInfoDel01Result(int resultCode)
	{
		this.resultCode = resultCode;		
	}
}
