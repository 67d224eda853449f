/*
 * Holds a label and a checked flag and lets the pair travel through a Parcel. writeToParcel writes
 * the text and then one byte for the flag. The Parcel constructor reads them back in that same
 * order, so the two must change together.
 */
package com.selbetix.obn.ui.popup;

import android.os.Parcel;
import android.os.Parcelable;

public class PopupCheckItem implements Parcelable {
	public String text;
	public boolean checked;

	public PopupCheckItem(String text, boolean checked) {
		this.text = text;
		this.checked = checked;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(text);
		dest.writeByte((byte) (checked ? 1 : 0));
	}

	public PopupCheckItem(Parcel in) {
		text = in.readString();
		// Any nonzero byte reads back as checked, matching the 1 written for true.
		checked = in.readByte() != 0;
	}

	public static final Parcelable.Creator<PopupCheckItem> CREATOR = new Parcelable.Creator<PopupCheckItem>() {

		@Override
		public PopupCheckItem createFromParcel(Parcel source) {
			return new PopupCheckItem(source);
		}

		@Override
		public PopupCheckItem[] newArray(int size) {
			return new PopupCheckItem[size];
		}
	};

}
