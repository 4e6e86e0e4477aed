/*
 * Shows the pencil ad view bound to each emitted ad unit, and hides it whenever the flow emits
 * null.
 */
package com.yahoo.mobile.client.android.twstock.home

import android.view.View
import com.flurry.android.internal.YahooNativeAdUnit
import kotlinx.coroutines.flow.FlowCollector

internal class PencilAdCollector(
    private val fragment: HomeFragment
) : FlowCollector<YahooNativeAdUnit?> {
    override suspend fun emit(unit: YahooNativeAdUnit?) {
        if (unit != null) {
            fragment.pencilAdView.visibility = View.VISIBLE
            fragment.pencilAdView.bindView(unit)
        } else {
            // GONE also frees the layout space the ad took.
            fragment.pencilAdView.visibility = View.GONE
        }
    }
}
