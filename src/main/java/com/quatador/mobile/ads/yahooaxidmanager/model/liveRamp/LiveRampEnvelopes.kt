/*
 * Gson maps three string values, each with a Long expiration, onto these nullable fields; the
 * strings are var and can be reassigned after parsing, while the expirations are val.
 */
package com.quatador.mobile.ads.yahooaxidmanager.model.liveRamp

import com.google.gson.annotations.SerializedName

data class LiveRampEnvelopes(
    @field:SerializedName("_lr_env")
    var liveRampEnvelope: String?,
    @field:SerializedName("_lr_env_exp")
    val liveRampEnvelopeExpiration: Long?,
    @field:SerializedName("_lr_atsDirect")
    var liveRampATSDirect: String?,
    @field:SerializedName("_lr_atsDirect_exp")
    val liveRampATSDirectExpiration: Long?,
    @field:SerializedName("_lr_pairId")
    var liveRampPairId: String?,
    @field:SerializedName("_lr_pairId_exp")
    val liveRampPairIdExpiration: Long?
)
