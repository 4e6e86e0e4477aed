/*
 * Holds a url with the text to show for it. Gson fills it through the SerializedName keys, and the
 * Parcelable form lets it travel between Android components.
 */
package com.yahoo.canvass.stream.data.entity.message;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;

public class ContextInfo implements Parcelable {

    @SerializedName("url")
    private String url;

    @SerializedName("displayText")
    private String displayText;

    /**
     * Gson creates instances through this no-argument constructor, so fields missing from the JSON
     * stay null.
     */
    public ContextInfo() {
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDisplayText() {
        return displayText;
    }

    public void setDisplayText(String displayText) {
        this.displayText = displayText;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Writes url before displayText. The Parcel constructor reads in the same order, so any
        // new field must go at the same place on both sides, or every later read shifts.
        parcel.writeString(url);
        parcel.writeString(displayText);
    }

    protected ContextInfo(Parcel parcel) {
        url = parcel.readString();
        displayText = parcel.readString();
    }

    public static final Parcelable.Creator<ContextInfo> CREATOR = new Parcelable.Creator<ContextInfo>() {
        @Override
        public ContextInfo createFromParcel(Parcel parcel) {
            return new ContextInfo(parcel);
        }

        @Override
        public ContextInfo[] newArray(int size) {
            return new ContextInfo[size];
        }
    };
}
