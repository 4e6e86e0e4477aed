/*
 * Pairs a media item with a live in-stream break item of any kind and makes the pair parcelable.
 * Its only constructor reads from a Parcel, so instances come from unparcelling through CREATOR.
 * asMediaItemAndHlsLiveInStreamBreakItem builds the HLS-specific pair when the break item is an
 * HLS one.
 */
package com.dratemex.mobile.client.android.player.cue;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.InternalApi;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.liveinstream.HlsLiveInStreamBreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.liveinstream.LiveInStreamBreakItem;

@InternalApi
public class MediaItemAndLiveInStreamBreakItem implements IMediaItemAndLiveInStreamBreakItem {

    /**
     * Rebuilds instances through the Parcel constructor, the only way this class is constructed.
     */
    public static final Parcelable.Creator<MediaItemAndLiveInStreamBreakItem> CREATOR
            = new Parcelable.Creator<MediaItemAndLiveInStreamBreakItem>() {
        public MediaItemAndLiveInStreamBreakItem createFromParcel(Parcel in) {
            return new MediaItemAndLiveInStreamBreakItem(in);
        }

        public MediaItemAndLiveInStreamBreakItem[] newArray(int size) {
            return new MediaItemAndLiveInStreamBreakItem[size];
        }
    };

    @NonNull
    @Override
    public LiveInStreamBreakItem getLiveInStreamBreakItem() {
        return this.liveInStreamBreakItem;
    }

    @NonNull
    @Override
    public MediaItem<?, ?, ?, ?, ?, ?> getMediaItem() {
        return this.mediaItem;
    }

    private final MediaItem mediaItem;
    private final LiveInStreamBreakItem liveInStreamBreakItem;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes IMediaItemAndLiveInStreamBreakItem to Parcel container. Part of the Parcelable
     * implementation.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Media item first, break item second; the Parcel constructor reads in exactly this order.
        dest.writeParcelable(this.mediaItem, flags);
        dest.writeParcelable(this.liveInStreamBreakItem, flags);
    }

    public MediaItemAndLiveInStreamBreakItem(Parcel source) {
        this.mediaItem = source.readParcelable(MediaItem.class.getClassLoader());
        // Uses the LiveInStreamBreakItem class loader, so a parcelled HlsLiveInStreamBreakItem
        // comes back as that concrete type and can pass the check below.
        this.liveInStreamBreakItem = source.readParcelable(LiveInStreamBreakItem.class.getClassLoader());
    }

    @Nullable
    @Override
    public MediaItemAndHlsLiveInStreamBreakItem asMediaItemAndHlsLiveInStreamBreakItem() {
        // Each call builds a new HLS pair that shares the same media item and break item objects;
        // any other break item type yields null.
        if (this.liveInStreamBreakItem instanceof HlsLiveInStreamBreakItem) {
            return new MediaItemAndHlsLiveInStreamBreakItem(mediaItem, (HlsLiveInStreamBreakItem) liveInStreamBreakItem);
        } else {
            return null;
        }
    }
}
