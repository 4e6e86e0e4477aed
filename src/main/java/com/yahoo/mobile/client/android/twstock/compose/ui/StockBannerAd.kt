/*
 * Shows a banner ad in a full-width box at least 88 dp tall, with placeholder text underneath so
 * the slot is never empty. When a placement is given, a FrameLayout is hosted through AndroidView.
 * On each update, the placement is detached from its old parent and the ad view for the container
 * is put into that FrameLayout.
 */
package com.yahoo.mobile.client.android.twstock.compose.ui

import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView

import com.quatador.mobile.ads.sponsoredmoments.ui.SMAdPlacement
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.share.crashmanager.YCrashManager

/**
 * 橫幅廣告元件
 */
@Composable
fun StockBannerAd(
    placement: SMAdPlacement?
) {
    // The placeholder Text is the Box's first child, so the ad container, added after it, is drawn
    // on top of it.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 88.dp)
            .background(StockTheme.colors.backgroundLevel2),
        contentAlignment = Alignment.Center
    ) {
        // placeholder 作為底層
        Text(
            text = stringResource(R.string.gam_banner_ad_placeholder),
            color = StockTheme.colors.textSecondary,
            fontSize = 14.sp
        )

        // 以 AndroidView 承載廣告 View
        placement?.let { adManager ->
            AndroidView(
                factory = { context ->
                    FrameLayout(context)
                },
                update = { container ->
                    try {
                        val isolatedAdView = adManager.getAdForContainer(container)

                        // 先從原 parent 移除，再加入目前的容器
                        val parentView = isolatedAdView?.parent as? ViewGroup
                        // A View can have only one parent, and adding a view that is still
                        // attached elsewhere throws, so the old parent gives it up first.
                        parentView?.removeView(isolatedAdView)
                        
                        // Clearing the container first keeps only one ad view in it when update
                        // runs again.
                        container.removeAllViews()
                        container.addView(isolatedAdView)
                    } catch (t: Throwable) {
                        // Any failure in this block, including the add, is logged as a handled
                        // exception instead of being thrown out of the update.
                        YCrashManager.logHandledException(t)
                    }
                }
            )
        }
    }
}
