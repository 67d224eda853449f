/*
 * Extends the integer LonLat point with raw double coordinates and fix details such as speed,
 * heading, accuracy, satellite counts and validity. It adds a full copy method and its own
 * Parcelable layout. New instances start at Lon/Lat 0, with IsValid false, IsAGPS true and time 0,
 * until a caller fills them in.
 */
package com.selbetix.obn.common;

import android.os.Parcel;
import android.os.Parcelable;

public class GPSLocation extends LonLat {
	public double RawLongitude; // 원래의 경도
	public double RawLatitude; // 원래의 위도
	public int SpeedKpH;
	public int HeadingDegree;
	public int AccuracyMeter;
	public boolean IsValid;
	public boolean IsAGPS;
	public long TimeMillis;
	public int TotalSatellites;
	public int FixSatellites;
	public int InvalidReason;

	public GPSLocation() {
		super(0, 0);
		this.IsValid = false;
		IsAGPS = true;
		this.TimeMillis = 0l;
	}

	@Override
	public String getDescription() {
		return "GPSLocation";
	}

	@Override
	public Location cloneLocation() {
		GPSLocation copy = new GPSLocation();
		copy.RawLatitude = this.RawLatitude;
		copy.RawLongitude = this.RawLongitude;
		copy.SpeedKpH = this.SpeedKpH;
		copy.HeadingDegree = this.HeadingDegree;
		copy.AccuracyMeter = this.AccuracyMeter;
		copy.IsAGPS = this.IsAGPS;
		copy.IsValid = this.IsValid;
		copy.TimeMillis = this.TimeMillis;
		copy.TotalSatellites = this.TotalSatellites;
		copy.FixSatellites = this.FixSatellites;
		copy.Lon = this.Lon;
		copy.Lat = this.Lat;
		copy.InvalidReason = this.InvalidReason;
		return copy;
	}	

	/**
	 * The doubles go only into the raw fields; Lon and Lat stay 0 and are not derived from them
	 * here.
	 */
	public GPSLocation(double x, double y) {
		super(0, 0);
		this.RawLongitude = x;
		this.RawLatitude = y;
		this.IsValid = false;
		IsAGPS = true;
		this.TimeMillis = 0l;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Lon and Lat are written first because the parcel constructor must read them inside the
		// super call. The parent's writeToParcel is not called, so this list is the whole parcel
		// layout.
		out.writeInt(this.Lon);
		out.writeInt(this.Lat);
		out.writeDouble(this.RawLongitude);
		out.writeDouble(this.RawLatitude);
		out.writeInt(this.SpeedKpH);
		out.writeInt(this.HeadingDegree);
		out.writeInt(this.AccuracyMeter);
		// Booleans are written as 1 or 0 and read back by comparing with 1.
		out.writeInt(this.IsValid?1:0);
		out.writeInt(this.IsAGPS?1:0);
		out.writeLong(this.TimeMillis);
		out.writeInt(this.TotalSatellites);
		out.writeInt(this.FixSatellites);
		out.writeInt(this.InvalidReason);
	}

	public static final Parcelable.Creator<GPSLocation> CREATOR = new Parcelable.Creator<GPSLocation>() {
		public GPSLocation createFromParcel(Parcel in) {
			return new GPSLocation(in);
		}

		public GPSLocation[] newArray(int size) {
			return new GPSLocation[size];
		}
	};

	public GPSLocation(Parcel in) {
		// Java evaluates arguments left to right, so the first int read becomes Lon and the second
		// becomes Lat, matching the write order.
		super(in.readInt(), in.readInt());
		this.RawLongitude = in.readDouble();
		this.RawLatitude = in.readDouble();
		this.SpeedKpH = in.readInt();
		this.HeadingDegree = in.readInt();
		this.AccuracyMeter = in.readInt();
		this.IsValid = (in.readInt()==1);
		this.IsAGPS = (in.readInt()==1);
		this.TimeMillis = in.readLong();
		this.TotalSatellites = in.readInt();
		this.FixSatellites = in.readInt();
		this.InvalidReason = in.readInt();
	}
}
