/*
 * Declares quality-of-service callbacks for network requests, buffering, seeks and marker
 * metadata, and each is a no-op by default. Its Base forwards each call unchanged to the listeners
 * of its ListenerBroadcaster in list order, so one registration point can feed several consumers.
 */
package com.dratemex.mobile.client.android.player.listeners;

import android.net.Uri;

/**
 * Callbacks on the quality of service of a player: network requests, buffering and seeks.
 */
public interface QoSEventListener {

    default void onNetworkRequestCompleted(Uri uri, long requestStartTimeMs, long latencyMs) {
    }

    /**
     * Buffer start and buffer complete carry no arguments; a listener that needs the time between
     * them must record it itself across the two calls.
     */
    default void onBufferStart() {
    }

    default void onBufferComplete() {
    }

    /**
     * onSeekStart gives both the position left and the target, while onSeekComplete gives only the
     * position reached, so a listener pairing them must keep the target from the start call.
     */
    default void onSeekStart(long currentPositionMs, long seekToPositionMs) {
    }

    default void onSeekComplete(long currentPositionMs) {
    }

    default void onAtlasMarkers(String metadata) {
    }

    /**
     * Passes each callback on to the listeners registered with it, in their order; a subclass
     * that overrides a callback and calls super keeps them informed.
     */
    class Base extends ListenerBroadcaster<QoSEventListener> implements QoSEventListener {

        @Override
        public void onNetworkRequestCompleted(Uri uri, long requestStartTimeMs, long latencyMs) {
            for (QoSEventListener listener : getListeners()) {
                listener.onNetworkRequestCompleted(uri, requestStartTimeMs, latencyMs);
            }
        }

        @Override
        public void onBufferStart() {
            for (QoSEventListener listener : getListeners()) {
                listener.onBufferStart();
            }
        }

        @Override
        public void onBufferComplete() {
            for (QoSEventListener listener : getListeners()) {
                listener.onBufferComplete();
            }
        }

        @Override
        public void onSeekStart(long currentPositionMs, long seekToPositionMs) {
            // Iterates a snapshot of the copy-on-write list, so a listener unregistered during a
            // seek callback still hears this one.
            for (QoSEventListener listener : getListeners()) {
                listener.onSeekStart(currentPositionMs, seekToPositionMs);
            }
        }

        @Override
        public void onSeekComplete(long currentPositionMs) {
            for (QoSEventListener listener : getListeners()) {
                listener.onSeekComplete(currentPositionMs);
            }
        }

        @Override
        public void onAtlasMarkers(String metadata) {
            for (QoSEventListener listener : getListeners()) {
                listener.onAtlasMarkers(metadata);
            }
        }
    }
}
