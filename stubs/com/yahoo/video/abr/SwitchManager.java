// Stand-in for the maker's absent library video.abr, written from its callers: ExoPlayer's
// adaptive track selection driven by the given bandwidth meter, capped at a maximum bitrate until
// its first evaluation, that reports each new selection to its listener and can take over the
// selection of the player's previous SwitchManager.
package com.yahoo.video.abr;

import android.os.Handler;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.chunk.MediaChunk;
import com.google.android.exoplayer2.source.chunk.MediaChunkIterator;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.util.Clock;
import com.google.common.collect.ImmutableList;

import java.util.List;

public class SwitchManager extends AdaptiveTrackSelection {

    private static final int ANALYTICS_MODE_OFF = 0;

    private final Handler handler;
    private final YSwitchManagerListener listener;
    private final int maxInitialBitrate;
    private final int abrAnalyticsMode;
    private boolean evaluated;
    private int reportedIndex = -1;
    /** The index taken over from the player's previous selection, until the next evaluation. */
    private int carriedOverIndex = -1;

    protected SwitchManager(TrackGroup group, int[] tracks, int type, BandwidthMeter bandwidthMeter,
            Handler handler, YSwitchManagerListener listener, int maxInitialBitrate,
            long minDurationForQualityIncreaseMs, long maxDurationForQualityDecreaseMs,
            long minDurationToRetainAfterDiscardMs, int abrAnalyticsMode,
            List<AdaptationCheckpoint> adaptationCheckpoints) {
        super(group, tracks, type, bandwidthMeter, minDurationForQualityIncreaseMs,
                maxDurationForQualityDecreaseMs, minDurationToRetainAfterDiscardMs,
                DEFAULT_MAX_WIDTH_TO_DISCARD, DEFAULT_MAX_HEIGHT_TO_DISCARD, DEFAULT_BANDWIDTH_FRACTION,
                DEFAULT_BUFFERED_FRACTION_TO_LIVE_EDGE_FOR_QUALITY_INCREASE, adaptationCheckpoints,
                Clock.DEFAULT);
        this.handler = handler;
        this.listener = listener;
        this.maxInitialBitrate = maxInitialBitrate;
        this.abrAnalyticsMode = abrAnalyticsMode;
    }

    @Override
    protected boolean canSelectFormat(Format format, int trackBitrate, long effectiveBitrate) {
        return super.canSelectFormat(format, trackBitrate, effectiveBitrate)
                && (evaluated || maxInitialBitrate <= 0 || trackBitrate <= maxInitialBitrate);
    }

    @Override
    public void updateSelectedTrack(long playbackPositionUs, long bufferedDurationUs, long availableDurationUs,
            List<? extends MediaChunk> queue, MediaChunkIterator[] mediaChunkIterators) {
        super.updateSelectedTrack(playbackPositionUs, bufferedDurationUs, availableDurationUs, queue,
                mediaChunkIterators);
        evaluated = true;
        carriedOverIndex = -1;
        int selectedIndex = getSelectedIndex();
        if (selectedIndex != reportedIndex && abrAnalyticsMode != ANALYTICS_MODE_OFF && listener != null) {
            reportedIndex = selectedIndex;
            AbrAnalytics analytics = new AbrAnalytics(selectedIndex, getFormat(selectedIndex),
                    getLatestBitrateEstimate(), bufferedDurationUs);
            handler.post(() -> listener.onSelectedTrackUpdated(analytics));
        }
    }

    @Override
    public int getSelectedIndex() {
        return carriedOverIndex >= 0 ? carriedOverIndex : super.getSelectedIndex();
    }

    public Format[] getFormats() {
        Format[] formats = new Format[length()];
        for (int i = 0; i < formats.length; i++) formats[i] = getFormat(i);
        return formats;
    }

    /**
     * Selects the format that the player's previous selection had selected, when this selection
     * holds it, until the next evaluation.
     */
    public void setCurrentSelectionFromPlayer(int selectedIndex, Format[] formats) {
        if (selectedIndex < 0 || selectedIndex >= formats.length) return;
        int index = indexOf(formats[selectedIndex]);
        if (index >= 0) carriedOverIndex = index;
    }

    public static class Factory extends AdaptiveTrackSelection.Factory {

        private final Handler handler;
        private final YSwitchManagerListener listener;
        private final BandwidthMeter bandwidthMeter;
        private final int maxInitialBitrate;
        private final int minDurationForQualityIncreaseMs;
        private final int maxDurationForQualityDecreaseMs;
        private final int minDurationToRetainAfterDiscardMs;
        private final int abrAnalyticsMode;

        /**
         * @param minDurationForQualityIncreaseAfterRebufferMs not used: one minimum applies
         * @param loadControl not used: selections read the buffered duration from the player
         */
        public Factory(Handler handler, YSwitchManagerListener listener, BandwidthMeter bandwidthMeter,
                int maxInitialBitrate, int minDurationForQualityIncreaseMs,
                int minDurationForQualityIncreaseAfterRebufferMs, int maxDurationForQualityDecreaseMs,
                int minDurationToRetainAfterDiscardMs, LoadControl loadControl, int abrAnalyticsMode) {
            super(minDurationForQualityIncreaseMs, maxDurationForQualityDecreaseMs,
                    minDurationToRetainAfterDiscardMs, DEFAULT_BANDWIDTH_FRACTION);
            this.handler = handler;
            this.listener = listener;
            this.bandwidthMeter = bandwidthMeter;
            this.maxInitialBitrate = maxInitialBitrate;
            this.minDurationForQualityIncreaseMs = minDurationForQualityIncreaseMs;
            this.maxDurationForQualityDecreaseMs = maxDurationForQualityDecreaseMs;
            this.minDurationToRetainAfterDiscardMs = minDurationToRetainAfterDiscardMs;
            this.abrAnalyticsMode = abrAnalyticsMode;
        }

        /** Uses this factory's bandwidth meter rather than the player's. */
        @Override
        protected AdaptiveTrackSelection createAdaptiveTrackSelection(TrackGroup group, int[] tracks, int type,
                BandwidthMeter playerBandwidthMeter, ImmutableList<AdaptationCheckpoint> adaptationCheckpoints) {
            return new SwitchManager(group, tracks, type,
                    bandwidthMeter != null ? bandwidthMeter : playerBandwidthMeter, handler, listener,
                    maxInitialBitrate, minDurationForQualityIncreaseMs, maxDurationForQualityDecreaseMs,
                    minDurationToRetainAfterDiscardMs, abrAnalyticsMode, adaptationCheckpoints);
        }
    }
}
