package com.dratemex.mobile.client.android.analytics

import com.dratemex.mobile.client.android.InternalApi
import java.util.UUID

@InternalApi
object TelemetryUtil {
    /**
     * A new random id for a player instance.
     */
    @JvmStatic
    fun generatePlayerInstanceGUID(): String = UUID.randomUUID().toString()
}
