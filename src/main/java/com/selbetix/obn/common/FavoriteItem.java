/*
 * Extends a point-of-interest record with favorite data: a kind (normal, home or office), ids,
 * saved and last-used times in milliseconds, and group ids. Constructors build it from
 * coordinates, from a location, from another POI record or from a parcel, converting times given
 * in seconds to milliseconds. writeToParcel writes the parent's fields first and then its own, and
 * the parcel constructor reads them back in the same order. Three comparators order lists by
 * newest saved time, newest use time or name.
 */
package com.selbetix.obn.common;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Comparator;

public class FavoriteItem extends POIItem {
	
	
	public int FavoriteType = 0;
	public static final int FAVORITE_TYPE_NORMAL = 0;
	public static final int FAVORITE_TYPE_HOME = 1;
	public static final int FAVORITE_TYPE_OFFICE = 2;


	/** FavoriteId. 즐겨찾기 ID */
	public int FavoriteId;
	public String UniqueId;
	/**
	 * SavedTime. 즐겨찾기로 저장한 시간(단위:밀리세컨드)
	 */
	public long SavedTimeMilli;
	/** UseTime. 사용한 시간(단위:밀리세컨드) */
	public long UseTimeMilli;
	/** 즐겨찾기가 포함된 그룹리스트 */
	public ArrayList<String> GroupIDList;
	
	public FavoriteItem(){
		FavoriteType = FAVORITE_TYPE_NORMAL;
	}

	/**
	 * Delegates with class code "0" and zero times.
	 */
	public FavoriteItem(int FavoriteType, String Address, int Lon, int Lat, int LevelLon, int LevelLat){
		this(FavoriteType, Address, Lon, Lat, LevelLon, LevelLat, "0");
	}

	public FavoriteItem(int FavoriteType, String Address, int Lon, int Lat, int LevelLon, int LevelLat, String ClassCode){
		this(FavoriteType, Address, Lon, Lat, LevelLon, LevelLat, ClassCode, 0, 0);
	}

	/**
	 * @param savedTime 저장된 시간 (단위: 초)
	 * @param useTime 사용된 시간 (단위: 초)
	 */
	public FavoriteItem(int FavoriteType, String Address, int Lon, int Lat, int LevelLon, int LevelLat, String ClassCode, int savedTime, int useTime){
		this.FavoriteType = FAVORITE_TYPE_NORMAL;
		// Home and office kinds get a fixed display name; the normal kind leaves Name unset.
		if (FavoriteType == FAVORITE_TYPE_HOME) {
			this.Name = "우리집";
		} else if (FavoriteType == FAVORITE_TYPE_OFFICE) {
			this.Name = "회사";
		}
		this.FavoriteType = FavoriteType;
		this.Address = Address;

		LonLat location = new LonLat(Lon, Lat);
		LonLat guideLocation = new LonLat(LevelLon, LevelLat);
		this.location = location;
		this.GuideLocation = guideLocation;
		this.ClassCode = ClassCode;
		// Casting to long before multiplying avoids int overflow: a savedTime of 1,700,000,000 s
		// becomes 1,700,000,000,000 ms, which an int product could not hold.
		this.SavedTimeMilli = (long)savedTime * 1000l;
		this.UseTimeMilli = (long)useTime * 1000l;
	}

	public static FavoriteItem fromLocation(Location location, String name, String address) {
		FavoriteItem item = new FavoriteItem();
		item.location = location;
		item.POIId = 0;
		// The guide location is the same object as the location, not a copy.
		item.GuideLocation = item.location;
		item.Address = address;
		item.Name = name;
		// Both times are set to the current wall-clock time in milliseconds.
		item.SavedTimeMilli = item.UseTimeMilli = System.currentTimeMillis();
		return item;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Parent fields go first, because the parcel constructor calls super(in) before reading
		// these, so both sides must keep this order.
		super.writeToParcel(out, flags);
		out.writeInt(this.FavoriteType);
		out.writeInt(this.FavoriteId);
		out.writeLong(this.SavedTimeMilli);
		out.writeLong(this.UseTimeMilli);
		out.writeString(this.UniqueId);
		out.writeStringList(this.GroupIDList);
	}

	public static final Parcelable.Creator<FavoriteItem> CREATOR = new Parcelable.Creator<FavoriteItem>() {
		public FavoriteItem createFromParcel(Parcel in) {
			return new FavoriteItem(in);
		}

		public FavoriteItem[] newArray(int size) {
			return new FavoriteItem[size];
		}
	};

