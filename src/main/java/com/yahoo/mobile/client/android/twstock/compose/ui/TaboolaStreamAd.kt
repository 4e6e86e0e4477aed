/*
 * Shows a Taboola stream ad for a list index only once the manager reports one is available,
 * recomposing when a fetch callback arrives.
 */
package com.yahoo.mobile.client.android.twstock.compose.ui

import android.widget.FrameLayout
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import com.yahoo.mobile.client.android.twstock.ads.TaboolaStreamAdHelper

@Composable
internal fun TaboolaStreamAd(
    index: Int,
    manager: TaboolaStreamAdHelper.TaboolaStreamAdManager,
    modifier: Modifier = Modifier,
) {
    // The manager is queried only on first composition, and remember keeps the flag across
    // recompositions until the callback sets it.
    var isAdAvailable by remember { mutableStateOf(manager.isAdAvailableForPosition(index)) }

    // Keyed on Unit, so the callback is registered once per entry into composition, not again when
    // index changes.
    LaunchedEffect(Unit) {
        manager.setTaboolaStreamAdCallback(
            index,
            object : TaboolaStreamAdHelper.TaboolaStreamAdRequestCallback {
                override fun onTaboolaStreamAdFetched(position: Int) {
                    isAdAvailable = true
                }
            },
        )
    }

    if (isAdAvailable) {
        // The ad is bound inside the factory, so binding happens once per created container, not
        // on each recomposition.
        AndroidView(
            factory = { context ->
                val container = FrameLayout(context)
                manager.bindAdForPosition(container, index)
                container
            },
            modifier = modifier,
        )
    }
}
