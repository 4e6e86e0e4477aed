// Stand-in for the BATS beacon processor, an analytics service that is not rebuilt: each event is
// written to the local log at debug level and sent nowhere.
package com.yahoo.mobile.client.android.adevtprocessors.processors

import android.util.Log
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.BatsEventProcessor
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.events.BatsEvent
import com.yahoo.mobile.client.android.yvideosdk.analytics.SnoopyManager

@Suppress("UNUSED_PARAMETER")
class BatsEventProcessorImpl(snoopyManager: SnoopyManager) : BatsEventProcessor {
    override fun outputToBats(batsEvent: BatsEvent) {
        Log.d("BatsEventProcessorImpl", batsEvent.beaconName + " " + batsEvent.transformForBats())
    }

    fun outputToBats(eventName: String, params: Map<String, Any?>) {
        Log.d("BatsEventProcessorImpl", "$eventName $params")
    }
}
