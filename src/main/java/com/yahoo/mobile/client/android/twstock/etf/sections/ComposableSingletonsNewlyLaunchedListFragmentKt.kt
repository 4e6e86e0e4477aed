/*
 * Supplies one reusable lazy-list item that draws the newly launched ETF footer text.
 */
package com.yahoo.mobile.client.android.twstock.etf.sections

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme

/**
 * Defined once at top level so every list reuses the same lambda; its LazyItemScope receiver means
 * it only runs as a lazy list item, padded 20dp on all sides.
 */
internal val newlyLaunchedListFooter: @Composable LazyItemScope.() -> Unit = {
    Text(
        text = stringResource(R.string.newly_launched_etf_footer),
        modifier = Modifier.padding(20.dp),
        color = StockTheme.colors.textSecondary,
        fontSize = 12.sp,
    )
}
