/*
 * Holds a single label that a message mentions, read from the JSON key label and parceled as one
 * string so it can travel with the other message entities.
 */
package com.yahoo.canvass.stream.data.entity.message;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;

public class Mention implements Parcelable {

    @SerializedName("label")
    private String label;

    public Mention() {
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The only field, so the parcel holds exactly one string. A null label is written as null
        // and reads back as null.
        parcel.writeString(label);
    }

    protected Mention(Parcel parcel) {
        label = parcel.readString();
    }

    public static final Parcelable.Creator<Mention> CREATOR = new Parcelable.Creator<Mention>() {
        @Override
        public Mention createFromParcel(Parcel parcel) {
            return new Mention(parcel);
        }

        @Override
        public Mention[] newArray(int size) {
            return new Mention[size];
        }
    };
}
