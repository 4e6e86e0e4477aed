package com.dratemex.mobile.client.android.player.listeners;

import androidx.annotation.NonNull;

import com.dratemex.mobile.client.android.analytics.TelemetryListener;
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent;
import com.dratemex.mobile.client.android.mediaitemprovider.api.VideoAPITelemetryListener;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;

/**
 * All the listeners of a player in one; the player registers it with each of them.
 */
@SuppressWarnings("rawtypes")
public interface VDMSPlayerListener extends PlaybackEventListener, QoSEventListener,
        PlaybackPlayTimeChangedListener, PlaybackPerformanceListener, ClosedCaptionsEventListener,
        CueListener, MultiAudioLanguageListener, MultiAudioTrackListener, VideoTrackListener,
        TelemetryListener, VideoAPITelemetryListener<MediaItem>, VideoFrameMetadataListener {

    /**
     * Does nothing on any callback: subclasses override those they use.
     */
    class Base implements VDMSPlayerListener {
        @Override
        public void onEvent(@NonNull TelemetryEvent event) {
        }
    }
}
