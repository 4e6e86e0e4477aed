/*
 * A debug screen that lists the portfolios held in two caches, a memory cache and a file cache, as
 * plain text. The public entry point gets its view model from Hilt and collects its UI model as
 * lifecycle-aware state. It then passes that state to a stateless screen, which draws one titled
 * block per cache. Each block's text comes from a list extension that turns every portfolio into a
 * header line and a holdings line.
 */
package com.yahoo.mobile.client.android.twstock.developer

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.StockDivider
import com.yahoo.mobile.client.android.twstock.compose.ui.StockScaffold
import com.yahoo.mobile.client.android.twstock.compose.ui.StockTopAppBarNavigationIcon
import com.yahoo.mobile.client.android.twstock.model.Portfolio

/**
 * The view model defaults to the Hilt-provided instance, so callers normally supply only the back
 * action.
 */
@Composable
public fun DebugSettingsPortfolioManagerScreen(
    model: DebugSettingsPortfolioManagerViewModel = hiltViewModel(),
    onBackPress: () -> Unit,
) {
    StockTheme(true) {
        // Collection pauses while the lifecycle is below STARTED, and each new UI model emitted
        // causes a recomposition.
        val uiModel by model.uiModel.collectAsStateWithLifecycle()
        PortfolioManagerScreen(uiModel, onBackPress)
    }
}

/**
 * Lays out a title with a smaller secondary-coloured value beneath it, both aligned to the start.
 */
@Composable
private fun Item(title: String, value: String) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(horizontal = 16.dp, vertical = 8.dp),
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.Top,
    ) {
        Text(
            modifier = Modifier.wrapContentHeight(),
            text = title,
            style = StockTheme.typography.itemTitle,
            color = StockTheme.colors.textPrimary,
            textAlign = TextAlign.Start,
        )

        // The value may span many lines, so its height wraps to fit the content.
        Text(
            modifier = Modifier
                .wrapContentHeight()
                .padding(vertical = 4.dp),
            text = value,
            fontSize = 12.sp,
            color = StockTheme.colors.textSecondary,
            textAlign = TextAlign.Start,
        )
    }
}

/**
 * Takes the UI model as a plain parameter instead of the view model, so it renders whatever state
 * it is given.
 */
@Composable
internal fun PortfolioManagerScreen(uiModel: PortfolioManagerUiModel, onBackPress: () -> Unit) {
    StockScaffold(
        topBarTitle = "Shared Preference",
        navigationIcon = StockTopAppBarNavigationIcon.Back,
        onNavigationIconClick = onBackPress,
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(padding),
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.Top,
        ) {
            // An empty list turns into an empty string, which leaves the value line blank.
            Item("Memory Cache", uiModel.memoryCache.toDisplayText())

            Spacer(modifier = Modifier.size(8.dp))

            StockDivider(sideIndent = 0.dp)

            Item("File Cache", uiModel.fileCache.toDisplayText())
        }
    }
}

@Preview(widthDp = 360)
@Composable
private fun Preview() {
    StockTheme(true) {}
}

/**
 * Portfolios are separated by a blank line, and trimIndent strips the raw string's shared
 * indentation and its blank first and last lines. A portfolio with two holdings gives a header
 * ending in "2 Holdings ----" and a second line like "[1] A, [2] B". A null holding list prints
 * "null" in both places.
 */
private fun List<Portfolio>.toDisplayText(): String {
    return this.joinToString(separator = "\n\n") { portfolio ->
        """
            ---- ${portfolio.portfolioName} - ${portfolio.portfolioId} - (${portfolio.portfolioType}), ${portfolio.holding?.size} Holdings ----
            ${portfolio.holding?.map { "[${it.holdingId}] ${it.symbol}" }?.joinToString(", ") { it }}
        """.trimIndent()
    }
}
