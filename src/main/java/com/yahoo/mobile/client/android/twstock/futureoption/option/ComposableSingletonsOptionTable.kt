package com.yahoo.mobile.client.android.twstock.futureoption.option

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.StockAutosizingText
import com.yahoo.mobile.client.android.twstock.compose.util.TextSizeUnit

// Header cell of the strike price column, centered in its row box.
internal val headerCompose: @Composable BoxScope.() -> Unit = {
    StockAutosizingText(
        stringResource(R.string.option_table_column_strike_price),
        modifier = Modifier.fillMaxWidth().align(Alignment.Center),
        color = StockTheme.colors.textSecondary,
        fontSize = 14,
        fontSizeUnit = TextSizeUnit.Dp,
        textAlign = TextAlign.Center,
        maxLines = 1,
    )
}
