/*
 * Hosts a fetched ad placement inside Compose by wrapping a FrameLayout in an AndroidView, on a
 * full-width level-2 background with optional padding.
 */
package com.yahoo.mobile.client.android.twstock.ads

import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.quatador.mobile.ads.sponsoredmoments.ui.SMAdPlacement
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.share.crashmanager.YCrashManager

@Composable
fun TaboolaBottomAdContainer(placement: SMAdPlacement?, horizontalContainerPadding: Dp = 0.dp) {
    // A null placement renders nothing, leaving no empty container behind.
    if (placement == null) return
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(StockTheme.colors.backgroundLevel2)
            .padding(horizontal = horizontalContainerPadding),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        AndroidView(
            factory = { context -> FrameLayout(context) },
            update = { container ->
                try {
                    val adView = placement.getAdForContainer(container)
                    // A View can have only one parent, so the ad view is detached from any
                    // earlier parent and the container is cleared before adding it; this
                    // matters because update can run again on recomposition.
                    val parent = adView?.parent as? ViewGroup
                    parent?.removeView(adView)
                    container.removeAllViews()
                    container.addView(adView)
                } catch (ex: Throwable) {
                    // Any failure while moving views is logged as a handled exception instead of
                    // crashing the composition.
                    YCrashManager.logHandledException(ex)
                }
            }
        )
    }
}
