/*
 * Wraps another CueListener and passes on only cues whose hasAdMetadata() is true, while analytics
 * information is forwarded unchanged. Each cue callback runs through dispatchAdMetadataCues, which
 * filters the list and skips the wrapped callback entirely when nothing is left.
 */
package com.dratemex.mobile.client.android.player.listeners

import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.mediaitemprovider.data.text.Cue
import com.dratemex.mobile.client.android.player.cue.CueAnalyticsInformation

/**
 * This class will filter the cues for any that have an ad metadata key pair and dispatch
 * them when the [cueListener] callbacks are triggered
 */
@InternalApi
class AdMetadataCueListenerAdapter(val cueListener: CueListener) : CueListener {

    /**
     * Filtering keeps the original order in a new list; for example, three cues where only the
     * second carries ad metadata forward a one-element list, and zero matches mean no call at all.
     */
    private fun dispatchAdMetadataCues(cues: List<Cue>, onAdMetadataCueExists: (List<Cue>) -> Unit) {
        val adMetadataCues = cues.filter { it.hasAdMetadata() }
        if (adMetadataCues.isNotEmpty()) {
            onAdMetadataCueExists(adMetadataCues)
        }
    }

    override fun onCueAnalyticsInformation(cueAnalyticsInformation: CueAnalyticsInformation) {
        cueListener.onCueAnalyticsInformation(cueAnalyticsInformation)
    }

    override fun onCueEnter(cues: List<Cue>, playtimeMS: Long) = dispatchAdMetadataCues(cues) {
        cueListener.onCueEnter(it, playtimeMS)
    }

    /**
     * Index and time arguments are forwarded unchanged, not remapped to positions in the filtered
     * list.
     */
    override fun onCueExit(cues: List<Cue>, cueExitIndex: Int) = dispatchAdMetadataCues(cues) {
        cueListener.onCueExit(it, cueExitIndex)
    }

    override fun onCueReceived(cues: List<Cue>) = dispatchAdMetadataCues(cues) {
        cueListener.onCueReceived(it)
    }

    override fun onCueSkipped(cues: List<Cue>, seekFromMS: Long, seekToMS: Long) =
        dispatchAdMetadataCues(cues) {
            cueListener.onCueSkipped(it, seekFromMS, seekToMS)
        }

    override fun onCueEnter(
        cues: List<Cue>,
        playtimeMS: Long,
        cueEntryIndex: Int
    ) = dispatchAdMetadataCues(cues) {
        cueListener.onCueEnter(it, playtimeMS, cueEntryIndex)
    }
}
