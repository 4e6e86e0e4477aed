package com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data

import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.mediaitemprovider.data.Quartile

/**
 * The params of an ad beacon that this event adds to the common ones.
 */
@InternalApi
data class AdProgressBatsData(
    val quartile: Quartile,
    val adPositionSeconds: Long,
    val quartileStartSeconds: Long
) : BatsAdData {
    override fun toParamsMap(): Map<String, Any?> = mapOf(
        "quartile" to quartile.value,
        "adpos" to adPositionSeconds,
        "qstart" to quartileStartSeconds
    )
}