	public FavoriteItem(String poiName, String address, int poiID, int lon, int lat, int centerLon, int centerLat, String uniqueId, String[] groupIDArr)
	{
		this(poiName, address, poiID, lon, lat, centerLon, centerLat, uniqueId, groupIDArr, "0");
	}

	public FavoriteItem(String name, String address, int poiId, int lon, int lat, int guideLon, int guideLat, String uniqueId, String[] groupIDArr, String classCode) {
		this(name, address, poiId, lon, lat, guideLon, guideLat, uniqueId, groupIDArr, classCode, 0, 0);
	}

	/**
	 * @param savedTime 저장된 시간 (단위: 초)
	 * @param useTime 사용된 시간 (단위: 초)
	 */
	public FavoriteItem(String name, String address, int poiId, int lon, int lat, int guideLon, int guideLat, String uniqueId, String[] groupIDArr, String classCode, int savedTime, int useTime) {
		FavoriteType = FAVORITE_TYPE_NORMAL;

		// A null name becomes an empty string before it is split, so the split step and the name
		// comparator see a non-null value.
		Name = (name == null) ? "" : name;
		separateNameIntoNameAndBranchName();

		Address = address;
		POIId = poiId;

		LonLat location = new LonLat(lon, lat);
		LonLat guideLocation = new LonLat(guideLon, guideLat);
		this.location = location;
		this.GuideLocation = guideLocation;

		UniqueId = uniqueId;

		// The list is always created here, left empty when groupIDArr is null, and otherwise holds
		// the array's entries in order.
		GroupIDList = new ArrayList<String>();
		if (groupIDArr != null) {
			for(String item : groupIDArr) {
				GroupIDList.add(item);
			}
		}
		ClassCode = classCode;
		SavedTimeMilli = (long)savedTime * 1000l;
		UseTimeMilli = (long)useTime * 1000l;
	}

	public FavoriteItem(POIItem item) {
		FavoriteType = FAVORITE_TYPE_NORMAL;
		POIId = item.POIId;
		Name = item.Name;
		// Location objects are shared with the source item, not copied, and UniqueId and
		// GroupIDList stay unset.
		location = item.location;
		GuideLocation = item.GuideLocation;
		BranchName = item.BranchName;
		Address = item.Address;
		Telephone = item.Telephone;
		ClassCode = item.ClassCode;
		SavedTimeMilli = UseTimeMilli = System.currentTimeMillis();
	}
	
	public FavoriteItem(Parcel in) {
		super(in);
		this.FavoriteType = in.readInt();
		this.FavoriteId = in.readInt();
		this.SavedTimeMilli = in.readLong();
		this.UseTimeMilli = in.readLong();
		this.UniqueId = in.readString();
		this.GroupIDList = new ArrayList<String>();
		in.readStringList(this.GroupIDList);
	}
	
	public static final int SORT_BY_TIME = 0;
	public static final int SORT_BY_NAME = 1;
	public static final int SORT_BY_RECENT_USED_TIME = 2;

	public static final Comparator<FavoriteItem> ComparatorBySavedTime = new Comparator<FavoriteItem>() {
		public int compare(FavoriteItem lhs, FavoriteItem rhs) {
			long ltime = lhs.SavedTimeMilli;
			long rtime = rhs.SavedTimeMilli;
			
			// A larger saved time sorts first: 2000 against 1000 returns -1, so the newer item
			// leads.
			if (ltime == rtime)
				return 0;
			else if (ltime > rtime)
				return -1;
			else
				return 1;
		};
	};

	public static final Comparator<FavoriteItem> CompartorByUsedTime = new Comparator<FavoriteItem>() {
		public int compare(FavoriteItem lhs, FavoriteItem rhs) {
			long ltime = lhs.UseTimeMilli;
			long rtime = rhs.UseTimeMilli;

			if (ltime == rtime)
				return 0;
			else if (ltime > rtime)
				return -1;
			else
				return 1;
		};
	};
	
	public static final Comparator<FavoriteItem> ComparatorAscByName = new Comparator<FavoriteItem>() {
		public int compare(FavoriteItem lhs, FavoriteItem rhs) {
			// Case-insensitive ascending order; both items need a non-null Name.
			return lhs.Name.compareToIgnoreCase(rhs.Name);
		};
	};
}
