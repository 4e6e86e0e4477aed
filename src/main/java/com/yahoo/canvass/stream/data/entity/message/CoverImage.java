/*
 * Holds the URL of a cover image, which Gson fills from the JSON key "url", and passes it between
 * Android components as a Parcelable.
 */
package com.yahoo.canvass.stream.data.entity.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Cover image, referenced by its URL.
 */
public class CoverImage implements Parcelable {

    @SerializedName("url")
    private String url;

    public CoverImage() {

    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(url);
    }

    /**
     * Reads back the single string that writeToParcel writes, so a null url round-trips as null.
     */
    protected CoverImage(Parcel parcel) {
        url = parcel.readString();
    }

    /**
     * Android uses this to rebuild single instances and arrays from a parcel.
     */
    public static final Parcelable.Creator<CoverImage> CREATOR = new Parcelable.Creator<CoverImage>() {
        @Override
        public CoverImage createFromParcel(Parcel parcel) {
            return new CoverImage(parcel);
        }

        @Override
        public CoverImage[] newArray(int size) {
            return new CoverImage[size];
        }
    };
}
