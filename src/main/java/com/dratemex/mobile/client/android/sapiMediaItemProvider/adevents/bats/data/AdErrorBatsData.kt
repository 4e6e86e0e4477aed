package com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data

import com.dratemex.mobile.client.android.InternalApi

/**
 * The params of an ad beacon that this event adds to the common ones.
 */
@InternalApi
data class AdErrorBatsData(
    val playerErrorCode: String,
    val playerErrorString: String,
    val errorCode: String
) : BatsAdData {
    override fun toParamsMap(): Map<String, Any?> = mapOf(
        "perrcode" to playerErrorCode,
        "perrstr" to playerErrorString,
        "rcode" to errorCode
    )
}
