package com.dratemex.mobile.client.android.player.listeners;


/**
 * Callback when the playing item offers more than one audio track.
 */
public interface MultiAudioTrackListener {

    default void onMultiAudioTrackAvailable() {
    }

    /**
     * Passes each callback on to the listeners registered with it, in their order; a subclass
     * that overrides a callback and calls super keeps them informed.
     */
    class Base extends ListenerBroadcaster<MultiAudioTrackListener> implements MultiAudioTrackListener {

        @Override
        public void onMultiAudioTrackAvailable() {
            for (MultiAudioTrackListener listener : getListeners()) {
                listener.onMultiAudioTrackAvailable();
            }
        }
    }
}
