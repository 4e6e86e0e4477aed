package com.dratemex.mobile.client.android.player.extensions;

import android.util.Pair;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.RendererConfiguration;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.dratemex.mobile.client.android.InternalApi;
import com.yahoo.video.abr.SwitchManager;

/**
 * Custom track selector that handles refreshing of abr switch manager when track selection gets updated.
 */
@InternalApi
public class CustomAbrTrackSelector extends DefaultTrackSelector {

    public CustomAbrTrackSelector(ExoTrackSelection.Factory trackSelectionFactory) {
        super(trackSelectionFactory);
    }

    /**
     * TrackSelectionSnapshot:Tracks necessary information required for a
     * Exo {@link TrackSelection} IFF the track selection is an instance of
     * {@link SwitchManager}.
     */
    private class TrackSelectionSnapshot {

        /**
         * The array is new and holds rebuilt formats, so later writes into the switch manager's
         * own array do not show up here. formats and every element must be non-null.
         */
        public TrackSelectionSnapshot(final int selectedIndex, final Format[] formats) {
            this.selectedIndex = selectedIndex;
            this.formats = new Format[formats.length];
            for (int i = 0; i < formats.length; i++) {
                this.formats[i] = formats[i].copyWithSubsampleOffsetUs(formats[i].subsampleOffsetUs);
            }
        }

        public Format[] getFormats() {
            return formats;
        }

        public int getSelectedIndex2() {
            return selectedIndex;
        }

        private int selectedIndex;
        private Format[] formats;

    }

    /**
     * Captures only the first SwitchManager in the array last passed to setSelectionArray. Returns
     * null when that array is unset, empty or holds none.
     */
    private TrackSelectionSnapshot buildSwitchSnapshot() {
        if (selectionArray != null && selectionArray != null && selectionArray.length != 0) {
            for (TrackSelection selection : selectionArray.getAll()) {
                if (selection instanceof SwitchManager) {
                    SwitchManager switchManager = (SwitchManager) selection;
                    return new TrackSelectionSnapshot(
                            switchManager.getSelectedIndex(),
                            switchManager.getFormats()
                    );
                }
            }
        }

        return null;
    }

    /**
     * Pushes the captured index and formats into every SwitchManager among the new selections. A
     * null snapshot or a null selection array changes nothing.
     */
    private void applySwitchSnapshot(Pair<RendererConfiguration[], ExoTrackSelection[]> selectionSet,
                                     TrackSelectionSnapshot switchManagerInfo) {
        if (selectionSet.second instanceof TrackSelection[]) {
            for (TrackSelection selection : (TrackSelection[]) selectionSet.second) {
                if (switchManagerInfo != null && selection instanceof SwitchManager) {
                    SwitchManager switchManager = (SwitchManager) selection;
                    switchManager.setCurrentSelectionFromPlayer(
                            switchManagerInfo.getSelectedIndex2(),
                            switchManagerInfo.getFormats()
                    );
                }
            }
        }
    }

    /**
     * The snapshot must be taken before super.selectTracks builds the new selections, so the new
     * switch managers receive the selection state of the old ones.
     */
    @Override
    protected Pair<RendererConfiguration[], ExoTrackSelection[]> selectTracks(MappingTrackSelector.MappedTrackInfo mappedTrackInfo, int[][][] rendererFormatSupports, int[] rendererMixedMimeTypeAdaptationSupports, MediaSource.MediaPeriodId mediaPeriodId, Timeline timeline) throws ExoPlaybackException {
        TrackSelectionSnapshot snapshot = buildSwitchSnapshot();
        Pair<RendererConfiguration[], ExoTrackSelection[]> selectionSet = super.selectTracks(mappedTrackInfo, rendererFormatSupports,
                rendererMixedMimeTypeAdaptationSupports, mediaPeriodId, timeline);
        applySwitchSnapshot(selectionSet, snapshot);
        return selectionSet;
    }

    private TrackSelectionArray selectionArray;

    /**
     * The caller must keep this current; selectTracks snapshots whatever array was set last, and
     * nothing here clears it.
     */
    public void setSelectionArray(TrackSelectionArray selectionArray) {
        this.selectionArray = selectionArray;
    }
}
