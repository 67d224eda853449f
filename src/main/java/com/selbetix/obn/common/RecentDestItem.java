/*
 * A POIItem extended with a last-use time in milliseconds and a unique id. It can be built from a
 * bare Location, from another POIItem, or from raw coordinates. compareTo sorts the most recently
 * used items first. Parcel data is the POIItem fields followed by the time and then the id.
 */
package com.selbetix.obn.common;

import android.os.Parcel;
import android.os.Parcelable;

public class RecentDestItem extends POIItem implements Comparable<RecentDestItem> {
	public long UseTimeMiliSecond = 0;
	public String UniqueId;
	
	/**
	 * Uses the same Location object for both the position and the guide position, with id 0 and
	 * the display name as both Name and Address.
	 */
	public static RecentDestItem fromLocation(Location location, String displayName) {
		RecentDestItem item = new RecentDestItem();
		item.location = location;
		item.GuideLocation = location;
		item.POIId = 0;
		item.Address = displayName;
		item.Name = displayName;
		return item;
	}
	
	/**
	 * Copies references, so the new item shares its Location objects with poiItem. The time and id
	 * carry over only when the source is itself a RecentDestItem.
	 */
	public static RecentDestItem fromPOI(POIItem poiItem) {
		RecentDestItem item = new RecentDestItem();
		item.location = poiItem.location;
		item.GuideLocation = poiItem.GuideLocation;
		item.POIId = poiItem.POIId;
		item.Address = poiItem.Address;
		item.Name = poiItem.Name;
		item.BranchName = poiItem.BranchName;
		item.Telephone = poiItem.Telephone;
		if (poiItem instanceof RecentDestItem) {
			RecentDestItem recent = (RecentDestItem) poiItem;
			item.UniqueId = recent.UniqueId;
			item.UseTimeMiliSecond = recent.UseTimeMiliSecond;
		} else if (poiItem instanceof FavoriteItem) {
			
		}
		item.ClassCode = poiItem.ClassCode;
		return item;
	}
	
	public static final Parcelable.Creator<RecentDestItem> CREATOR = new Parcelable.Creator<RecentDestItem>() {
		public RecentDestItem createFromParcel(Parcel in) {
			return new RecentDestItem(in);
		}

		public RecentDestItem[] newArray(int size) {
			return new RecentDestItem[size];
		}
	};

	public void writeToParcel(Parcel out, int flags) {
		super.writeToParcel(out, flags);
		out.writeLong(UseTimeMiliSecond);
		out.writeString(UniqueId);
	}
	
	public int compareTo(RecentDestItem other) {
		// The order of subtraction makes larger times sort first. For example, this at 2000 and
		// other at 5000 give diff 3000 and return 1, which places this after other.
		long diff = other.UseTimeMiliSecond - UseTimeMiliSecond;
		if (diff < 0) {
			return -1;
		} else if (diff == 0) {
			return 0;
		} else {
			return 1;
		}
	}

	public RecentDestItem() {
	}

	/**
	 * Defaults the class code to "0".
	 */
	public RecentDestItem(String Name, String Address, int POIId, int Lon, int Lat, int GLon, int GLat, String uniqueId) {
		this(Name, Address, POIId, Lon, Lat, GLon, GLat, uniqueId, "0");
	}
	
	/**
	 * Defaults the use time to 0.
	 */
	public RecentDestItem(String Name, String Address, int POIId, int Lon, int Lat, int GLon, int GLat, String uniqueId, String classCode) {
		this(Name, Address, POIId, Lon, Lat, GLon, GLat, uniqueId, classCode, 0);
	}
	
	public RecentDestItem(String Name, String Address, int POIId, int Lon, int Lat, int GLon, int GLat, String uniqueId, String classCode, int msUsed) {
		this.Name = Name;
		// The split runs on the incoming name, so "Cafe(Main)" is stored as Name "Cafe" with
		// BranchName "Main".
		this.separateNameIntoNameAndBranchName();
		this.Address = Address;
		this.POIId = POIId;
		LonLat loc = new LonLat(Lon, Lat);
		LonLat guideLoc = new LonLat(GLon, GLat);
		this.location = loc;
		this.GuideLocation = guideLoc;
		UniqueId = uniqueId;
		ClassCode = classCode;
		// msUsed is multiplied by 1000, so 1500 becomes 1,500,000. The long literal keeps large
		// products from overflowing int.
		UseTimeMiliSecond = msUsed * 1000L;
	}

	/**
	 * Reads the POIItem fields first, then the two fields that writeToParcel appends.
	 */
	public RecentDestItem(Parcel in) {
		super(in);
		this.UseTimeMiliSecond = in.readLong();
		this.UniqueId = in.readString();
	}

}
