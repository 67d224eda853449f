/*
 * Abstract base for position types, each of which clones itself, compares by value and returns a
 * type tag. getLocation reads that tag from a Parcel, then reads the parceled object of the
 * matching class.
 */
package com.selbetix.obn.common;

import android.os.Parcel;
import android.os.Parcelable;

abstract public class Location implements Parcelable {
	
	abstract public Location cloneLocation();
	
	abstract public boolean equalLocation(Location location);
	
	abstract public String getDescription();
	
	static public Location getLocation(Parcel in) {
		Location location = null;
		String description = in.readString();
		// POIItem writes a null tag for an absent location, so nothing else is read for it.
		if (description == null)
			return null;
		if (description.equals("LonLat")) {
			location = in.readParcelable(LonLat.class.getClassLoader());
		} else if (description.equals("IndoorLocation")) {
			location = in.readParcelable(IndoorLocation.class.getClassLoader());
		} else if (description.equals("GPSLocation")) {
			location = in.readParcelable(GPSLocation.class.getClassLoader());
		}
		return location;
	}
}
