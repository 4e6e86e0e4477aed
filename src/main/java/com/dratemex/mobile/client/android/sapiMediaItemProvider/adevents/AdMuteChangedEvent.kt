/*
 * Pairs a muted flag with the shared ad inputs for a mute change, and its process step builds
 * common VAST data from those same inputs with CommonSapiVastDataBuilder.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents

import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.vast.CommonSapiVastDataBuilder
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.vast.VastEventProcessor

@InternalApi
data class AdMuteChangedEvent(val isMuted: Boolean,
                              val commonSapiDataBuilderInputs: CommonSapiDataBuilderInputs) {
    fun process(vastEventProcessor: VastEventProcessor) {
        commonSapiDataBuilderInputs.breakItem

        val commonVastData = CommonSapiVastDataBuilder(commonSapiDataBuilderInputs).build()
    }
}
