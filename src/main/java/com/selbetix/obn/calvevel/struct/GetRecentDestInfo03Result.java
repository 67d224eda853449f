/*
 * Wraps a result code, a total count and a RecentDestItem list. The list exists only when totCount
 * is above zero, and it then holds every array element. Otherwise, including in the one-argument
 * constructor, it is null.
 */
package com.selbetix.obn.calvevel.struct;

import com.selbetix.obn.common.RecentDestItem;

import java.util.ArrayList;

public class GetRecentDestInfo03Result
{
	public int resultCode;
	public int totCount;
	
	public ArrayList<RecentDestItem> list;
	
	GetRecentDestInfo03Result(int resultCode, int totCount, RecentDestItem[] list)
	{
		this.resultCode = resultCode;
		this.totCount = totCount;
		
		if(totCount > 0)
		{
			this.list = new ArrayList<RecentDestItem>();
			
			for(RecentDestItem item : list)
				this.list.add(item);
		}
	}
	
	GetRecentDestInfo03Result(int resultCode)
	{
		this.resultCode = resultCode;
		this.totCount = 0;
	}
}
