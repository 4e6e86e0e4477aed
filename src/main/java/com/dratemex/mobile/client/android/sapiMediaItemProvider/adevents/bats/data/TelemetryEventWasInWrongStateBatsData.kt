package com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data

import com.dratemex.mobile.client.android.InternalApi

/**
 * The params of an ad beacon that this event adds to the common ones.
 */
@InternalApi
data class TelemetryEventWasInWrongStateBatsData(
    val reason: String,
    val playerState: String
) : BatsAdData {
    override fun toParamsMap(): Map<String, Any?> = mapOf(
        "reason" to reason,
        "pstate" to playerState
    )
}
