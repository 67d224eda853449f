/*
 * Holds only a result code; unlike the other Set results here, its constructor is public.
 */
package com.selbetix.obn.calvevel.struct;

// setFavDataInfoInst04 즐겨찾기 입력 SetFavDataInfoInst04
public class SetFavDataInfoInst04Result 
{
	public int resultCode;
	
	public SetFavDataInfoInst04Result(int resultCode)
	{
		this.resultCode = resultCode;
	}

}
