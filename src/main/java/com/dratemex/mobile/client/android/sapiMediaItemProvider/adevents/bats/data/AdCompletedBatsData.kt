package com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data

import com.dratemex.mobile.client.android.InternalApi

/**
 * The params of an ad beacon that this event adds to the common ones.
 */
@InternalApi
data class AdCompletedBatsData(
    val adDurationSeconds: Long,
    val adPlaytimeSeconds: Long
) : BatsAdData {
    override fun toParamsMap(): Map<String, Any?> = mapOf(
        "adlen" to adDurationSeconds,
        "adplaytime" to adPlaytimeSeconds
    )
}
