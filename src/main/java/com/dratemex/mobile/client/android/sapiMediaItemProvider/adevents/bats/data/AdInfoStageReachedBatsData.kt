package com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data

import com.dratemex.mobile.client.android.InternalApi

/**
 * The params of an ad beacon that this event adds to the common ones.
 */
@InternalApi
data class AdInfoStageReachedBatsData(
    val stageReached: String
) : BatsAdData {
    override fun toParamsMap(): Map<String, Any?> = mapOf(
        "stage" to stageReached
    )
}
