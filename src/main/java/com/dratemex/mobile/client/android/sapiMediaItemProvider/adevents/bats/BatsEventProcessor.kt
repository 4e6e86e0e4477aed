package com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats

import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.events.BatsEvent

/**
 * Sends ad events to the analytics beacon service.
 */
@InternalApi
interface BatsEventProcessor {
    fun outputToBats(batsEvent: BatsEvent)
}
