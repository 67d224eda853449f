/*
 * Holds a point of interest: an id, a name, an optional branch name, an address, a phone number, a
 * class code, and two Location values for the position and the guide position. getNameWithBranch
 * and toString build display text that falls back to the address.
 * separateNameIntoNameAndBranchName moves a trailing parenthesised part of the name into
 * BranchName. Each Location is parcelled as its type tag followed by the object, or as a single
 * null string when absent, and Location.getLocation reads that form back.
 */
package com.selbetix.obn.common;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class POIItem implements Parcelable {
	public int POIId;
	public String Name;
	public Location location;
	public Location GuideLocation;
	public String BranchName;
	public String Address;
	public String Telephone;
	public String ClassCode;
	
	public POIItem() {
		
	}
	
	public String getNameWithBranch() {
		if (!TextUtils.isEmpty(BranchName)) {
			return String.format("%s(%s)", Name, BranchName);
		} else {
			// With no branch, a null, empty or whitespace-only Name is replaced by Address. This
			// changes the field itself, not just the returned value.
			if (TextUtils.isEmpty(Name) || TextUtils.isEmpty(Name.trim())) {
				Name = Address;
			}
			return Name;
		}
	}
	
	public void separateNameIntoNameAndBranchName() {
		if (Name != null) {
			// Only a name ending in ")" with no square brackets is split, at its last parentheses.
			// For example, "Cafe(Main)" gives Name "Cafe" and BranchName "Main", while "A(b)c"
			// stays unchanged.
			if (Name.contains("(") && Name.contains(")") && !Name.contains("[") && !Name.contains("]")) {
				int iStartBranchName = Name.lastIndexOf("(");
				int iFinishBranchName = Name.lastIndexOf(")");
				if (iStartBranchName < iFinishBranchName) {
					if (iFinishBranchName == Name.length() - 1) {
						String branchName = Name.substring(iStartBranchName + 1, iFinishBranchName);
						Name = Name.substring(0, iStartBranchName);
						BranchName = branchName;
					}
				}
			}
		}
	}
	
	@Override
	public String toString() {
		String string = Name;
		if (!TextUtils.isEmpty(this.BranchName)) {
			string += String.format("(%s)", this.BranchName);
		}
		// Unlike getNameWithBranch, this never modifies Name and uses Address only for the
		// returned text.
		if (TextUtils.isEmpty(string)) {
			return Address;
		}
		return string;
	}

	public static final Parcelable.Creator<POIItem> CREATOR = new Parcelable.Creator<POIItem>() {
		public POIItem createFromParcel(Parcel in) {
			return new POIItem(in);
		}

		public POIItem[] newArray(int size) {
			return new POIItem[size];
		}
	};

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(POIId);
		out.writeString(Name);
		if (location != null) {
			out.writeString(location.getDescription());
			out.writeParcelable(location, flags);
		} else
			out.writeString(null);
		if (GuideLocation != null) {
			out.writeString(GuideLocation.getDescription());
			out.writeParcelable(GuideLocation, flags);
		} else
			out.writeString(null);
		out.writeString(BranchName);
		out.writeString(Address);
		out.writeString(Telephone);
		out.writeString(ClassCode);
	}

	/**
	 * Must read the fields in exactly the order writeToParcel writes them, because RecentDestItem
	 * reads its own fields straight after these.
	 */
	public POIItem(Parcel in) {
		POIId = in.readInt();
		Name = in.readString();
		location = Location.getLocation(in);
		GuideLocation = Location.getLocation(in);
		BranchName = in.readString();
		Address = in.readString();
		Telephone = in.readString();
		ClassCode = in.readString();
	}

}
