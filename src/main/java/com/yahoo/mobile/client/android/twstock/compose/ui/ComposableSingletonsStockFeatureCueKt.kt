/*
 * Holds a composable lambda that stacks four StockFeatureCueContent calls in a top-aligned Column.
 * Each call uses the same text with a different StockFeatureCueArrowPosition, so one screen shows
 * all four arrow placements.
 */
package com.yahoo.mobile.client.android.twstock.compose.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal object ComposableSingletonsStockFeatureCueKt {

    @JvmField
    var lambda1: @Composable () -> Unit = {
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            StockFeatureCueContent("從精選策略選取範本", StockFeatureCueArrowPosition.TopLeft)
            // Each 12dp spacer keeps neighbouring cues apart, so three spacers sit between the
            // four cues.
            Spacer(modifier = Modifier.height(12.dp))
            StockFeatureCueContent("從精選策略選取範本", StockFeatureCueArrowPosition.TopCenter)
            Spacer(modifier = Modifier.height(12.dp))
            StockFeatureCueContent("從精選策略選取範本", StockFeatureCueArrowPosition.BottomCenter)
            Spacer(modifier = Modifier.height(12.dp))
            StockFeatureCueContent("從精選策略選取範本", StockFeatureCueArrowPosition.BottomRight)
        }
    }
}
