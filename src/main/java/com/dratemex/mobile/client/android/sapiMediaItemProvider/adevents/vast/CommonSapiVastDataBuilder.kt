/*
 * Turns the shared SAPI builder inputs into the value object whose fields feed VAST macro
 * replacement.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.vast

import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.CommonSapiDataBuilderInputs
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.vast.data.CommonVastData

/**
 * Builds the [CommonVastData] used to replace VAST macros from the common SAPI inputs.
 */
@InternalApi
class CommonSapiVastDataBuilder(
        val commonSapiDataBuilderInputs: CommonSapiDataBuilderInputs
){
    /**
     * Passes randomValue explicitly as the cache-busting value, so the CommonVastData default
     * strategy is not consulted here.
     */
    fun build(): CommonVastData = CommonVastData(
            commonSapiDataBuilderInputs.positionMs,
            commonSapiDataBuilderInputs.breakItem.assetURI,
            commonSapiDataBuilderInputs.randomValue)
}
