package com.yahoo.canvass.stream.data.entity.app.config

import com.google.gson.annotations.SerializedName
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The server's settings for the client; one instance per component, filled from getClientAppConfig
 * or with the defaults when that call fails.
 */
@Singleton
class ClientAppConfig @Inject constructor() {

    @SerializedName("pollingIntervalInSeconds")
    var pollingIntervalInSeconds: Int = DEFAULT_POLLING_INTERVAL_IN_SECONDS

    fun setupDefaultClientAppConfig() {
        pollingIntervalInSeconds = DEFAULT_POLLING_INTERVAL_IN_SECONDS
    }

    fun setClientAppConfig(clientAppConfig: ClientAppConfig) {
        pollingIntervalInSeconds = clientAppConfig.pollingIntervalInSeconds
    }

    companion object {
        const val DEFAULT_POLLING_INTERVAL_IN_SECONDS = 30
    }
}
