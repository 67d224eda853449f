package com.selbetix.obn.ui.base;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A runtime permission with the reason shown to the user when it is asked for. Parcelable, so that
 * the permission screens can be started with an array of them.
 */
public class PermissionInfo implements Parcelable {
	public String permission;
	public String reason;

	public PermissionInfo(String permission, String reason) {
		this.permission = permission;
		this.reason = reason;
	}

	protected PermissionInfo(Parcel in) {
		permission = in.readString();
		reason = in.readString();
	}

	public static final Parcelable.Creator<PermissionInfo> CREATOR = new Parcelable.Creator<PermissionInfo>() {
		public PermissionInfo createFromParcel(Parcel in) {
			return new PermissionInfo(in);
		}

		public PermissionInfo[] newArray(int size) {
			return new PermissionInfo[size];
		}
	};

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel out, int flags) {
		out.writeString(permission);
		out.writeString(reason);
	}
}
