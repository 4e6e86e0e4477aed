/*
 * Wraps another CueListener so that each cue callback passes on only the cues that satisfy the
 * filter predicate, in their original order. Each cue method builds a fresh list rather than
 * changing the caller's list. It skips the call entirely when no cue passes, so the wrapped
 * listener never gets an empty list from this adapter. Analytics information is forwarded without
 * filtering.
 */
package com.dratemex.mobile.client.android.player.listeners

import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.mediaitemprovider.data.text.Cue
import com.dratemex.mobile.client.android.player.cue.CueAnalyticsInformation

@InternalApi
class FilteredCueListenerAdapter(
        val cueListener: CueListener,
        val filter: (cue: Cue) -> Boolean
) : CueListener {

    override fun onCueEnter(cues: List<Cue>, playtimeMS: Long) {
        val filteredCues = mutableListOf<Cue>()
        cues.forEach {
            if (filter(it)) filteredCues.add(it)
        }
        // An empty input list also ends here with no call. For example, three cues with one
        // passing forward a one-element list, while zero passing forward nothing.
        if (filteredCues.isNotEmpty()) {
            cueListener.onCueEnter(filteredCues, playtimeMS)
        }
    }

    override fun onCueEnter(cues: List<Cue>, playtimeMS: Long, cueEntryIndex: Int) {
        val filteredCues = mutableListOf<Cue>()
        cues.forEach {
            if (filter(it)) filteredCues.add(it)
        }
        if (filteredCues.isNotEmpty()) {
            // The entry index is forwarded as received and is not recomputed for the shorter
            // filtered list.
            cueListener.onCueEnter(filteredCues, playtimeMS, cueEntryIndex)
        }
    }

    override fun onCueExit(cues: List<Cue>, cueExitIndex: Int) {
        val filteredCues = mutableListOf<Cue>()
        cues.forEach {
            if (filter(it)) filteredCues.add(it)
        }
        if (filteredCues.isNotEmpty()) {
            // As with entry, the exit index is passed through unchanged even when cues were
            // dropped.
            cueListener.onCueExit(filteredCues, cueExitIndex)
        }
    }

    override fun onCueReceived(cues: List<Cue>) {
        val filteredCues = mutableListOf<Cue>()
        cues.forEach {
            if (filter(it)) filteredCues.add(it)
        }
        if (filteredCues.isNotEmpty()) {
            cueListener.onCueReceived(filteredCues)
        }
    }

    override fun onCueSkipped(cues: List<Cue>, seekFromMS: Long, seekToMS: Long) {
        val filteredCues = mutableListOf<Cue>()
        cues.forEach {
            if (filter(it)) filteredCues.add(it)
        }
        if (filteredCues.isNotEmpty()) {
            cueListener.onCueSkipped(filteredCues, seekFromMS, seekToMS)
        }
    }

    override fun onCueAnalyticsInformation(cueAnalyticsInformation: CueAnalyticsInformation) {
        // Not a cue list, so the filter does not apply and every call is forwarded.
        cueListener.onCueAnalyticsInformation(cueAnalyticsInformation)
    }

}
