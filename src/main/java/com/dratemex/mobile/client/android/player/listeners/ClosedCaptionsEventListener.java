package com.dratemex.mobile.client.android.player.listeners;

import com.dratemex.mobile.client.android.player.MediaTrack;
import com.google.android.exoplayer2.text.Cue;
import java.util.List;

/**
 * Callbacks on the closed captions of a player.
 */
public interface ClosedCaptionsEventListener {

    default void onClosedCaptionsAvailable(boolean isAvailable) {
    }

    default void onCaptions(List<Cue> captions) {
    }

    default void onCaptionTracksDetection(List<MediaTrack> captionTracks) {
    }

    /**
     * Passes each callback on to the listeners registered with it, in their order; a subclass
     * that overrides a callback and calls super keeps them informed.
     */
    class Base extends ListenerBroadcaster<ClosedCaptionsEventListener> implements ClosedCaptionsEventListener {

        @Override
        public void onClosedCaptionsAvailable(boolean isAvailable) {
            for (ClosedCaptionsEventListener listener : getListeners()) {
                listener.onClosedCaptionsAvailable(isAvailable);
            }
        }

        @Override
        public void onCaptions(List<Cue> captions) {
            for (ClosedCaptionsEventListener listener : getListeners()) {
                listener.onCaptions(captions);
            }
        }

        @Override
        public void onCaptionTracksDetection(List<MediaTrack> captionTracks) {
            for (ClosedCaptionsEventListener listener : getListeners()) {
                listener.onCaptionTracksDetection(captionTracks);
            }
        }
    }
}
