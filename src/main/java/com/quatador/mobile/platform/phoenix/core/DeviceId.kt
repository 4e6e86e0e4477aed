package com.quatador.mobile.platform.phoenix.core

import android.content.Context
import android.util.Base64

/**
 * The Base64 text encodes the 42-character hex string, not the 21 raw bytes, so the result is 56
 * characters long.
 */
internal object DeviceId {

    /*
    * Returns the generated device ID, UTF-8 encoded as Base64 without line wrapping.
    */
    fun getDeviceIdInBase64(context: Context): String = Base64.encodeToString(DeviceIdGenerator.generateDeviceId(context.applicationContext).toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
}
