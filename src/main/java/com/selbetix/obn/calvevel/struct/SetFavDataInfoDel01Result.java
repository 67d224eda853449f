/*
 * Holds only a result code, set through a package-private constructor.
 */
package com.selbetix.obn.calvevel.struct;

// setFavDataInfoDel01 즐겨찾기 삭제1 SetFavDataInfoDel01
public class SetFavDataInfoDel01Result
{
	public int resultCode;
	
	SetFavDataInfoDel01Result(int resultCode)
	{
		this.resultCode = resultCode;		
	}
}
