/*
 * Gson target for the live_intent section; updateLiveIntentConfig copies each field into the
 * LiveIntent extent, with retry_backoff going to retryTimes.
 */
package com.quatador.mobile.ads.yahooaxidmanager.config

import com.google.gson.annotations.SerializedName

data class RemoteLiveIntentConfig(
    @SerializedName("control_bucket")
    var controlBucketSize: Double,

    @SerializedName("early_refresh")
    var earlyRefreshRate: Double,

    @SerializedName("retry_backoff")
    var retryBackoff: List<Double>,

    @SerializedName("enabled")
    var featureEnabled: Boolean,
)
