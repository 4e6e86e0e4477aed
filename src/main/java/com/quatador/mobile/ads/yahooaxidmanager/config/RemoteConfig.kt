/*
 * Top-level shape of the remote JSON. Gson maps its live_intent and live_ramp keys to typed
 * sections.
 */
package com.quatador.mobile.ads.yahooaxidmanager.config

import com.google.gson.annotations.SerializedName

data class RemoteConfig(
    @SerializedName("live_intent")
    var liveIntentConfig: RemoteLiveIntentConfig,

    @SerializedName("live_ramp")
    var liveRampConfig: RemoteLiveRampConfig
)
