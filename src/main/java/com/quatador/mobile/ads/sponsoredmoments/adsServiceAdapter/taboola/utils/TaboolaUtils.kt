package com.quatador.mobile.ads.sponsoredmoments.adsServiceAdapter.taboola.utils

import android.content.Context

/**
 * Taboola settings of the ad units and the manager.
 */
object TaboolaUtils {

    /**
     * How the ads of a Taboola stream are loaded.
     */
    enum class TaboolaLoadType { SERIAL_LOADING }

    /**
     * The frame drawn around a Taboola classic ad.
     */
    enum class TaboolaBorderStyle

    /**
     * The heights a Taboola classic ad is shown in.
     */
    enum class TaboolaClassicAdHeights

    /**
     * Called when the manager starts with Taboola enabled. Native Taboola ads are fetched through
     * the Taboola API (TaboolaApiClient), which needs no set-up; the Taboola SDK itself is not part
     * of this build, so there is nothing else to initialise.
     */
    fun prepareTaboolaInit(context: Context) {
    }
}
