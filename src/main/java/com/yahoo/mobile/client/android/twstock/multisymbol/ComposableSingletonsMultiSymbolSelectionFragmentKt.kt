/*
 * Lays out two fixed stock rows in a full-width column with a divider between them. Both rows get
 * empty click handlers, so the layout shows but does not respond to taps.
 */
package com.yahoo.mobile.client.android.twstock.multisymbol

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.yahoo.mobile.client.android.twstock.compose.ui.StockDivider
import com.yahoo.mobile.client.android.twstock.model.ServiceType
import com.yahoo.mobile.client.android.twstock.model.YSSymbol

/**
 * The lambda is a val on an object, so one instance is created once and reused on every access.
 */
internal object `ComposableSingletons$MultiSymbolSelectionFragmentKt` {

    // Sample content: two symbol selection rows separated by a divider
    val `lambda-1`: @Composable () -> Unit = {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The first row is built with isSelected true and the second with false, so both
            // selection states show side by side.
            SelectionItem(
                item = SymbolSelectionItem(
                    YSSymbol.createFromSystex("2330", ServiceType.Twse),
                    "台積電",
                    isSelected = true
                ),
                onClick = {}
            )
            // The divider sits only between the two rows, not after the last one.
            StockDivider()
            SelectionItem(
                item = SymbolSelectionItem(
                    YSSymbol.createFromSystex("2454", ServiceType.Twse),
                    "聯發科",
                    isSelected = false
                ),
                onClick = {}
            )
        }
    }
}
