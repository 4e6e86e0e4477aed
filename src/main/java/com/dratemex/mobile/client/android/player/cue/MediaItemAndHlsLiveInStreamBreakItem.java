/*
 * Pairs a media item with an HLS live in-stream break item and lets the pair travel through a
 * Parcel. Both values are fixed at construction. getLiveInStreamBreakItem and
 * getHlsLiveInStreamBreakItem return the same object under the general and the HLS type.
 * asMediaItemAndHlsLiveInStreamBreakItem returns this instance, so callers holding the interface
 * reach the HLS view without a cast.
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
public class MediaItemAndHlsLiveInStreamBreakItem implements IMediaItemAndLiveInStreamBreakItem {

    /**
     * Rebuilds instances through the Parcel constructor, which must read the fields in the order
     * writeToParcel writes them.
     */
    public static final Parcelable.Creator<MediaItemAndHlsLiveInStreamBreakItem> CREATOR
            = new Parcelable.Creator<MediaItemAndHlsLiveInStreamBreakItem>() {
        public MediaItemAndHlsLiveInStreamBreakItem createFromParcel(Parcel in) {
            return new MediaItemAndHlsLiveInStreamBreakItem(in);
        }

        public MediaItemAndHlsLiveInStreamBreakItem[] newArray(int size) {
            return new MediaItemAndHlsLiveInStreamBreakItem[size];
        }
    };

    public MediaItemAndHlsLiveInStreamBreakItem(MediaItem mediaItem, HlsLiveInStreamBreakItem hlsLiveInStreamBreakItem) {
        this.mediaItem = mediaItem;
        this.hlsLiveInStreamBreakItem = hlsLiveInStreamBreakItem;
    }

    @NonNull
    public HlsLiveInStreamBreakItem getHlsLiveInStreamBreakItem() {
        return this.hlsLiveInStreamBreakItem;
    }

    @NonNull
    @Override
    public LiveInStreamBreakItem getLiveInStreamBreakItem() {
        // Same object as getHlsLiveInStreamBreakItem, only widened to the interface type.
        return this.hlsLiveInStreamBreakItem;
    }

    @NonNull
    @Override
    public MediaItem<?, ?, ?, ?, ?, ?> getMediaItem() {
        return this.mediaItem;
    }

    private final MediaItem mediaItem;
    private final HlsLiveInStreamBreakItem hlsLiveInStreamBreakItem;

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
        dest.writeParcelable(this.hlsLiveInStreamBreakItem, flags);
    }

    public MediaItemAndHlsLiveInStreamBreakItem(Parcel source) {
        this.mediaItem = source.readParcelable(MediaItem.class.getClassLoader());
        // Read with the class loader of HlsLiveInStreamBreakItem, matching the field's declared
        // type.
        this.hlsLiveInStreamBreakItem = source.readParcelable(HlsLiveInStreamBreakItem.class.getClassLoader());
    }

    /**
     * Already the HLS variant, so it returns itself and never null despite the nullable
     * annotation.
     */
    @Nullable
    @Override
    public MediaItemAndHlsLiveInStreamBreakItem asMediaItemAndHlsLiveInStreamBreakItem() {
        return this;
    }

}
