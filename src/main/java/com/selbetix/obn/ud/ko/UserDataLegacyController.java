/*
 * Persists favorites, a home slot, an office slot and recent destinations through static native
 * calls, and keeps in-memory lists that are built lazily on the first read and set back to null
 * after each write, so the next read reloads from native storage. Favorite and home/office access
 * runs under the lock object, while the recent-destination methods synchronize on the controller
 * instance and clearCache takes both. Removing a recent destination rewrites the whole native
 * list: header first, then each row by index, then nativeSetRecentDestList. Permission is checked
 * through the inherited checkPermission before data is cleared and before recent items are read.
 */
package com.selbetix.obn.ud.ko;

import app.api.MapController2;

import android.text.TextUtils;

import com.selbetix.obn.OBNManager;
import com.selbetix.obn.common.FavoriteItem;
import com.selbetix.obn.common.LonLat;
import com.selbetix.obn.common.POIItem;
import com.selbetix.obn.common.RecentDestItem;
import com.selbetix.obn.ud.UserDataStub;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class UserDataLegacyController extends UserDataStub {

	/**
	 * Raw lists of FavoriteItem and RecentDestItem; null means not yet loaded or invalidated by a
	 * write.
	 */
	ArrayList favoriteCache, recentDestCache;
	/**
	 * Holds the home item, then the office item, and is prepended to favorite lists when
	 * requested.
	 */
	ArrayList homeOfficeItems;
	/**
	 * Fetched from the manager the first time a favorite row has a blank address.
	 */
	MapController2 mapController = null;
	/*************************************************************************/
	/* Constructors and Destructor                                           */
	/*************************************************************************/
	public UserDataLegacyController() {
		super();
	}

	/**
	 * Guards the favorite and home/office caches and the native favorite reads and writes; the
	 * recent-destination methods lock the controller instance instead.
	 */
	Object lock = new Object();
	
	@Override
	public void clearAllData() {
		super.clearAllData();
		
		// Without permission nothing is cleared, neither the caches nor the files.
		if(!checkPermission()) {
			return;
		}
		// Caches are dropped before the files, so no list loaded from the deleted data stays in
		// memory.
		clearCache();
		deleteRecursively(mDataPath + "/UserData");
	}
	
	@Override
	public synchronized void clearCache( ) {
		synchronized (lock) {
			favoriteCache =  null;
			homeOfficeItems = null;
			recentDestCache = null;
		}
	}
	
	private void deleteRecursively( String filePath )
	{
		File root = new File( filePath ); /* Deletes the files below this folder; the folders themselves are kept. */
		// listFiles returns null for a missing path or a plain file, which ends the recursion
		// there.
		File[] files = root.listFiles(); 
		if ( files != null ) { 
			for ( File file : files ) { 
				if ( file.isDirectory() ) { 
					deleteRecursively( file.getAbsolutePath() ); 
				} else { 
					file.delete();
				} 
			}
		}
	}
	
	/*************************************************************************/
	/* Location Data Functions                                               */
	/*************************************************************************/
	@Override
	public synchronized boolean addRecentDestination(RecentDestItem destItem) {
		// Seconds since the epoch narrowed to int; passed as the row's unique id.
		int savedTime = (int) (System.currentTimeMillis() / 1000L);
		if( destItem == null || TextUtils.isEmpty(destItem.Address)) {
			return false;
		}
		
		// Hundredths of a second; the reader multiplies regTime by 10 to get milliseconds back,
		// e.g. 1,700,000,000,123 ms is stored as 170,000,000,012.
		long unitTime = (System.currentTimeMillis() / 10);

		String name = destItem.Name;
		if(TextUtils.isEmpty(name) ) {
			return false;
		}

		String address = destItem.Address;
				
		LonLat guideLonLat = mUtilController.convertLocationToLonLat(destItem.GuideLocation);
		LonLat LonLat = mUtilController.convertLocationToLonLat(destItem.location);
		
		// When either location fails to convert, no row is written, but the cache is still dropped
		// and true is returned.
		if (guideLonLat == null || LonLat == null) {

		} else {
			try {
				// The branch is appended in parentheses unless the name already contains it: Name
				// "Cafe" with BranchName "Main" is stored as "Cafe(Main)", while "Cafe(Main)" is
				// kept as it is; separateNameIntoNameAndBranchName splits it again on read.
				if(!TextUtils.isEmpty(destItem.BranchName) && !destItem.Name.contains("(" + destItem.BranchName + ")")) {
					nativeAddRecentDestListItem(savedTime, String.format("%s(%s)", destItem.Name, destItem.BranchName), address, destItem.POIId, guideLonLat.Lon, guideLonLat.Lat, LonLat.Lon, LonLat.Lat, unitTime);
				} else {
					nativeAddRecentDestListItem(savedTime, destItem.Name, address, destItem.POIId, guideLonLat.Lon, guideLonLat.Lat, LonLat.Lon, LonLat.Lat, unitTime);
				}
			} catch (Exception e) {
				// Native failures are printed and swallowed, so the method still returns true.
				e.printStackTrace();
			}						
		}
		recentDestCache = null;
		
		return true;
	}
	
	@Override
	public int getRecentDestinationCount() {
		return nativeGetRecentDestListCount();
	}
	
	@Override
	public synchronized ArrayList<RecentDestItem> getRecentDestinationItems(int offset , int count) {
		ArrayList<RecentDestItem> items = new ArrayList<RecentDestItem>();
		// Without permission an empty list is returned, not null.
		if(checkPermission()==false) return items;
		
		if( recentDestCache == null ) {
			recentDestCache = new ArrayList();
			
			// Out-parameters refilled by each native read: locInfo indexes 1 to 5 hold the POI id,
			// guide lon/lat and location lon/lat, and regTime holds the use time in hundredths of
			// a second.
			int locInfo[] = new int[6];
			long regTime[]= new long[1];
			
			int nCount = nativeGetRecentDestListCount();
			for (int nIndex = 0; nIndex < nCount; nIndex++) {

				String[] Longform = nativeGetRecentDestItem(nIndex, locInfo, regTime);

				RecentDestItem item = new RecentDestItem();

				item.Name = Longform[0].toString();
				item.Address = Longform[1].toString();
				item.POIId = locInfo[1];
				item.GuideLocation = new LonLat(locInfo[2], locInfo[3]);
				item.location = new LonLat(locInfo[4], locInfo[5]);
				item.UseTimeMiliSecond = (regTime[0] * 10);

				try {
					item.separateNameIntoNameAndBranchName();
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Rows with an empty name or address or an invalid guide location are dropped, so
				// the cache can hold fewer items than the native count.
				if(!TextUtils.isEmpty(item.Name) && !TextUtils.isEmpty(item.Address) && mUtilController.checkValidLocation(item.GuideLocation)){
					recentDestCache.add(item);
				}
			}
			
			try {
				// Uses RecentDestItem's natural ordering; if sorting throws, the load order is
				// kept.
				Collections.sort(recentDestCache);
			} catch (Exception e) {
				e.printStackTrace();
			}			
		}
		
		// The slice starts at the head of the sorted cache: with 12 cached items, count 5 returns
		// items 0 to 4 and count 500 returns all 12.
		int size = Math.min(recentDestCache.size(), count);
		for( int i = 0; i< size ; i++){
			items.add((RecentDestItem) recentDestCache.get(i));
		}
				
		return items;
	}
			
	/**
	 * The number of favorite rows in native storage; getFavoriteItems reads this many rows.
	 */
	@Override
	public int getFavoriteItemCount() {
		return nativeGetFavoriteListCount();
	}

	@Override
	public boolean isFavoriteItem(POIItem poiItem) {
		if( poiItem == null ) return false;
			
		// Scans up to 500 favorites plus the home and office items.
		int maxFavoriteCount = 500;
		
		ArrayList<FavoriteItem> items = getFavoriteItems(true, 0, maxFavoriteCount);
		// A row with POI id 0 matches on location, guide location and name with branch when the
		// query has a location, and on name with branch alone when it does not; a row with a POI
		// id matches on that id and name with branch.
		for (FavoriteItem item : items ) {
			if(item.POIId == 0 ) {
				if(poiItem.location != null) {
					if(item.location.equalLocation(poiItem.location)) {
						if(item.GuideLocation.equalLocation(poiItem.GuideLocation)) {
							if(item.getNameWithBranch().equals(poiItem.getNameWithBranch())){
								return true;
							}
						}
					}
				} else if(item.getNameWithBranch().equals(poiItem.getNameWithBranch())){
					return true;
				}
				
			} else {
				if(item.POIId == poiItem.POIId ) {
					if(item.getNameWithBranch().equals(poiItem.getNameWithBranch())){
						return true;
					}
				}
			}
		}
		
		return false;
	}
		
	@Override
	public boolean addFavoriteItem(FavoriteItem favoriteItem) {
		// Duplicates are rejected before any id is assigned or anything is written.
		if(isFavoriteItem(favoriteItem)) return false;
		
		synchronized (lock) {
			// Used only when the caller gave no id (0); at 1,700,000,000,500 ms it becomes
			// 1,700,000,000.
			int favoriteId = (int) (System.currentTimeMillis() / 1000L);
			if(favoriteItem.FavoriteId == 0) {
				favoriteItem.FavoriteId = favoriteId;
			}
			
			long unitTime = (System.currentTimeMillis() / 10);
			
			LonLat GuideLonLat = mUtilController.convertLocationToLonLat(favoriteItem.GuideLocation);
			LonLat LonLat = mUtilController.convertLocationToLonLat(favoriteItem.location);
			if (GuideLonLat == null || LonLat == null) {
				return false;
			}
			
			// favorite types: 1 = home, 2 = office, 0 = regular favorite
			if(favoriteItem.FavoriteType == 1) {
				// Home and office slots are written without a name, so getHomeItem and
				// getOfficeItem take the name from settings on read.
				nativeAddMyHomeItem(favoriteItem.FavoriteId, favoriteItem.Address, favoriteItem.POIId,GuideLonLat.Lon, GuideLonLat.Lat, LonLat.Lon, LonLat.Lat, unitTime);
				homeOfficeItems = null;
			} else if(favoriteItem.FavoriteType == 2){
				nativeAddMyCompanyItem(favoriteItem.FavoriteId, favoriteItem.Address, favoriteItem.POIId, GuideLonLat.Lon, GuideLonLat.Lat, LonLat.Lon, LonLat.Lat, unitTime);
				homeOfficeItems = null;
			} else if(favoriteItem.FavoriteType == 0) {
				nativeAddFavoriteListItem(favoriteItem.FavoriteId, favoriteItem.getNameWithBranch(), favoriteItem.Address, favoriteItem.POIId, GuideLonLat.Lon, GuideLonLat.Lat, LonLat.Lon, LonLat.Lat, unitTime);
				favoriteCache = null;
			}		
		}
		return true;
	}
	
	@Override
	public boolean removeFavoriteItem(FavoriteItem item) {	
		synchronized (lock) {
			if(item.FavoriteType == 1) {
				// Removing home or office overwrites the slot with zeros and a single-space
				// address instead of deleting a row.
				nativeAddMyHomeItem(0," ", 0, 0, 0, 0, 0, 0);
				homeOfficeItems = null;
			} else if(item.FavoriteType == 2){
				nativeAddMyCompanyItem(0, " ", 0, 0, 0, 0, 0, 0);
				homeOfficeItems = null;
			} else {
				// An item without an id gets one by searching the cache with the isFavoriteItem
				// rules, except that the location case compares plain Name; the loop does not
				// stop, so the last match wins.
				if(item.FavoriteId == 0){
					// Called only to fill favoriteCache; the returned list is discarded.
					if(favoriteCache == null )
						getFavoriteItems(true, 1, 500);
					
					if(favoriteCache != null) {
						for(Iterator iter = favoriteCache.iterator(); iter.hasNext();){
							FavoriteItem existedItem = (FavoriteItem)iter.next();
							if(existedItem.POIId == 0) {
								if(existedItem.location != null){
									if(existedItem.location.equalLocation(item.location)) {
										if(existedItem.GuideLocation.equalLocation(item.GuideLocation)){
											if(existedItem.Name.equals(item.Name)){
												item.FavoriteId = existedItem.FavoriteId;
											}
										}
									}
								} else {
									if(existedItem.getNameWithBranch().equals(item.getNameWithBranch())){
										item.FavoriteId = existedItem.FavoriteId;
									}
								}
							} else {
								if(existedItem.POIId == item.POIId) {
									if(existedItem.getNameWithBranch().equals(item.getNameWithBranch())){
										item.FavoriteId = existedItem.FavoriteId;
									}
								}
							}
						}										
					}
					
					// No cached row matched, so nothing is deleted.
					if(item.FavoriteId == 0 ) {
						return false;
					}
				}
				
				nativeDeleteFavoriteItem(item.FavoriteId);
				favoriteCache = null;
			}		
		}
		
		return true;
	}
	
	@Override
	public synchronized boolean removeRecentDestination(RecentDestItem item) {
		super.removeRecentDestination(item);
		
		if(item == null ) return false;
		
		// Reads up to 500 sorted and filtered items, so rows dropped by the reader's filter are
		// not written back.
		ArrayList<RecentDestItem> oldRecentItems = getRecentDestinationItems(1, 500);
		ArrayList<RecentDestItem> recentItems = new ArrayList<RecentDestItem>();		
		
		for (RecentDestItem oldItem : oldRecentItems ) {
			// Every item at the same guide location with the same name with branch is skipped; all
			// other items are kept in their sorted order.
			if(mUtilController!=null && oldItem.GuideLocation != null && mUtilController.isSameLocation(oldItem.GuideLocation, item.GuideLocation)) {
				if(oldItem.getNameWithBranch().equals(item.getNameWithBranch())) {
					continue;
				}
			}
			recentItems.add(oldItem);			
		}
		
		int count = recentItems.size();		
		// The header gets the current seconds, and each row gets one less than the row before it:
		// with now at 1,000,000 and three rows, they get 999,999, 999,998 and 999,997.
		int savedTime = (int) (System.currentTimeMillis() / 1000L);				
		nativeSetRecentDestHeader(count, savedTime );
		
		for( int i =0 ; i< count ; i++){
			savedTime--;
			RecentDestItem destItem = recentItems.get(i);
			if(TextUtils.isEmpty(destItem.Address)) {
				// Blank addresses become a single space before writing.
				destItem.Address = " ";
			}
			// Converts the stored milliseconds back to hundredths, the unit addRecentDestination
			// writes.
			long unitTime = destItem.UseTimeMiliSecond/10;
			LonLat fromLonLat = (LonLat)destItem.GuideLocation;
			LonLat toLonLat = (LonLat)destItem.location;
			if( !TextUtils.isEmpty(destItem.BranchName)){
				nativeSetRecentDestListItem(i, savedTime, String.format("%s(%s)", destItem.Name, destItem.BranchName), destItem.Address, destItem.POIId, fromLonLat.Lon, fromLonLat.Lat, toLonLat.Lon, toLonLat.Lat, unitTime);						
			} else {
				nativeSetRecentDestListItem(i, savedTime, destItem.Name, destItem.Address, destItem.POIId, fromLonLat.Lon, fromLonLat.Lat, toLonLat.Lon, toLonLat.Lat, unitTime);
			}
		}
		
		// Called after every row is set; the cache is then dropped so the next read reloads.
		nativeSetRecentDestList();
		recentDestCache = null;
		
		return true;
	}
	
	@Override
	public boolean setHomeItem(FavoriteItem item) {
		if(item == null) return false;
		
		// Overwrites the caller's type, then reuses addFavoriteItem for the duplicate check and
		// the native write.
		item.FavoriteType  = 1;
		return addFavoriteItem(item);
	}

	@Override
	public boolean setOfficeItem(FavoriteItem item) {
		if(item == null) return false;
		
		item.FavoriteType  = 2;
		return addFavoriteItem(item);
	}
	
	@Override
	public ArrayList<FavoriteItem> getFavoriteItems(boolean getHomeOffices , int offset, int count, int orderBy) {
		long startTime= System.currentTimeMillis();  
		
		ArrayList itemList = new ArrayList();
		FavoriteItem item;
		String[] Longform;
		int locInfo[] = new int[6];
		long regTime[]= new long[1];
		synchronized (lock) {
			// The count is read before the cache check, even when the cached list is used.
			int nFavoriteListCount = getFavoriteItemCount();
			if(favoriteCache == null) {
				favoriteCache = new ArrayList();
				// Row reads are enclosed between the begin and end native calls.
				nativeGetFavoriteListBegin();
				for (int nIndex = 0; nIndex < nFavoriteListCount; nIndex++) {
					item = new FavoriteItem();
					Longform = nativeGetFavoriteItem(nIndex, locInfo, regTime);

					item.FavoriteId = locInfo[0];
					item.Name = Longform[0].toString();
					item.Address = Longform[1].toString();
					item.POIId = locInfo[1];
					item.GuideLocation = new LonLat(locInfo[2], locInfo[3]);
					item.location = new LonLat(locInfo[4], locInfo[5]);
					// FavoriteId is read as seconds: id 1,700,000,000 gives 1,700,000,000,000 ms.
					// If that is more than 100,000,000,000 ms from now, the id is instead
					// multiplied by 10 and added to 1,520,000,000,000, so id 5 gives
					// 1,520,000,000,050.
					item.SavedTimeMilli = item.FavoriteId*1000L;
					if(Math.abs(startTime - item.SavedTimeMilli) > 100000000000L) {
						item.SavedTimeMilli = (item.FavoriteId* 10L) + 1520000000000L;
					}
					item.UseTimeMilli = (regTime[0] * 10L);
					// Empty or single-space addresses are replaced by the map controller's address
					// for the stored location.
					if(item.Address == null || item.Address.equals("") ||  item.Address.equals(" ")){
						if(mapController==null){
							mapController = OBNManager.getInstance().getMapController(mServiceId);
						}
						item.Address = mapController.getAddress(item.location);	
					}

					try {
						item.separateNameIntoNameAndBranchName();
					} catch (Exception e) {
						e.printStackTrace();
					}

					// The same filter as the recent list: an empty name or address or an invalid
					// guide location keeps the row out of the cache.
					if(!TextUtils.isEmpty(item.Name) && !TextUtils.isEmpty(item.Address) && mUtilController.checkValidLocation(item.GuideLocation)){
						favoriteCache.add(item);
					}
				}
				nativeGetFavoriteListEnd();
				
			}

			// The cut is taken before sorting, so only the first count rows in load order are
			// sorted.
			int size = Math.min(favoriteCache.size(), count);
			for(int i = 0; i < size; i++) {
				itemList.add(favoriteCache.get(i));
			}
			
			try {
				// 1 sorts by name ascending, 2 by use time and 0 by saved time; any other value
				// keeps load order.
				if(orderBy == 1) {
					Collections.sort(itemList, FavoriteItem.ComparatorAscByName);
				} else if(orderBy == 2) {
					Collections.sort(itemList, FavoriteItem.CompartorByUsedTime);
				} else if(orderBy == 0) {
					Collections.sort(itemList, FavoriteItem.ComparatorBySavedTime);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}			
			
			
			// When requested, home and office always take positions 0 and 1 ahead of the sorted
			// rows, even when their slots are empty.
			if(getHomeOffices) {
				if(homeOfficeItems == null) {
					homeOfficeItems = new ArrayList();
					// Loaded once and reused until a home or office write sets homeOfficeItems to
					// null.
					FavoriteItem homeItem = getHomeItem();
					FavoriteItem officeItem= getOfficeItem();

					homeOfficeItems.add(homeItem);
					homeOfficeItems.add(officeItem);
				}
				itemList.addAll(0, homeOfficeItems);
			}
			
			long endTime= System.currentTimeMillis(); 
			for(Iterator itif = itemList.iterator(); itif.hasNext();){
				FavoriteItem de = (FavoriteItem)itif.next();
			}
		}
		return itemList;
	}
	
	@Override
	public ArrayList<FavoriteItem> getFavoriteItems(boolean getHomeOffices , int offset, int count) {
		// The three-argument form defaults to order 1, by name.
		return getFavoriteItems(getHomeOffices , offset, count , 1);
	}
	
	@Override
	public FavoriteItem getOfficeItem() {
		FavoriteItem officeItem = new FavoriteItem();
		officeItem.FavoriteType = 2;
		String Longform;
		int locInfo[] = new int[6];
		long regTime[]= new long[1];
		
		// This default name is kept only when there is no settings controller; otherwise the
		// setting value replaces it.
		officeItem.Name = "회사";
		if (mSettingController != null) {
			officeItem.Name = (String)mSettingController.getValue("SETTING_FAVORITE_OFFICE_NAME");
		}		
		// Returns the address and fills locInfo: index 0 id, 1 POI id, 2 and 3 guide lon/lat, 4
		// and 5 location lon/lat.
		Longform = nativeGetMyCompanyItem(locInfo, regTime);
		officeItem.Address = Longform;
		officeItem.FavoriteId = locInfo[0];
		officeItem.POIId = locInfo[1];
		officeItem.GuideLocation = new LonLat(locInfo[2], locInfo[3]);
		officeItem.location = new LonLat(locInfo[4],  locInfo[5]);
		// Same saved-time rule as the favorite rows in getFavoriteItems.
		officeItem.SavedTimeMilli = officeItem.FavoriteId*1000L;
		if(Math.abs(System.currentTimeMillis() - officeItem.SavedTimeMilli) > 100000000000L) {
			officeItem.SavedTimeMilli = (officeItem.FavoriteId* 10L) + 1520000000000L;
		}
		officeItem.UseTimeMilli = (regTime[0]*10);
		
		return officeItem;
	}
	
	@Override
	public FavoriteItem getHomeItem() {
		FavoriteItem homeItem = new FavoriteItem();
		homeItem.FavoriteType = 1;
		String Longform;
		int locInfo[] = new int[6];
		long regTime[]= new long[1];
		
		// This default name is kept only when there is no settings controller; otherwise the
		// setting value replaces it.
		homeItem.Name = "우리집";
		if (mSettingController != null) {
			homeItem.Name = (String)mSettingController.getValue("SETTING_FAVORITE_HOME_NAME");
		}
		Longform = nativeGetMyHomeItem(locInfo, regTime);
		homeItem.Address = Longform;
		homeItem.FavoriteId = locInfo[0];
		homeItem.POIId = locInfo[1];
		homeItem.GuideLocation = new LonLat(locInfo[2], locInfo[3]);
		homeItem.location = new LonLat(locInfo[4],  locInfo[5]);
		// Same saved-time rule as the favorite rows in getFavoriteItems.
		homeItem.SavedTimeMilli = homeItem.FavoriteId*1000L;
		if(Math.abs(System.currentTimeMillis() - homeItem.SavedTimeMilli) > 100000000000L) {
			homeItem.SavedTimeMilli = (homeItem.FavoriteId* 10L) + 1520000000000L;
		}
		homeItem.UseTimeMilli = (regTime[0]*10);
		
		return homeItem;
	}	

	/**
	 * Native bindings: coordinates go as integer lon/lat pairs, guide point first and location
	 * second, and the writers here pass nSec in hundredths of a second.
	 */
	private static native void nativeAddFavoriteListItem(int nUniqId,
			String aStrName, String aStrAddr, int nPoiId, int nLon, int nLat,
			int nLon2, int nLat2, long nSec);

	private static native void nativeAddRecentDestListItem(int nUniqId,
			String aStrName, String aStrAddr, int nPoiId, int nLon, int nLat,
			int nLon2, int nLat2, long nSec);

	private static native void nativeSetRecentDestList();

	/**
	 * Called before rows are rewritten by index, with the row count and the current seconds value.
	 */
	private static native void nativeSetRecentDestHeader(int nListMax,
			int nListPos);

	private static native void nativeSetRecentDestListItem(int nIndex,
			int nUniqId, String aStrName, String aStrAddr, int nPoiId, int nLon,
			int nLat, int nLon2, int nLat2, long nSec);

	private static native void nativeGetFavoriteListBegin();

	private static native void nativeGetFavoriteListEnd();

	private static native int nativeGetFavoriteListCount();

	private static native String[] nativeGetFavoriteItem(int num,
			int aLocInfo[], long aRegTime[]);

	private static native int nativeGetRecentDestListCount();

	private static native String[] nativeGetRecentDestItem(int num,
			int aLocInfo[], long aRegTime[]);

	private static native void nativeDeleteFavoriteItem(int num);

	private static native void nativeAddMyHomeItem(int nUniqId, String aStrAddr,
			int nPoiId, int nLon, int nLat, int nLon2, int nLat2, long nSec);

	private static native void nativeAddMyCompanyItem(int nUniqId,
			String aStrAddr, int nPoiId, int nLon, int nLat, int nLon2,
			int nLat2, long nSec);

	private static native String nativeGetMyHomeItem(int aLocInfo[],
			long aRegTime[]);

	private static native String nativeGetMyCompanyItem(int aLocInfo[],
			long aRegTime[]);

}
