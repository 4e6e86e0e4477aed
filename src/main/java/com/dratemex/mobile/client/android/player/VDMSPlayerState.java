/*
 * Immutable playback state built through an AutoValue builder. builder() prefills a random id, a
 * telemetry decorator and an unset duration. Builder.create fills in a playing, start-of-list
 * state for a given item list. getCurrentMediaItem combines the list and window index to pick an
 * item.
 */
package com.dratemex.mobile.client.android.player;

import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.auto.value.AutoValue;
import com.dratemex.mobile.client.android.analytics.TelemetryEventDecorator;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;

import java.util.List;
import java.util.UUID;

@AutoValue
abstract public class VDMSPlayerState implements Parcelable {
    abstract public String getId();
    @Nullable abstract public List<MediaItem> getMediaItems();

    abstract public boolean isPaused();
    abstract public int getWindowIndex();
    abstract public long getPosition();
    abstract public long getDuration();
    @Nullable abstract public TelemetryEventDecorator getTelemetryEventDecorator();

    public static Builder builder() {
        // Every builder starts with a fresh random UUID, so each built state has its own id unless
        // id() overrides it.
        return new $AutoValue_VDMSPlayerState.Builder()
                .id(UUID.randomUUID().toString())
                .telemetryEventDecorator(new TelemetryEventDecorator(null))
                .duration(C.TIME_UNSET);
    }

    @AutoValue.Builder
    public static abstract class Builder {
        public abstract Builder paused(boolean paused);
        public abstract Builder windowIndex(int windowIndex);
        public abstract Builder position(long position);
        public abstract Builder id(String id);
        public abstract Builder duration(long duration);
        public abstract Builder telemetryEventDecorator(TelemetryEventDecorator telemetryEventDecorator);
        public abstract Builder mediaItems(List<MediaItem> mediaItems);

        // prefilled data
        abstract public VDMSPlayerState build();
        /**
         * Sets the remaining required properties, because AutoValue's build throws when a
         * non-nullable property such as paused or position was never set.
         */
        public VDMSPlayerState create(List<MediaItem> mediaItems) {
            return mediaItems(mediaItems)
                    .position(0)
                    .windowIndex(0)
                    .paused(false)
                    .build();
        }
    }

    @Nullable
    public MediaItem getCurrentMediaItem() {
        int windowIndex = getWindowIndex();
        List<MediaItem> mediaItems = getMediaItems();

        if (mediaItems != null) {
            // An index past the end or negative falls back to the first item: with three items and
            // windowIndex 5 the first item is returned, while a null or empty list gives null.
            if (windowIndex < mediaItems.size() && windowIndex >= 0) {
                return mediaItems.get(windowIndex);
            } else if (!mediaItems.isEmpty()) {
                return mediaItems.get(0);
            }
        }
        return null;
    }
}
