package com.dratemex.mobile.client.android.player.cue;

import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.InternalApi;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.liveinstream.LiveInStreamBreakItem;

/**
 * A media item with one of its live in-stream break items, carried as a cue's client object.
 */
@InternalApi
public interface IMediaItemAndLiveInStreamBreakItem extends Parcelable {

    @NonNull
    LiveInStreamBreakItem getLiveInStreamBreakItem();

    @NonNull
    MediaItem<?, ?, ?, ?, ?, ?> getMediaItem();

    /**
     * @return this pair with an HLS break item, or null when the break item is not HLS
     */
    @Nullable
    MediaItemAndHlsLiveInStreamBreakItem asMediaItemAndHlsLiveInStreamBreakItem();
}
