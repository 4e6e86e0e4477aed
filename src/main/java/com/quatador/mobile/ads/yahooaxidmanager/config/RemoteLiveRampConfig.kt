/*
 * Gson target for the live_ramp section. updateLiveRampConfig copies every field into the LiveRamp
 * extent, and retry_backoff there goes to retryTimes.
 */
package com.quatador.mobile.ads.yahooaxidmanager.config

import com.google.gson.annotations.SerializedName

data class RemoteLiveRampConfig(
    @SerializedName("envelopes_unavailable_expiration")
    var envelopesUnavailableExpiration: Long,

    @SerializedName("consent_refresh_drop_envelopes")
    var consentRefreshDropEnvelopes: Boolean,

    @SerializedName("envelopes_unavailable_codes")
    var envelopesUnavailableCodes: List<Int>,

    @SerializedName("pair_id_control_bucket_size_percent")
    var pairIdControlBucketSizePercent: Double,

    @SerializedName("expiration")
    var expiration: Double,

    @SerializedName("retry_backoff")
    var retryBackoff: List<Double>,

    @SerializedName("no_consent_expiration")
    var noConsentExpiration: Long,

    @SerializedName("ramp_id_control_bucket_size_percent")
    var rampIdControlBucketSizePercent: Double,

    @SerializedName("enabled")
    var featureEnabled: Boolean,
)
