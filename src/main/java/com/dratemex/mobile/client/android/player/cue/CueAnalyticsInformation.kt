package com.dratemex.mobile.client.android.player.cue

import com.dratemex.mobile.client.android.mediaitemprovider.data.text.Cue

/**
 * @param cueEnterCounter
 *  the counter value of the player when a cue entered
 * @param playerTimeWhenCueEnters
 *  the playback position when the cue entered
 * @param playerTimeWhenCueExists
 *  the playback position when the cue is no longer active
 * @param cueEntryIndex
 *  the index in the CueInformation list array when the cue entered
 * @param cueExitIndex
 *  the index in the CueInformation list array when the cue is no longer active
 * @param cues
 *  the list of cues that started with an active window at the time of the last update
 *
 */
data class CueAnalyticsInformation(
    val cueEnterCounter: Int = -1,
    val playerTimeWhenCueEnters: Int = -1,
    val playerTimeWhenCueExists: Int = -1,
    val cueEntryIndex:Int = -1,
    val cueExitIndex:Int = -1,
    val cues: List<Cue> = arrayListOf()
)
