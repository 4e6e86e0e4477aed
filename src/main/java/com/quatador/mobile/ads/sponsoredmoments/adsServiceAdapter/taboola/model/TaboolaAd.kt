/*
 * Carries an Android context and the Taboola content for one ad: a classic unit, recommendation
 * items or both, plus dark-mode and height options. Every field except context defaults to null or
 * false.
 */
package com.quatador.mobile.ads.sponsoredmoments.adsServiceAdapter.taboola.model

import android.content.Context
import com.quatador.mobile.ads.sponsoredmoments.adsServiceAdapter.taboola.utils.TaboolaUtils
import com.quatador.mobile.ads.sponsoredmoments.models.Ad
import com.taboola.android.TBLClassicUnit
import com.taboola.android.tblnative.TBLRecommendationItem

data class TaboolaAd(
        val context: Context,
        val classicUnit: TBLClassicUnit? = null,
        val isDarkMode: Boolean = false,
        val tblRecommendationItems: List<TBLRecommendationItem>? = null,
        val height: TaboolaUtils.TaboolaClassicAdHeights? = null) : Ad()
