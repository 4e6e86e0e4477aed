package com.yahoo.mobile.client.android.twstock.portfolio

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.view.model.HoldingsSummary

/** Lots value block filled with sample holdings. */
internal val LotsValuePrev: @Composable () -> Unit = {
    LotsValue(
        holdingsSummary = HoldingsSummary(
            cashCurrency = "TWD",
            marketValue = 27875.0,
            unrealizedGain = 2403.0,
            unrealizedGainPercent = 24.3,
            shouldShow = true
        ),
        onLotsValueClick = {},
        onEyeClick = {}
    )
}

/** Label of the add holdings action. */
internal val AddActionLabel: @Composable () -> Unit = {
    Text(
        text = stringResource(R.string.portfolio_holdings_add),
        style = StockTheme.typography.itemTitle,
        color = StockTheme.colors.textPrimary
    )
}

/** Label of the manage holdings action. */
internal val ManageActionLabel: @Composable () -> Unit = {
    Text(
        text = stringResource(R.string.portfolio_holdings_manage),
        style = StockTheme.typography.itemTitle,
        color = StockTheme.colors.textPrimary
    )
}

/** Label of the edit lots action. */
internal val EditActionLabel: @Composable () -> Unit = {
    Text(
        text = stringResource(R.string.portfolio_lots_edit),
        style = StockTheme.typography.itemTitle,
        color = StockTheme.colors.textPrimary
    )
}
