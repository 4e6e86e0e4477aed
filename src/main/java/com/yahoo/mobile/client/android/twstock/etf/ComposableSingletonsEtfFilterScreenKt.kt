/*
 * Supplies a table's corner-cell content, rendering the screener corner-title string through
 * EtfFilterTableCornerText in the enclosing BoxScope.
 */
package com.yahoo.mobile.client.android.twstock.etf

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.yahoo.mobile.client.android.TWStock.R

object `ComposableSingletons$EtfFilterScreenKt` {

    internal val cornerContent: @Composable BoxScope.() -> Unit = {
        EtfFilterTableCornerText(
            stringResource(R.string.screener_symbols_table_corner),
        )
    }
}
