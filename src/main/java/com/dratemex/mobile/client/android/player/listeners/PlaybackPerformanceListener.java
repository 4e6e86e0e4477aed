/*
 * Declares callbacks on bitrate samples, bitrate changes, the adaptive-bitrate track selection and
 * timeline changes, and each is a no-op by default. Its Base forwards each call with unchanged
 * arguments to the listeners of its ListenerBroadcaster, one after another in list order.
 */
package com.dratemex.mobile.client.android.player.listeners;

import androidx.annotation.NonNull;
import com.google.android.exoplayer2.Timeline;
import com.yahoo.video.abr.AbrAnalytics;

/**
 * Callbacks on the bitrate and timeline of a player.
 */
public interface PlaybackPerformanceListener {

    default void onBitRateSample(long indicatedBitRateBps, long estimatedBitRateBps, int elapsedMs, long maxBitRateBps) {
    }

    /**
     * Gives the new bitrate first and the old one second; a listener that swaps them reads a drop
     * as a rise, since new 2,000,000 and old 3,000,000 is a fall of 1,000,000.
     */
    default void onBitRateChanged(long newBitRateBps, long oldBitRateBps) {
    }

    default void onSelectedTrackUpdated(AbrAnalytics abrAnalytics) {
    }

    default void onTimelineChanged(@NonNull Timeline timeline, int reason) {
    }

    /**
     * Passes each callback on to the listeners registered with it, in their order; a subclass
     * that overrides a callback and calls super keeps them informed.
     */
    class Base extends ListenerBroadcaster<PlaybackPerformanceListener> implements PlaybackPerformanceListener {

        @Override
        public void onBitRateSample(long indicatedBitRateBps, long estimatedBitRateBps, int elapsedMs, long maxBitRateBps) {
            for (PlaybackPerformanceListener listener : getListeners()) {
                listener.onBitRateSample(indicatedBitRateBps, estimatedBitRateBps, elapsedMs, maxBitRateBps);
            }
        }

        @Override
        public void onBitRateChanged(long newBitRateBps, long oldBitRateBps) {
            for (PlaybackPerformanceListener listener : getListeners()) {
                listener.onBitRateChanged(newBitRateBps, oldBitRateBps);
            }
        }

        @Override
        public void onSelectedTrackUpdated(AbrAnalytics abrAnalytics) {
            for (PlaybackPerformanceListener listener : getListeners()) {
                listener.onSelectedTrackUpdated(abrAnalytics);
            }
        }

        /**
         * The timeline reference and the reason int are handed to each listener unchanged; the
         * reason is not checked against any set of values.
         */
        @Override
        public void onTimelineChanged(@NonNull Timeline timeline, int reason) {
            for (PlaybackPerformanceListener listener : getListeners()) {
                listener.onTimelineChanged(timeline, reason);
            }
        }
    }
}
