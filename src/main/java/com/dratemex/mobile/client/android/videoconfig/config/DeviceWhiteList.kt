package com.dratemex.mobile.client.android.videoconfig.config

import com.dratemex.mobile.client.android.InternalApi
import com.google.gson.annotations.SerializedName

/**
 * The device list of the "surface_workaround_device_whitelist" setting, as Gson reads it.
 */
@InternalApi
class DeviceWhiteList {

    // Filled in by Gson, which may leave it null or hold null entries.
    @SerializedName("surface_workaround_device_whitelist")
    private var devices: List<String?>? = emptyList()

    /**
     * Never null: a null left by Gson reads as an empty list.
     */
    val deviceWhiteList: List<String?>
        get() = devices ?: emptyList()
}
