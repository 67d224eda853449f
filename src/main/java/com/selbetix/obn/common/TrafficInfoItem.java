/*
 * Holds one traffic information entry: a name and summary id, a summary count, a menu code, and an
 * optional detour with its own name and summary id. Each constructor sets every field, giving
 * defaults to those it does not take. Parcel data covers every field except Type, so an item read
 * from a Parcel always has Type 0.
 */
package com.selbetix.obn.common;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class TrafficInfoItem  implements Parcelable{
	public int Type;
	public String Name;
	public int SummaryID;
	public int SummaryCount;
	public int MenuCode;
	public String DetourName;
	public boolean DetourExist;
	public int DetourSummaryID;
	public TrafficInfoItem() {
		this.Type = 0;
		this.Name = "";
		this.SummaryID = 0;
		this.SummaryCount = 0;
		this.MenuCode = 0;
		this.DetourName = "";
		this.DetourExist = false;
		this.DetourSummaryID = 0;
	}
	
	public static final Parcelable.Creator<TrafficInfoItem> CREATOR = new Parcelable.Creator<TrafficInfoItem>() {
		public TrafficInfoItem createFromParcel(Parcel in) {
			return new TrafficInfoItem(in);
		}

		public TrafficInfoItem[] newArray(int size) {
			return new TrafficInfoItem[size];
		}
	};

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel out, int flags) {
		out.writeString(Name);
		out.writeInt(SummaryID);
		out.writeInt(SummaryCount);
		out.writeInt(MenuCode);
		out.writeString(DetourName);
		// The boolean is written as one byte, 1 or 0, and is read back as true for any non-zero
		// byte.
		out.writeByte((byte) (DetourExist ? 1 : 0));
		out.writeInt(DetourSummaryID);
	}

	public TrafficInfoItem(Parcel in) {
		// Defaults are set first and then overwritten by the values read, in writeToParcel's
		// order. Type is never written, so it stays 0.
		Type = 0;
		Name = "";
		SummaryID = 0;
		SummaryCount = 0;
		MenuCode = 0;
		DetourName = "";
		DetourExist = false;
		DetourSummaryID = 0;
		Name = in.readString();
		SummaryID = in.readInt();
		SummaryCount = in.readInt();
		MenuCode = in.readInt();
		DetourName = in.readString();
		DetourExist = in.readByte() != 0;
		DetourSummaryID = in.readInt();
	}
	/**
	 * Leaves SummaryCount at 0, MenuCode at 0 and no detour.
	 */
	public TrafficInfoItem(String name, int summaryID) {
		this.Type = 0;
		this.SummaryCount = 0;
		this.MenuCode = 0;
		this.DetourName = "";
		this.DetourExist = false;
		this.DetourSummaryID = 0;
		this.Name = name;
		this.SummaryID = summaryID;
	}
	
	/**
	 * Same as the two-argument form, but it also sets SummaryCount.
	 */
	public TrafficInfoItem(String name, int summaryID, int summaryCount) {
		this.Type = 0;
		this.MenuCode = 0;
		this.DetourName = "";
		this.DetourExist = false;
		this.DetourSummaryID = 0;
		this.Name = name;
		this.SummaryID = summaryID;
		this.SummaryCount = summaryCount;
	}
	
	public TrafficInfoItem(String name, int nSummaryID, int nMenuCode, String detourName, int nDetourSummaryID) {
		this.Type = 0;
		this.SummaryCount = 0;
		this.DetourName = "";
		this.DetourExist = false;
		this.DetourSummaryID = 0;
		this.Name = name;
		this.SummaryID = nSummaryID;
		this.MenuCode = nMenuCode;
		// A detour is recorded only with a non-empty name and a non-zero id. For example, a name
		// "Detour" with id 0 leaves DetourExist false and DetourName empty.
		if (!TextUtils.isEmpty(detourName) && (nDetourSummaryID != 0)) {
			this.DetourExist = true;
			this.DetourName = detourName;
			this.DetourSummaryID = nDetourSummaryID;
		} else {
			this.DetourExist = false;
		}
	}
}
