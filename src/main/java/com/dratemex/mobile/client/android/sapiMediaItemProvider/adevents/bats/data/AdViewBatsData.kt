package com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data

import com.dratemex.mobile.client.android.InternalApi

/**
 * The params of an ad beacon that this event adds to the common ones.
 */
@InternalApi
data class AdViewBatsData(
    val adPositionSeconds: Long,
    val viewStartSeconds: Long
) : BatsAdData {
    override fun toParamsMap(): Map<String, Any?> = mapOf(
        "adpos" to adPositionSeconds,
        "viewstart" to viewStartSeconds
    )
}
