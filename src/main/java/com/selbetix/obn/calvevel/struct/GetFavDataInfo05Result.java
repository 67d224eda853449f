/*
 * Holds a result code, a total count and a FavoriteItem list sorted by name. The one-argument
 * constructor sets zero items and an empty list.
 */
package com.selbetix.obn.calvevel.struct;

import com.selbetix.obn.common.FavoriteItem;

import java.util.ArrayList;
import java.util.Collections;

public class GetFavDataInfo05Result
{
	public int resultCode;
	public int totCount;
	
	public ArrayList<FavoriteItem> list;
	
	GetFavDataInfo05Result(int resultCode, int totCount, FavoriteItem[] list)
	{
		this.resultCode = resultCode;
		this.totCount = totCount;
		
		// A non-positive totCount skips the copy, so list stays null.
		if(totCount > 0)
		{
			this.list = new ArrayList<FavoriteItem>();
			
			for(FavoriteItem item : list)
				this.list.add(item);
			
			// ComparatorAscByName orders only this copy; the source array is left as given.
			Collections.sort(this.list, FavoriteItem.ComparatorAscByName);
		}
	}
	
	GetFavDataInfo05Result(int resultCode)
	{
		this.resultCode = resultCode;
		this.totCount = 0;
		list = new ArrayList<FavoriteItem>();
	}
}
