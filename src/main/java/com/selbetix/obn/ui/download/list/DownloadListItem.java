/*
 * A Parcelable row model for the download list: a type code taken from the constants below, a
 * subtype and optional label strings. writeToParcel and the private Parcel constructor handle the
 * fields in the same order, so an item read back from a Parcel matches the one written.
 */
package com.selbetix.obn.ui.download.list;

import android.os.Parcel;
import android.os.Parcelable;

public class DownloadListItem implements Parcelable {

    public static final int FOOTER_ITEM = 103;

    public static final int DOWNLOAD_ITEM = 100;
    public static final int GROUP_ITEM = 101;
    public static final int ADD_ON_MENU_ITEM = 102;
    public static final int SECTION_ITEM = 104;

    /**
     * writeToParcel unboxes both Integers, so they must be non-null whenever the item is parceled.
     */
    Integer itemType;
    Integer itemSubType;
    String labels[];

    public static Creator<DownloadListItem> CREATOR = new Creator() {
        @Override
        public DownloadListItem createFromParcel(Parcel source) {
            return new DownloadListItem(source);
        }

        @Override
        public DownloadListItem[] newArray(int size) {
            return new DownloadListItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor: type, then subtype, then labels.
        dest.writeInt(itemType);
        dest.writeInt(itemSubType);
        dest.writeStringArray(labels);
    }

    public DownloadListItem(Integer itemType, Integer itemSubType) {
        this.itemType = itemType;
        this.itemSubType = itemSubType;
        this.labels = null;
    }

    public DownloadListItem(Integer itemType, String[] labels) {
        super();
        this.itemType = itemType;
        this.itemSubType = 0;
        // The array is cloned, so later changes to the caller's array do not reach this item;
        // labelled items always get subtype 0.
        this.labels = (labels != null) ? labels.clone() : null;
    }

    private DownloadListItem(Parcel source) {
        itemType = source.readInt();
        itemSubType = source.readInt();
        // createStringArray gives null back when null was written, so an item without labels stays
        // without labels after the round trip.
        labels = source.createStringArray();
    }
}
