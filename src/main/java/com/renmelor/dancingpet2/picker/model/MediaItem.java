/*
 * Parcelable record of one picked media file, holding its date added, title, path and selected
 * flag so it can be passed between Android components. Only the path is read back through a
 * getter.
 */
package com.renmelor.dancingpet2.picker.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MediaItem implements Parcelable {

    public static final Creator<MediaItem> CREATOR = new Creator<MediaItem>() {
        @Override
        public MediaItem createFromParcel(Parcel in) {
            return new MediaItem(in);
        }

        @Override
        public MediaItem[] newArray(int size) {
            return new MediaItem[size];
        }
    };
    private long dateAdded;
    private String title;
    private String path;
    private boolean selected;

    public MediaItem(long dateAdded, String title, String path, boolean selected) {
        this.dateAdded = dateAdded;
        this.title = title;
        this.path = path;
        this.selected = selected;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: a long, two strings, then
     * selected as a byte where any non-zero value means true.
     */
    protected MediaItem(Parcel in) {
        dateAdded = in.readLong();
        title = in.readString();
        path = in.readString();
        selected = in.readByte() != 0;
    }

    public String getPath() {
        return path;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(dateAdded);
        parcel.writeString(title);
        parcel.writeString(path);
        parcel.writeByte((byte) (selected ? 1 : 0));
    }
}
