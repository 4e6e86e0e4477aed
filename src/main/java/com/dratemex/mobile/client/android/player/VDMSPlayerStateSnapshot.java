/*
 * Wraps a VDMSPlayerState so it can be parceled and handed on, exposing its id, items and current
 * item. The list constructor starts a fresh state at the first item, position 0, not paused, with
 * a new random id.
 */
package com.dratemex.mobile.client.android.player;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;

import java.util.List;

/**
 * This class is a snapshot of the {@link VDMSPlayerState} and can
 * be recreated from persisted state.
 */
public class VDMSPlayerStateSnapshot implements Parcelable {
    private VDMSPlayerState state;

    public VDMSPlayerStateSnapshot(List<MediaItem> mediaItems) {
        this(VDMSPlayerState.builder().create(mediaItems));
    }

    /**
     * Returns the id of the state snapshot.
     */
    public String getId() {
        return state.getId();
    }

    public List<MediaItem> getMediaItems() {
        return state.getMediaItems();
    }

    public MediaItem getCurrentMediaItem() {
        return state.getCurrentMediaItem();
    }

    public VDMSPlayerState getVDMSPlayerState() {
        return state;
    }

    public VDMSPlayerStateSnapshot(@NonNull VDMSPlayerState state) {
        this.state = state;
    }

    protected VDMSPlayerStateSnapshot(Parcel in) {
        // Reads the single parcelable written by writeToParcel, using VDMSPlayerState's class
        // loader so the concrete state class can be resolved.
        state = in.readParcelable(VDMSPlayerState.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        // Zero because the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(state, flags);
    }

    /**
     * Android rebuilds snapshots from a Parcel through this static field, which delegates to the
     * protected Parcel constructor.
     */
    public static final Creator<VDMSPlayerStateSnapshot> CREATOR = new Creator<VDMSPlayerStateSnapshot>() {
        @Override
        public VDMSPlayerStateSnapshot createFromParcel(Parcel in) {
            return new VDMSPlayerStateSnapshot(in);
        }

        @Override
        public VDMSPlayerStateSnapshot[] newArray(int size) {
            return new VDMSPlayerStateSnapshot[size];
        }
    };
}
