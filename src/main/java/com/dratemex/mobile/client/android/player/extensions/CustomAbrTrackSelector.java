/*
 * Keeps SwitchManager-based adaptive selections in step when the player rebuilds track selections.
 * The public constructor wraps the caller's factory in SnapshotApplyingFactory and links that
 * factory back to this selector. On each rebuild the factory snapshots the selected index and
 * formats of the first SwitchManager in the array last given to setSelectionArray. It then lets
 * the wrapped factory create the new selections and pushes the snapshot into every SwitchManager
 * among them. Until setSelectionArray supplies a non-empty array holding a SwitchManager, no
 * snapshot exists and nothing is carried over.
 */
package com.dratemex.mobile.client.android.player.extensions;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.dratemex.mobile.client.android.InternalApi;
import com.yahoo.video.abr.SwitchManager;

/**
 * Custom track selector that handles refreshing of abr switch manager when track selection gets updated.
 */
@InternalApi
public class CustomAbrTrackSelector extends DefaultTrackSelector {

    public CustomAbrTrackSelector(ExoTrackSelection.Factory trackSelectionFactory) {
        this(new SnapshotApplyingFactory(trackSelectionFactory));
    }

    /**
     * The back-reference is set right after super returns; createTrackSelections dereferences
     * selector without a null check, so it must be set before the first selection pass.
     */
    private CustomAbrTrackSelector(SnapshotApplyingFactory trackSelectionFactory) {
        super(Parameters.DEFAULT_WITHOUT_CONTEXT, trackSelectionFactory);
        trackSelectionFactory.selector = this;
    }

    /**
     * ExoPlayer 2.19 no longer lets a selector override selectTracks, so the selections are
     * refreshed where the given factory builds them.
     */
    private static final class SnapshotApplyingFactory implements ExoTrackSelection.Factory {
        private final ExoTrackSelection.Factory trackSelectionFactory;
        /**
         * Assigned once, by the private CustomAbrTrackSelector constructor.
         */
        private CustomAbrTrackSelector selector;

        SnapshotApplyingFactory(ExoTrackSelection.Factory trackSelectionFactory) {
            this.trackSelectionFactory = trackSelectionFactory;
        }

        @Override
        public ExoTrackSelection[] createTrackSelections(ExoTrackSelection.Definition[] definitions, BandwidthMeter bandwidthMeter,
                                                         MediaSource.MediaPeriodId mediaPeriodId, Timeline timeline) {
            // Taken before the wrapped factory runs, so it reflects the previous selection; it is
            // null when there is nothing to copy.
            TrackSelectionSnapshot snapshot = selector.buildSwitchSnapshot();
            ExoTrackSelection[] selections = trackSelectionFactory.createTrackSelections(definitions, bandwidthMeter, mediaPeriodId, timeline);
            // Example: if the old SwitchManager had index 2 over five formats, each new
            // SwitchManager receives setCurrentSelectionFromPlayer(2, copies of those five
            // formats).
            selector.applySwitchSnapshot(selections, snapshot);
            return selections;
        }
    }

    /**
     * TrackSelectionSnapshot:Tracks necessary information required for a
     * Exo {@link TrackSelection} IFF the track selection is an instance of
     * {@link SwitchManager}.
     */
    private class TrackSelectionSnapshot {

        /**
         * Copies the formats into a new array, rebuilding each through buildUpon with the same
         * subsample offset, so the snapshot does not share the source array.
         */
        public TrackSelectionSnapshot(final int selectedIndex, final Format[] formats) {
            this.selectedIndex = selectedIndex;
            this.formats = new Format[formats.length];
            for (int i = 0; i < formats.length; i++) {
                this.formats[i] = formats[i].buildUpon().setSubsampleOffsetUs(formats[i].subsampleOffsetUs).build();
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

    private TrackSelectionSnapshot buildSwitchSnapshot() {
        // Only the first SwitchManager found is captured; the result is null if the array is
        // unset, empty, or holds none.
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

    private void applySwitchSnapshot(ExoTrackSelection[] selections,
                                     TrackSelectionSnapshot switchManagerInfo) {
        // A null snapshot leaves every new selection untouched.
        if (selections != null) {
            for (TrackSelection selection : selections) {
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
     * Supplied from outside through setSelectionArray and read only when a snapshot is built.
     */
    private TrackSelectionArray selectionArray;

    public void setSelectionArray(TrackSelectionArray selectionArray) {
        this.selectionArray = selectionArray;
    }
}
