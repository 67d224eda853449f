package com.selbetix.obn.calvevel.struct;

// 즐겨찾기 그룹 순서 수정
public class SetFavOrderInfoUpdt02Result 
{
	public int resultCode;
	
	/**
	 * Package-private, so only this package creates it; callers just read resultCode.
	 */
	SetFavOrderInfoUpdt02Result(int resultCode)
	{
		this.resultCode = resultCode;		
	}
	

}
