/*
 * Shows a debug screen that lists quote alert symbols from the view model, one entry per symbol.
 * The screen collects the model's `quoteAlertSymbols` flow as state and renders it in a lazy list
 * inside the app scaffold, with a back icon that calls `onBackPress`. Each entry shows the symbol
 * and then six condition rows built by `ConditionItem`, covering up and down limit, price and
 * ratio. Each row has a switch that mirrors that condition's `enable` flag.
 */
package com.yahoo.mobile.client.android.twstock.developer

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.StockScaffold
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSwitch
import com.yahoo.mobile.client.android.twstock.compose.ui.StockTopAppBarNavigationIcon
import com.yahoo.mobile.client.android.twstock.model.QuoteAlertSymbol
import com.yahoo.mobile.client.android.twstock.util.StringUtils

/**
 * `model` defaults to a Hilt-provided view model scoped to the nearest ViewModelStoreOwner, so
 * callers normally pass only `onBackPress`.
 */
@Composable
internal fun DebugSettingsLocalQuoteAlertScreen(
    model: DebugSettingsLocalQuoteAlertScreenViewModel = hiltViewModel(),
    onBackPress: () -> Unit
) {
    StockTheme(darkTheme = true) {
        // Collection pauses while the lifecycle is below STARTED, and the delegated state
        // recomposes the list whenever a new list is emitted.
        val quoteAlertSymbols by model.quoteAlertSymbols.collectAsStateWithLifecycle()
        StockScaffold(topBarTitle = "Local Quote Alert",
            navigationIcon = StockTopAppBarNavigationIcon.Back,
            onNavigationIconClick = onBackPress, content = { paddingValues ->
                LazyColumn(modifier = Modifier.padding(paddingValues)) {
                    // No key is given, so items are tracked by position, and an empty list renders
                    // an empty column.
                    items(quoteAlertSymbols) { symbol ->
                        QuoteAlertSymbolItem(symbol)
                    }
                }
            })
    }
}

@Composable
private fun QuoteAlertSymbolItem(symbol: QuoteAlertSymbol) {
    Column(modifier = Modifier
        .fillMaxWidth()
        .padding(20.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
            Text(text = "Symbol", color = StockTheme.colors.textPrimary, style = StockTheme.typography.itemTitle)
            Text(text = StringUtils.orDataEmptyCompose(symbol.symbol), color = StockTheme.colors.textPrimary, style = StockTheme.typography.itemTitle)
        }
        // Limit conditions pass no value, so their rows show only the title and switch. The
        // `?.enable == true` check treats a missing condition or a null flag as unchecked; for
        // example, a null `upLimit` gives false.
        ConditionItem(title = stringResource(id = R.string.symbol_quote_alert_condition_up_limit), checked = symbol.upLimit?.enable == true)
        ConditionItem(title = stringResource(id = R.string.symbol_quote_alert_condition_down_limit), checked = symbol.downLimit?.enable == true)
        // Price and ratio rows pass the condition's value, which is null when the condition itself
        // is null, and in that case no number is drawn.
        ConditionItem(title = stringResource(id = R.string.symbol_quote_alert_condition_up_price), symbol.upPrice?.value, symbol.upPrice?.enable == true)
        ConditionItem(title = stringResource(id = R.string.symbol_quote_alert_condition_down_price), symbol.downPrice?.value, symbol.downPrice?.enable == true)
        ConditionItem(title = stringResource(id = R.string.symbol_quote_alert_condition_up_ratio), symbol.upRatio?.value, symbol.upRatio?.enable == true)
        ConditionItem(title = stringResource(id = R.string.symbol_quote_alert_condition_down_ratio), symbol.downRatio?.value, symbol.downRatio?.enable == true)
    }
}

@Composable
private fun ConditionItem(title: String, value: Double? = null, checked: Boolean) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top
    ) {
        Text(text = title, color = StockTheme.colors.textPrimary, style = StockTheme.typography.itemSubtitle)
        // With SpaceBetween, a row holds two children when the value is null and three when it is
        // present, which shifts the title's position.
        value?.let {
            // `Double.toString` is used unformatted, so 100 shows as "100.0" and very large values
            // may appear in exponent form such as "1.0E7".
            Text(text = it.toString(), color = StockTheme.colors.textPrimary, style = StockTheme.typography.itemTitle)
        }
        // Read-only display: toggling has no effect
        StockSwitch(
            checked = checked,
            onCheckedChange = {
            }
        )
    }
}
