package com.dratemex.mobile.client.android.player.cue;

import android.os.Parcelable;

import com.dratemex.mobile.client.android.InternalApi;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.liveinstream.LiveInStreamBreakItem;

/**
 * A media item with the live in-stream break item that a midroll cue of it carries.
 */
@InternalApi
public interface IMediaItemAndLiveInStreamBreakItem extends Parcelable {

    LiveInStreamBreakItem getLiveInStreamBreakItem();

    MediaItem<?, ?, ?, ?, ?, ?> getMediaItem();

    MediaItemAndHlsLiveInStreamBreakItem asMediaItemAndHlsLiveInStreamBreakItem();
}
