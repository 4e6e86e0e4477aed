/*
 * Holds a composable lambda that calls StockFeatureTip with fixed text, a drawable and two button
 * labels. Both click handlers are empty lambdas, so clicks do nothing.
 */
package com.yahoo.mobile.client.android.twstock.compose.ui

import androidx.compose.runtime.Composable
import com.yahoo.mobile.client.android.TWStock.R

internal object ComposableSingletonsStockFeatureTipKt {

    @JvmField
    var lambda1: @Composable () -> Unit = {
        StockFeatureTip(
            "將持股加入清單，即時呈現投資報酬，投資獲利狀況一目瞭然！",
            R.drawable.img_feature_tip_lot,
            "設定持股明細",
            { },
            secondaryButtonText = "略過",
            onSecondaryButtonClicked = { },
        )
    }
}
