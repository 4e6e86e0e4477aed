package com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.events

import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.BatsEventProcessor
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data.CommonSapiBatsData

/**
 * An ad event for the beacon service: its beacon name and the params that [transformForBats] gives.
 */
@InternalApi
interface BatsEvent {
    val commonSapiBatsData: CommonSapiBatsData

    val beaconName: String

    fun process(batsEventProcessor: BatsEventProcessor)

    fun transformForBats(): Map<String, Any?>
}
