package com.valsatec.mobile.client.android.opss.util

/**
 * Remembers, across players, whether the stats overlay was open when its player was released.
 */
object DebugOverlayShowHelper {
    @JvmStatic
    var shouldShowOverlay: Boolean = false
}
