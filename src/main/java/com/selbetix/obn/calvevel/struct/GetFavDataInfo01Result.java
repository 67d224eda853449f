/*
 * Holds a result code, a total count and a list of FavoriteItem. The one-argument constructor
 * gives an empty list, not null.
 */
package com.selbetix.obn.calvevel.struct;

import com.selbetix.obn.common.FavoriteItem;

import java.util.ArrayList;

public class GetFavDataInfo01Result
{
	public int resultCode;
	public int totCount;
	
	public ArrayList<FavoriteItem> list;
	
	GetFavDataInfo01Result(int resultCode, int totCount, FavoriteItem[] list)
	{
		this.resultCode = resultCode;
		this.totCount = totCount;
		
		// For a totCount of 0 or less, list stays null rather than empty. Otherwise every array
		// element is copied whatever its length, and a null array throws.
		if(totCount > 0)
		{
			this.list = new ArrayList<FavoriteItem>();
			
			for(FavoriteItem item : list)
				this.list.add(item);
		}
	}
	
	GetFavDataInfo01Result(int resultCode)
	{
		this.resultCode = resultCode;
		this.totCount = 0;
		list = new ArrayList<FavoriteItem>();
	}
}
