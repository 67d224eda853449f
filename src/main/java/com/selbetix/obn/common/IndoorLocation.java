/*
 * Stores an indoor position as the integers X, Y and Floor. It supports copying, value equality
 * and Parcel transfer, and its fields are written and read in the same order: X, Y, then Floor.
 */
package com.selbetix.obn.common;

import android.os.Parcel;
import android.os.Parcelable;

public class IndoorLocation extends Location {
	public int X;
	public int Y;
	public int Floor;
	
	public IndoorLocation(int x, int y, int floor) {
		this.X = x;
		this.Y = y;
		this.Floor = floor;
	}

	@Override
	public Location cloneLocation() {
		return new IndoorLocation(X, Y, Floor);
	}
	
	@Override
	public boolean equalLocation(Location location) {
		// Only another IndoorLocation with all three values equal matches, so null or another
		// Location subtype gives false.
		if (location != null && location instanceof IndoorLocation) {
			IndoorLocation indoorLocation = (IndoorLocation) location;
			if (indoorLocation.X == X && indoorLocation.Y == Y && indoorLocation.Floor == Floor) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public String getDescription() {
		// Location.getLocation picks the class to read by matching this exact string.
		return "IndoorLocation";
	}

	public static final Parcelable.Creator<IndoorLocation> CREATOR = new Parcelable.Creator<IndoorLocation>() {
		public IndoorLocation createFromParcel(Parcel in) {
			return new IndoorLocation(in);
		}

		public IndoorLocation[] newArray(int size) {
			return new IndoorLocation[size];
		}
	};
	
	public int describeContents() {
		return 0;
	}
	
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(X);
		out.writeInt(Y);
		out.writeInt(Floor);
	}
	
	/**
	 * Reads the fields in the order writeToParcel wrote them.
	 */
	public IndoorLocation(Parcel in) {
		this.X = in.readInt();
		this.Y = in.readInt();
		this.Floor = in.readInt();
	}
}
