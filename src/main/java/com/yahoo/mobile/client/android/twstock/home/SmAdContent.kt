/*
 * Hosts a sponsored moments ad inside Compose by wrapping a FrameLayout in an AndroidView. Content
 * collects the view model's ad placement with lifecycle awareness. While the placement is null,
 * Content draws nothing; otherwise it shows the container with a divider below it. On each
 * AndroidView update, updateAdContainer asks the placement for an ad view for that container and
 * moves the view into it. It also blocks focus on the host ComposeView once an ad exists.
 */
package com.yahoo.mobile.client.android.twstock.home

import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.quatador.mobile.ads.sponsoredmoments.ui.SMAdPlacement
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.StockModuleDivider
import com.yahoo.mobile.client.share.crashmanager.YCrashManager

internal class SmAdContent(
    private val fragment: HomeFragment,
    private val composeView: ComposeView,
) {

    @Composable
    fun Content() {
        val smAdState = fragment.homeViewModel.smAd.collectAsStateWithLifecycle()

        smAdState.value?.let {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(
                        color = StockTheme.colors.backgroundLevel1
                    ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The factory runs once to create the container; update runs again when the
                // smAdState value it reads changes, which refills the ad.
                AndroidView(
                    factory = { context ->
                        FrameLayout(context)
                    },
                    update = { container ->
                        updateAdContainer(smAdState, container)
                    }
                )

                StockModuleDivider()
            }
        }
    }

    private fun updateAdContainer(
        smAdState: State<SMAdPlacement?>,
        container: FrameLayout
    ) {
        // Any throwable from ad retrieval or view swapping is logged as handled and not rethrown.
        try {
            val placement = smAdState.value
            val adView = placement?.getAdForContainer(container)

            // Keep focus from entering this ComposeView while an ad is shown.
            if (adView != null) {
                composeView.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
            }

            // Detach the ad view from its current parent before the container is refilled.
            val smAdView = adView
            (smAdView?.parent as? ViewGroup)?.removeView(smAdView)

            // Clearing first leaves the container holding only the current ad view.
            container.removeAllViews()
            container.addView(adView)
        } catch (t: Throwable) {
            YCrashManager.logHandledException(t)
        }
    }
}
