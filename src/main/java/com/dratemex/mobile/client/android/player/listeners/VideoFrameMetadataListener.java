package com.dratemex.mobile.client.android.player.listeners;

import androidx.annotation.NonNull;
import com.google.android.exoplayer2.Format;

/**
 * Callback before each video frame is rendered.
 */
public interface VideoFrameMetadataListener {

    default void onVideoFrameAboutToBeRendered(long presentationTimeUs, long releaseTimeNs, @NonNull Format format) {
    }

    /**
     * Passes each callback on to the listeners registered with it, in their order; a subclass
     * that overrides a callback and calls super keeps them informed.
     */
    class Base extends ListenerBroadcaster<VideoFrameMetadataListener> implements VideoFrameMetadataListener {

        @Override
        public void onVideoFrameAboutToBeRendered(long presentationTimeUs, long releaseTimeNs, @NonNull Format format) {
            for (VideoFrameMetadataListener listener : getListeners()) {
                listener.onVideoFrameAboutToBeRendered(presentationTimeUs, releaseTimeNs, format);
            }
        }
    }
}
