package com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data

import com.dratemex.mobile.client.android.InternalApi

/**
 * The params of an ad beacon that this event adds to the common ones.
 */
@InternalApi
data class AdResolutionBatsData(
    val adResolverErrorCode: Int,
    val adResolverErrorString: String,
    val adResolutionLatencyMs: Long,
    val networkLatencyMs: Long,
    val responseParseTimeMs: Long
) : BatsAdData {
    override fun toParamsMap(): Map<String, Any?> = mapOf(
        "rcode" to adResolverErrorCode,
        "rstr" to adResolverErrorString,
        "adreslatency" to adResolutionLatencyMs,
        "netlatency" to networkLatencyMs,
        "parsetime" to responseParseTimeMs
    )
}
