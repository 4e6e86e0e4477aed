/*
 * Renders a fixed 88dp banner slot at the bottom of the quote page. Placeholder text is always
 * drawn. Once the fragment's view model emits a non-null ad placement, a FrameLayout is laid over
 * the text and filled with the ad view that the placement returns for that container. The
 * placement is collected with lifecycle awareness, so it is only updated while the fragment is at
 * least started.
 */
package com.yahoo.mobile.client.android.twstock.qsp

import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.share.crashmanager.YCrashManager

internal class BottomAdBanner(
    private val fragment: QspFragment
) {

    @Composable
    operator fun invoke() {
        val adPlacement = fragment.viewModel.bottomAdFlow.collectAsStateWithLifecycle()

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(88.dp)
                .background(StockTheme.colors.backgroundLevel2),
            contentAlignment = Alignment.Center
        ) {
            // The placeholder is drawn before the ad container, so in the centered Box the ad view
            // sits on top of the text once it is added.
            Text(
                text = stringResource(R.string.gam_banner_ad_placeholder),
                color = StockTheme.colors.textSecondary,
                fontSize = 14.sp
            )

            if (adPlacement.value != null) {
                // The update lambda reads adPlacement.value, so it runs again whenever the flow
                // emits a new non-null placement.
                AndroidView(
                    factory = { FrameLayout(it) },
                    update = { root ->
                        try {
                            // Get the ad view for this container
                            val ad = adPlacement.value?.getAdForContainer(root)

                            // Detach the ad view from any previous parent before re-adding
                            (ad?.parent as? ViewGroup)?.removeView(ad)

                            // Clearing the container before adding keeps at most one ad view in it
                            // across repeated updates.
                            root.removeAllViews()
                            root.addView(ad)
                        } catch (ignore: Throwable) {
                            // Any failure while attaching the ad is logged as a handled exception
                            // instead of propagating out of the view update.
                            YCrashManager.logHandledException(ignore)
                        }
                    }
                )
            }
        }
    }

}
