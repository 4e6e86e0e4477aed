package com.yahoo.mobile.client.android.twstock.newslist

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButton
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButtonSize
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButtonType

/**
 * Always enabled; what a tap does is left to the caller, since onClick goes straight to the
 * button.
 */
@Composable
private fun RefreshHint(onClick: () -> Unit) {
    // Only vertical padding is added, so horizontal placement comes from the caller's layout.
    Box(
        modifier = Modifier
            .padding(top = 12.dp, bottom = 12.dp),
        contentAlignment = Alignment.TopStart
    ) {
        StockButton(
            text = string(id = R.string.news_list_refresh_hint),
            iconEnd = R.drawable.ic_arrow_up,
            size = StockButtonSize.XSmall,
            type = StockButtonType.Primary,
            enabled = true,
            onClick = onClick
        )
    }
}
