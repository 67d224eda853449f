/*
 * Holds a result code and a list of FavoriteGroupItem, with totCount taken from the array length
 * rather than passed in.
 */
package com.selbetix.obn.calvevel.struct;

import com.selbetix.obn.common.FavoriteGroupItem;

import java.util.ArrayList;

public class GetFavGrpInfo01Result
{
	public int resultCode;
	public int totCount;
	
	public ArrayList<FavoriteGroupItem> list;
	
	GetFavGrpInfo01Result(int resultCode, FavoriteGroupItem[] list)
	{
		this.resultCode = resultCode;
		// A null array throws here. An empty array gives 0, which leaves list null, just as the
		// one-argument constructor does.
		this.totCount = list.length;
		
		if(totCount > 0)
		{
			this.list = new ArrayList<FavoriteGroupItem>();
			
			for(FavoriteGroupItem item : list)
				this.list.add(item);
		}
	}
	
	GetFavGrpInfo01Result(int resultCode)
	{
		this.resultCode = resultCode;
		this.totCount = 0;
	}
}
