/*
 * Makes Id3MessageCue parcelable by writing every property to an Android Parcel and rebuilding a
 * cue from one through CREATOR. Each nullable property is preceded by an int marker, 1 for null
 * and 0 for a value that follows, and the reader checks the marker before reading the value, so
 * writes and reads must stay in the same order. JsonObject content goes through one shared
 * JsonObjectTypeAdapter.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.data.text;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.dratemex.mobile.client.android.mediaitemprovider.data.autoparcel.JsonObjectTypeAdapter;

final class AutoValue_Id3MessageCue extends $AutoValue_Id3MessageCue {

    private static final JsonObjectTypeAdapter JSON_OBJECT_TYPE_ADAPTER
            = new JsonObjectTypeAdapter();

    AutoValue_Id3MessageCue(
            @Nullable String type,
            String underlyingType,
            long startTimeMS,
            long rawStartTimeMS,
            long durationMS,
            int cueIndex,
            @Nullable JsonObject parsedContent,
            @Nullable byte[] rawData) {
        super(
                type,
                underlyingType,
                startTimeMS,
                rawStartTimeMS,
                durationMS,
                cueIndex,
                parsedContent,
                rawData);
    }

    static JsonObjectTypeAdapter getJsonObjectTypeAdapter() {
        return JSON_OBJECT_TYPE_ADAPTER;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        if (getType() == null) {
            out.writeInt(1);
        } else {
            out.writeInt(0);
            out.writeString(getType());
        }
        // No null marker here because the constructor never lets underlyingType be null.
        out.writeString(getUnderlyingType());
        out.writeLong(getStartTimeMS());
        out.writeLong(getRawStartTimeMS());
        out.writeLong(getDurationMS());
        out.writeInt(getCueIndex());
        if (getParsedContent() == null) {
            out.writeInt(1);
        } else {
            out.writeInt(0);
            JSON_OBJECT_TYPE_ADAPTER.toParcel(getParsedContent(), out);
        }
        if (getRawData() == null) {
            out.writeInt(1);
        } else {
            out.writeInt(0);
            out.writeByteArray(getRawData());
        }
    }

    @Override
    public int describeContents() {
        // 0 because no property is a file descriptor.
        return 0;
    }

    public static final Parcelable.Creator<AutoValue_Id3MessageCue> CREATOR
        = new Parcelable.Creator<AutoValue_Id3MessageCue>() {
        @Override
        public AutoValue_Id3MessageCue createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the reads happen in exactly the order
            // writeToParcel wrote them, each marker read just before deciding whether its value
            // follows.
            return new AutoValue_Id3MessageCue(
                in.readInt() == 0 ? in.readString() : null,
                in.readString(),
                in.readLong(),
                in.readLong(),
                in.readLong(),
                in.readInt(),
                in.readInt() == 0 ? AutoValue_Id3MessageCue.getJsonObjectTypeAdapter().fromParcel(in) : null,
                in.readInt() == 0 ? in.createByteArray() : null);
        }
        @Override
        public AutoValue_Id3MessageCue[] newArray(int size) {
            return new AutoValue_Id3MessageCue[size];
        }
    };
}
