package com.yahoo.mobile.client.android.twstock.widget.portfolio

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.StockDivider
import com.yahoo.mobile.client.android.twstock.compose.ui.StockEmptyView
import com.yahoo.mobile.client.android.twstock.compose.ui.StockLoader
import com.yahoo.mobile.client.android.twstock.compose.ui.StockRadioButton
import com.yahoo.mobile.client.android.twstock.portfolio.CloudPortfolioFragment
import com.yahoo.mobile.client.android.twstock.util.orDataEmptyCompose
import com.yahoo.mobile.client.android.twstock.view.State

@Composable
private fun Content(
    state: State<UiModel>,
    onPortfolioSelected: (Int) -> Unit,
    onEmptyAction: () -> Unit,
    onRetry: () -> Unit,
    modifier: Modifier
) {
    when (state) {
        State.Loading -> {
            StockLoader(
                modifier = Modifier.fillMaxSize()
            )
        }

        is State.Success -> {
            Column(
                modifier = modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = stringResource(R.string.portfolio_widget_config_title),
                    modifier = Modifier.padding(
                        start = 20.dp,
                        top = 16.dp,
                        end = 20.dp,
                        bottom = 8.dp
                    ),
                    fontSize = 16.sp,
                    color = StockTheme.colors.textSecondary
                )
                // A Success with a null model still shows the title, with no options and nothing
                // selected.
                val cloud = state.getOrNull()
                val selectedId = cloud?.selectedPortfolioId
                val portfolios = cloud?.portfolios.orEmpty()
                // Portfolios with a null id are skipped, so they get no row and can never be
                // chosen.
                portfolios.forEachIndexed { index, portfolio ->
                    val portfolioId = portfolio.portfolioId ?: return@forEachIndexed
                    PortfolioOption(
                        text = portfolio.portfolioName.orDataEmptyCompose(),
                        selected = portfolioId == selectedId,
                        onClick = { onPortfolioSelected(portfolioId) }
                    )
                    // Dividers go only between rows, never after the last one. The index counts
                    // all portfolios, including ones skipped above.
                    if (index < portfolios.lastIndex) {
                        StockDivider()
                    }
                }
            }
        }

        is State.Error -> {
            // An Error state carrying no error renders nothing.
            val error = state.errorOrNull() ?: return
            StockEmptyView(
                error = error,
                modifier = Modifier.fillMaxSize(),
                onEmptyAction = when (error) {
                    // NoLogin and NoPortfolio call for a user action, so they get onEmptyAction.
                    // Every other error offers a retry instead.
                    CloudPortfolioFragment.NoLogin,
                    CloudPortfolioFragment.NoPortfolio -> onEmptyAction
                    else -> onRetry
                }
            )
        }
    }
}

@Composable
private fun PortfolioOption(
    text: String,
    selected: Boolean,
    onClick: () -> Unit
) {
    // The whole row, at least 56dp tall, is the tap target and is announced as a radio button.
    // Tapping anywhere on it selects the portfolio.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 56.dp)
            .selectable(
                selected = selected,
                role = Role.RadioButton,
                onClick = onClick
            )
            .padding(start = 12.dp, end = 20.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The radio button calls the same onClick as the row, so both select the same portfolio.
        StockRadioButton(selected, onClick)
        Text(
            text = text,
            fontSize = 18.sp,
            color = StockTheme.colors.textPrimary,
        )
    }
}
