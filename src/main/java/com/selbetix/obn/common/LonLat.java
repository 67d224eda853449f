/*
 * Holds a longitude and latitude pair as two integers, with value equality, a "(lon, lat)" string
 * form and Parcel support.
 */
package com.selbetix.obn.common;

import android.os.Parcel;
import android.os.Parcelable;

public class LonLat extends Location {
	public int Lon;
	public int Lat;
	
	public LonLat(int lon, int lat) {
		this.Lon = lon;
		this.Lat = lat;
	}
	
	@Override
	public Location cloneLocation() {
		return new LonLat(this.Lon, this.Lat);
	}
	
	@Override
	public boolean equalLocation(Location location) {
		// Matches only another LonLat whose Lon and Lat are both equal, so null or another subtype
		// gives false.
		if (location != null && location instanceof LonLat) {
			LonLat lonLat = (LonLat) location;
			if (lonLat.Lon == this.Lon && lonLat.Lat == this.Lat) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public String getDescription() {
		// Location.getLocation checks for this tag before reading a LonLat back from a Parcel.
		return "LonLat";
	}
	
	public String toString() {
		// For example, Lon 5 and Lat 7 give "(5, 7)".
		return "(" + Lon + ", " + Lat + ")";
	}
	
	public static final Parcelable.Creator<LonLat> CREATOR = new Parcelable.Creator<LonLat>() {
		public LonLat createFromParcel(Parcel in) {
			return new LonLat(in);
		}

		public LonLat[] newArray(int size) {
			return new LonLat[size];
		}
	};
	
	public int describeContents() {
		return 0;
	}
	
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(this.Lon);
		out.writeInt(this.Lat);
	}
	
	/**
	 * Reads Lon then Lat, the order writeToParcel uses.
	 */
	public LonLat(Parcel in) {
		this.Lon = in.readInt();
		this.Lat = in.readInt();
	}
}
