package com.dratemex.mobile.client.android.player.cue

import com.dratemex.mobile.client.android.mediaitemprovider.data.text.Cue

/**
 * Told of each midroll (ad break) cue that a stream's timed metadata carries.
 */
interface ClickThroughCueListener {
    fun onMidrollCue(cue: Cue)
}
