/*
 * Gson wrapper for the JSON field config, which is null when missing.
 */
package com.yahoo.canvass.stream.data.entity.app.config

import com.google.gson.annotations.SerializedName

data class ClientAppConfigWrapper(
    @SerializedName("config") val clientAppConfig: ClientAppConfig? = null)
