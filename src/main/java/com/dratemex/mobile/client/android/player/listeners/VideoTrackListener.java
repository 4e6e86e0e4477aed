package com.dratemex.mobile.client.android.player.listeners;

import com.dratemex.mobile.client.android.player.MediaTrack;
import java.util.List;
import java.util.Map;

/**
 * Callback with the video tracks of the playing item, by track group.
 */
public interface VideoTrackListener {

    default void onGroupVideoTracksFound(Map<Integer, List<MediaTrack>> groupTracks) {
    }

    /**
     * Passes each callback on to the listeners registered with it, in their order; a subclass
     * that overrides a callback and calls super keeps them informed.
     */
    class Base extends ListenerBroadcaster<VideoTrackListener> implements VideoTrackListener {

        @Override
        public void onGroupVideoTracksFound(Map<Integer, List<MediaTrack>> groupTracks) {
            for (VideoTrackListener listener : getListeners()) {
                listener.onGroupVideoTracksFound(groupTracks);
            }
        }
    }
}
