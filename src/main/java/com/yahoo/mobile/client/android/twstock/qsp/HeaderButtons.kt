/*
 * Draws the quote page's header row. An optional PK button comes first, shown only when the
 * fragment allows it, followed by a primary analysis button. Each tap first logs a tracking event
 * built from the fragment's symbol and then navigates, so the event is sent before the screen
 * changes.
 */
package com.yahoo.mobile.client.android.twstock.qsp

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButton
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButtonSize
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButtonType
import com.yahoo.mobile.client.android.twstock.compose.util.TextSizeUnit
import com.yahoo.mobile.client.android.twstock.symbolpk.select.SymbolPkSelectActivity
import com.yahoo.mobile.client.android.twstock.tracking.Tracker
import com.yahoo.mobile.client.android.twstock.tracking.events.QuoteAnalyticTap
import com.yahoo.mobile.client.android.twstock.tracking.events.QuotePkTap

internal class HeaderButtons(
    private val fragment: QspFragment
) {

    @Composable
    operator fun invoke() {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // When the PK entry is hidden, its trailing spacer is hidden too, so the analysis
            // button starts flush at the row's start.
            if (fragment.shouldShowPkEntry) {
                StockButton(
                    text = stringResource(R.string.qsp_header_pk),
                    unit = TextSizeUnit.Dp,
                    size = StockButtonSize.Small,
                    type = StockButtonType.Secondary
                ) {
                    // The tap event carries only the symbol's tracking id, while the activity
                    // intent is built from the whole symbol.
                    Tracker.logEvent(QuotePkTap.create(fragment.ysSymbol.trackingId))
                    fragment.startActivity(SymbolPkSelectActivity.createIntent(fragment.ysSymbol))
                }

                // Keeps an 8dp gap between the PK button and the analysis button. The gap exists
                // only alongside the PK button.
                Spacer(modifier = Modifier.width(8.dp))
            }

            StockButton(
                text = stringResource(R.string.qsp_header_analysis),
                unit = TextSizeUnit.Dp,
                size = StockButtonSize.Small,
                type = StockButtonType.Primary
            ) {
                // This header belongs to Taiwan symbols, so the tap reports isIntl = false.
                Tracker.logEvent(QuoteAnalyticTap.create(fragment.ysSymbol, isIntl = false))
                // Opening the analysis screen is left to the fragment; this button only logs and
                // triggers it.
                fragment.showTaActivity()
            }
        }
    }

}
