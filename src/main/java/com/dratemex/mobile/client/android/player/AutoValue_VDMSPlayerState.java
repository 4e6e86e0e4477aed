/*
 * Flattens a player state (position, duration, window index, paused flag, telemetry decorator, id
 * and media items) into an Android Parcel and rebuilds it from one. writeToParcel writes the
 * values in sequence, and CREATOR reads them back in that sequence and passes them to the
 * constructor, which hands them to the superclass.
 */
package com.dratemex.mobile.client.android.player;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.analytics.TelemetryEventDecorator;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Parcelable form of the player state. writeToParcel and CREATOR must handle the fields in exactly
 * the same order.
 */
@SuppressWarnings("rawtypes")
final class AutoValue_VDMSPlayerState extends $AutoValue_VDMSPlayerState {

    AutoValue_VDMSPlayerState(
            long position,
            long duration,
            int windowIndex,
            boolean paused,
            @Nullable TelemetryEventDecorator telemetryEventDecorator,
            String id,
            @Nullable List<MediaItem> mediaItems) {
        super(
                position,
                duration,
                windowIndex,
                paused,
                telemetryEventDecorator,
                id,
                mediaItems);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(getPosition());
        out.writeLong(getDuration());
        out.writeInt(getWindowIndex());
        // The paused flag travels as an int, 1 for paused and 0 otherwise; the reader treats only
        // 1 as paused.
        out.writeInt(isPaused() ? 1 : 0);
        // Each nullable field is preceded by a marker int: 1 means null and nothing follows, 0
        // means the value follows.
        if (getTelemetryEventDecorator() == null) {
            out.writeInt(1);
        } else {
            out.writeInt(0);
            out.writeParcelable(getTelemetryEventDecorator(), flags);
        }
        out.writeString(getId());
        if (getMediaItems() == null) {
            out.writeInt(1);
        } else {
            out.writeInt(0);
            out.writeList(getMediaItems());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @SuppressWarnings("unchecked")
    private static List<MediaItem> readMediaItems(Parcel in) {
        List<MediaItem> mediaItems = new ArrayList<>();
        // The MediaItem class loader lets the parcel find the list's item classes; an empty list
        // that was written comes back as an empty list, not null.
        in.readList(mediaItems, MediaItem.class.getClassLoader());
        return mediaItems;
    }

    public static final Parcelable.Creator<AutoValue_VDMSPlayerState> CREATOR
        = new Parcelable.Creator<AutoValue_VDMSPlayerState>() {
        @Override
        public AutoValue_VDMSPlayerState createFromParcel(Parcel in) {
            // Java evaluates these arguments left to right, so each read takes from the parcel in
            // the order writeToParcel wrote, and each marker int is read just before the value it
            // guards.
            return new AutoValue_VDMSPlayerState(
                in.readLong(),
                in.readLong(),
                in.readInt(),
                in.readInt() == 1,
                in.readInt() == 0 ? (TelemetryEventDecorator) in.readParcelable(TelemetryEventDecorator.class.getClassLoader()) : null,
                in.readString(),
                in.readInt() == 0 ? readMediaItems(in) : null);
        }
        @Override
        public AutoValue_VDMSPlayerState[] newArray(int size) {
            return new AutoValue_VDMSPlayerState[size];
        }
    };
}
