/*
 * Hosts a sponsored-moments pencil ad placement in Compose by wrapping a FrameLayout in
 * AndroidView, with 16dp vertical and 20dp horizontal padding added to the caller's modifier; each
 * update pass asks the placement for the ad view and re-hosts it.
 */
package com.yahoo.mobile.client.android.twstock.compose.ui

import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.quatador.mobile.ads.sponsoredmoments.ui.SMAdPlacement
import com.yahoo.mobile.client.share.crashmanager.YCrashManager

@Composable
internal fun StockTaboolaPencilAd(
    taboolaPencilAd: SMAdPlacement,
    modifier: Modifier = Modifier,
) {
    AndroidView(
        factory = { context -> FrameLayout(context) },
        modifier = modifier.padding(vertical = 16.dp, horizontal = 20.dp),
        update = { container ->
            try {
                val adView = taboolaPencilAd.getAdForContainer(container)
                // Detach the ad view from any previous parent before re-hosting the ad
                (adView?.parent as? ViewGroup)?.removeView(adView)
                // Clearing first keeps repeated update passes from stacking several ad views in
                // the container.
                container.removeAllViews()
                container.addView(adView)
            } catch (it: Throwable) {
                // Any failure while re-hosting is logged as a handled exception rather than thrown
                // out of composition.
                YCrashManager.logHandledException(it)
            }
        },
    )
}
