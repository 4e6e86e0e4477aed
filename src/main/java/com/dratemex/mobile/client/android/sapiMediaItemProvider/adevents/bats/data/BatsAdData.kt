package com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data

import com.dratemex.mobile.client.android.InternalApi

/**
 * A part of the params of an ad beacon.
 */
@InternalApi
interface BatsAdData {
    fun toParamsMap(): Map<String, Any?>
}
