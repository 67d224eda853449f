/*
 * Carries one timed, located record with a type code, integer longitude and latitude, and a
 * trimmed title and description, and passes it between Android components as a Parcelable.
 */
package com.selbetix.obn.common;

import android.os.Parcel;
import android.os.Parcelable;

public class AccidentData implements Parcelable{
	public long StartTime;
	public long EndTime;
	public int Type;
	public int Lon;
	public int Lat;
	public String Title;
	public String Desc;

	AccidentData(long start, long end, int type, int lon, int lat, String title,
			String desc) {
		super();
		this.StartTime = start;
		this.EndTime = end;
		this.Type = type;
		this.Lon = lon;
		this.Lat = lat;
		this.Title = title;
		this.Desc = desc;
		// Title and Desc are trimmed only in this constructor; null values stay null.
		if (this.Title != null) {
			this.Title = this.Title.trim();
		}
		if (this.Desc != null) {
			this.Desc = this.Desc.trim();
		}
	}
	public Location getLocation()
	{
		// Builds a new LonLat on each call from the stored integers, so changing the returned
		// location does not change this record.
		return new LonLat(this.Lon,this.Lat);
	}
	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel out, int flags) {
		// The write order must match the parcel constructor exactly, because Parcel reads values
		// back by position.
		out.writeLong(this.StartTime);
		out.writeLong(this.EndTime);
		out.writeInt(this.Type);
		out.writeInt(this.Lon);
		out.writeInt(this.Lat);
		out.writeString(this.Title);
		out.writeString(this.Desc);
	}
	public static final Parcelable.Creator<AccidentData> CREATOR = new Parcelable.Creator<AccidentData>() {
		public AccidentData createFromParcel(Parcel in) {
			return new AccidentData(in);
		}

		public AccidentData[] newArray(int size) {
			return new AccidentData[size];
		}
	};

	protected AccidentData(Parcel in) {
		this.StartTime = in.readLong();
		this.EndTime = in.readLong();
		this.Type = in.readInt();
		this.Lon = in.readInt();
		this.Lat = in.readInt();
		this.Title = in.readString();
		this.Desc = in.readString();
	}
}
