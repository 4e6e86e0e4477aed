package com.quatador.mobile.ads.sponsoredmoments.adsServiceAdapter.taboola.model

import com.quatador.mobile.ads.sponsoredmoments.models.Ad

/**
 * A native ad the Taboola API returned: the placement response with its assets, beacons and
 * events.
 */
data class TaboolaNativeAd(
    val placement: TaboolaApiPlacementResponse? = null
) : Ad()
