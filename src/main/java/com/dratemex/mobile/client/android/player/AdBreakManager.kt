package com.dratemex.mobile.client.android.player

import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.analytics.events.player.AdCompleteTelemetryEvent
import com.dratemex.mobile.client.android.mediaitemprovider.data.Break
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem

@InternalApi
internal class AdBreakManager (private val vdmsPlayer: VDMSPlayerImpl) {
    @InternalApi
    companion object {

    }

    private fun isBreakPopulated(adBreak: Break<*>?): Boolean {
        // A null break counts as unpopulated.
        return adBreak?.let { it.hasBreakItems() } ?: false
    }

    fun doesCurrentMediaItemHasBreaks() = vdmsPlayer.currentMediaItem?.hasBreaks() ?: false

    /**
     *  Loop through each BreakItem of the current media item's populated breaks that has a group key
     *  and has not fired yet, and log a corresponding AdCompleteTelemetryEvent through the player
     */

    fun logAdCompleteTelemetryEvent() {
       if (doesCurrentMediaItemHasBreaks()) {
           // The !! relies on the hasBreaks check above having found a non-null current media
           // item.
           vdmsPlayer.currentMediaItem!!.breaks.forEach { adBreak ->
               if (isBreakPopulated(adBreak as Break<*>)) {
                   adBreak.breakItems.forEach {
                       it as BreakItem
                       // Items without a group key are never logged. Marking eventFired after
                       // logging means repeated calls log each item at most once.
                       if (it.groupKey != null && "AD_EVENT_FIRED" != it.eventFired) {
                           vdmsPlayer.logEvent(AdCompleteTelemetryEvent(vdmsPlayer.currentMediaItem, it, it.groupKey))
                           it.eventFired = "AD_EVENT_FIRED"
                       }
                   }
               }
           }
       }
    }
}
