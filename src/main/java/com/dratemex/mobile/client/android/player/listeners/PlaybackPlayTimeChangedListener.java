package com.dratemex.mobile.client.android.player.listeners;


/**
 * Callbacks on the play time of a player, sent on each clock tick.
 */
public interface PlaybackPlayTimeChangedListener {

    default void onPlayTimeChanged(long positionMs, long durationMs) {
    }

    default void onStall() {
    }

    default void onStallTimedOut(long msSinceStall, long positionMs, long timeMs) {
    }

    /**
     * Passes each callback on to the listeners registered with it, in their order; a subclass
     * that overrides a callback and calls super keeps them informed.
     */
    class Base extends ListenerBroadcaster<PlaybackPlayTimeChangedListener> implements PlaybackPlayTimeChangedListener {

        @Override
        public void onPlayTimeChanged(long positionMs, long durationMs) {
            for (PlaybackPlayTimeChangedListener listener : getListeners()) {
                listener.onPlayTimeChanged(positionMs, durationMs);
            }
        }

        @Override
        public void onStall() {
            for (PlaybackPlayTimeChangedListener listener : getListeners()) {
                listener.onStall();
            }
        }

        @Override
        public void onStallTimedOut(long msSinceStall, long positionMs, long timeMs) {
            for (PlaybackPlayTimeChangedListener listener : getListeners()) {
                listener.onStallTimedOut(msSinceStall, positionMs, timeMs);
            }
        }
    }
}
