/*
 * Holds a composable lambda that lays out five ListingButton entries through StockListingButtons
 * in three columns. It keeps the selected index and the measured button width in remembered state,
 * and writes both back from callbacks so each change triggers recomposition.
 */
package com.yahoo.mobile.client.android.twstock.compose.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp

internal object ComposableSingletonsStockListingButtonKt {

    @JvmField
    var lambda1: @Composable () -> Unit = {
        var selectedIndex by remember { mutableStateOf(0) }
        var buttonWidth by remember { mutableStateOf(0.dp) }
        val density = LocalDensity.current
        val spacing = 8.dp
        val buttons = listOf(
            ListingButton("成長", false),
            ListingButton("獲利", true),
            ListingButton("價值", false),
            ListingButton("個股資料", true),
            ListingButton("安全", false),
        )
        Column(
            modifier = Modifier.fillMaxWidth().onGloballyPositioned { coordinates ->
                // Width left after 40dp and the gaps between three columns, shared evenly by the columns
                buttonWidth = (with(density) { coordinates.size.width.toDp() } - 40.dp - spacing * (3 - 1)) / 3
            },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // buttonWidth is 0.dp on the first composition and only becomes real once
            // onGloballyPositioned reports a size, which triggers a recomposition. For example, a
            // 400dp-wide Column gives (400 - 40 - 16) / 3 ≈ 114.7dp. The trailing lambda stores
            // the index it receives, so the next recomposition passes the new selectedIndex back
            // in.
            StockListingButtons(buttons, buttonWidth, 3, selectedIndex) { selectedIndex = it }
        }
    }
}
