package com.dratemex.mobile.client.android.player.cue

import com.dratemex.mobile.client.android.mediaitemprovider.data.text.Cue

/**
 * Told of the midroll cues (live ad breaks with a click-through) that the date range analyzer and
 * the live in-stream break manager find.
 */
interface ClickThroughCueListener {
    fun onMidrollCue(cue: Cue)
}
