/*
 * Shows a dark-themed list of quotes whose two titles come from intent extras set by createIntent.
 * The activity supplies the titles, a back action and a tap action that logs a QuoteTap and opens
 * QspActivity. FutureSymbolListScreen gets its view model from Hilt and draws a loader, an empty
 * view or the quote list from its state. Observation starts on each resume and stops on pause or
 * disposal, so the view model runs only while the screen is in the foreground.
 */
package com.yahoo.mobile.client.android.twstock.futureoption

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.qsp.QspActivity
import com.yahoo.mobile.client.android.twstock.tracking.Tracker
import com.yahoo.mobile.client.android.twstock.tracking.events.QuoteTap
import dagger.hilt.android.AndroidEntryPoint
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.LifecycleResumeEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.yahoo.mobile.client.android.twstock.compose.ui.StockDivider
import com.yahoo.mobile.client.android.twstock.compose.ui.StockEmptyView
import com.yahoo.mobile.client.android.twstock.compose.ui.StockLoader
import com.yahoo.mobile.client.android.twstock.compose.ui.StockScaffold
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSymbolQuote
import com.yahoo.mobile.client.android.twstock.compose.ui.StockTopAppBarNavigationIcon
import com.yahoo.mobile.client.android.twstock.tracking.events.OptionFutureScreenView
import com.yahoo.mobile.client.android.twstock.view.Error
import com.yahoo.mobile.client.android.twstock.view.State

@AndroidEntryPoint
class FutureSymbolListActivity : Hilt_FutureSymbolListActivity() {

    // Required intent extras; a missing one fails with its key as the message
    private val parentTitle by lazy {
        // The lazy check runs on the first read inside setContent, not when the activity is built.
        // A value that is present but not a String also throws, because the as? cast gives null.
        intent?.extras?.get(ARG_PARENT_TITLE) as? String ?: throw IllegalArgumentException(
            ARG_PARENT_TITLE,
        )
    }
    private val screenTitle by lazy {
        intent?.extras?.get(ARG_TITLE) as? String ?: throw IllegalArgumentException(ARG_TITLE)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            StockTheme(darkTheme = true) {
                // The tap handler logs the quote tap with parentTitle as its page title before it
                // starts QspActivity. It passes the tapped symbol and the whole displayed list.
                FutureSymbolListScreen(
                    category = parentTitle,
                    title = screenTitle,
                    onBackClick = {
                        finish()
                    },
                    onSymbolClick = { symbol: YSSymbol, symbolList: List<YSSymbol> ->
                        Tracker.logEvent(
                            QuoteTap.create(
                                QuoteTap.Section.OptionsFutures,
                                symbol,
                                pageTitle = parentTitle,
                            ),
                        )
                        startActivity(
                            QspActivity.createIntent(symbol, symbolList),
                        )
                    },
                )
            }
        }
    }

    companion object {
        private const val ARG_PARENT_TITLE = "ARG_PARENT_TITLE"
        private const val ARG_TITLE = "ARG_TITLE"
        const val ARG_SECTOR_ID = "ARG_SECTOR_ID"

        /**
         * Both titles must be set here. The activity throws when it first composes if either title
         * is missing.
         */
        fun createIntent(parentTitle: String, title: String, sectorId: String): Intent {
            return Intent(ContextRegistry.getApplicationContext(), FutureSymbolListActivity::class.java).also {
                it.putExtra(ARG_PARENT_TITLE, parentTitle)
                it.putExtra(ARG_TITLE, title)
                it.putExtra(ARG_SECTOR_ID, sectorId)
            }
        }
    }
}

@Composable
internal fun FutureSymbolListScreen(
    category: String,
    title: String,
    onBackClick: () -> Unit,
    onSymbolClick: (symbol: YSSymbol, symbols: List<YSSymbol>) -> Unit,
) {
    // Without a navigation graph, hiltViewModel is scoped to the hosting activity, so the instance
    // survives recomposition and configuration changes.
    val viewModel: FutureSymbolListViewModel = hiltViewModel()
    // The state is collected only while the lifecycle is at least STARTED.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()

    StockScaffold(
        topBarTitle = title,
        navigationIcon = StockTopAppBarNavigationIcon.Close,
        onNavigationIconClick = onBackClick,
    ) { paddingValues ->
        when (val state = uiState) {
            is State.Loading -> StockLoader(Modifier.fillMaxSize())
            is State.Error -> {
                // If the Error state carries no error value, the scaffold body is left empty.
                val errorType = state.errorOrNull() ?: return@StockScaffold
                StockEmptyView(
                    errorType,
                    Modifier.fillMaxSize(),
                    onActionClick = if (errorType == Error.Default) {
                        { viewModel.refresh() }
                    } else {
                        null
                    },
                )
            }
            is State.Success -> {
                // If Success holds null, nothing is drawn inside the scaffold.
                val basicQuotes = state.getOrNull() ?: return@StockScaffold
                LazyColumn(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(paddingValues),
                ) {
                    // The row order follows basicQuotes, and the same order is sent to
                    // onSymbolClick as the symbol list.
                    itemsIndexed(basicQuotes) { index, basic ->
                        StockSymbolQuote(
                            basic,
                            Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 20.dp),
                            onClick = { onSymbolClick(basic.symbol, basicQuotes.map { it.symbol }) },
                        )

                        // Dividers go only between rows. For example, three quotes get dividers
                        // after index 0 and index 1, and none after index 2.
                        if (index != basicQuotes.lastIndex) {
                            // Add divider
                            StockDivider()
                        }
                    }
                }
            }
        }
    }

    // The Unit key keeps recomposition from restarting the effect. It runs on every resume, so the
    // screen view is logged again each time the screen returns to the foreground.
    LifecycleResumeEffect(Unit) {
        Tracker.logScreenView(OptionFutureScreenView.create(category, title))

        viewModel.startObserving()

        // Stopping on pause or on leaving composition pairs every startObserving call with a
        // stopObserving call.
        onPauseOrDispose {
            viewModel.stopObserving()
        }
    }
}
