/*
 * Base for cue managers: registering, removing and tearing down listeners all go through one
 * shared CueListener.Base, which subclasses reach through cueListener to notify those listeners.
 */
package com.dratemex.mobile.client.android.player.cue

import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.mediaitemprovider.data.text.Cue
import com.dratemex.mobile.client.android.player.listeners.CueListener

@InternalApi
abstract class AbstractCueManager: ClickThroughCueListener {
    @JvmField
    protected val cueListener: CueListener.Base = CueListener.Base()

    /**
     * Does nothing by default, so only subclasses that handle midroll cues need to override it.
     */
    override fun onMidrollCue(cue: Cue) {}

    open fun destroy() = cueListener.destroy()

    fun registerListener(listener: CueListener) = cueListener.registerListener(listener)
    fun registerListenerFirst(listener: CueListener) = cueListener.registerListenerFirst(listener)
    fun unregisterListener(listener: CueListener) = cueListener.unregisterListener(listener)
}
