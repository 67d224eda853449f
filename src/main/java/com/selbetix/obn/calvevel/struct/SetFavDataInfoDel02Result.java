/*
 * Holds only a result code, set through a package-private constructor.
 */
package com.selbetix.obn.calvevel.struct;

// setFavDataInfoDel02 즐겨찾기 삭제2 SetFavDataInfoDel02
public class SetFavDataInfoDel02Result
{
	public int resultCode;
	
	SetFavDataInfoDel02Result(int resultCode)
	{
		this.resultCode = resultCode;		
	}
}
