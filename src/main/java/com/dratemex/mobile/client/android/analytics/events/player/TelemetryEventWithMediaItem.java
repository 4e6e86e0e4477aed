/*
 * Adds an immutable media item and break item to the base event, plus a settable app name, and
 * prints both items in toString.
 */
package com.dratemex.mobile.client.android.analytics.events.player;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;

/**
 * A {@link TelemetryEvent} about a media item and, while an ad plays, its break item.
 */
public abstract class TelemetryEventWithMediaItem extends TelemetryEvent {

    @Nullable
    private final MediaItem mediaItem;
    @Nullable
    private final BreakItem breakItem;
    /**
     * This is the only mutable field here, and it stays null until
     * setOathVideoAnalyticsConfigAppName is called.
     */
    @Nullable
    private String oathVideoAnalyticsConfigAppName;

    public TelemetryEventWithMediaItem(@Nullable MediaItem mediaItem, @Nullable BreakItem breakItem) {
        this.mediaItem = mediaItem;
        this.breakItem = breakItem;
    }

    /**
     * The return value is unannotated but may be null, since the constructor accepts a null item.
     */
    public MediaItem getMediaItem() {
        return mediaItem;
    }

    public BreakItem getBreakItem() {
        return breakItem;
    }

    @Nullable
    public String getOathVideoAnalyticsConfigAppName() {
        return oathVideoAnalyticsConfigAppName;
    }

    public void setOathVideoAnalyticsConfigAppName(@Nullable String oathVideoAnalyticsConfigAppName) {
        this.oathVideoAnalyticsConfigAppName = oathVideoAnalyticsConfigAppName;
    }

    @NonNull
    @Override
    public String toString() {
        // With both items null, a PlayingEvent prints as playing{mediaItem=null, breakItem=null}.
        return type() + "{mediaItem=" + mediaItem + ", breakItem=" + breakItem + "}";
    }
}
