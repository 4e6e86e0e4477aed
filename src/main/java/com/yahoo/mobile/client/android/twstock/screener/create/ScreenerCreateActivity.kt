package com.yahoo.mobile.client.android.twstock.screener.create

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.lifecycle.Lifecycle
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSnackbarConfig
import com.yahoo.mobile.client.android.twstock.compose.util.observeAsState
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.multisymbol.MultiSymbolSelectionFragment
import com.yahoo.mobile.client.android.twstock.portfolio.PortfolioManager
import com.yahoo.mobile.client.android.twstock.portfolio.StarClickHelper
import com.yahoo.mobile.client.android.twstock.portfolio.StarClickListener
import com.yahoo.mobile.client.android.twstock.qsp.QspFactory
import com.yahoo.mobile.client.android.twstock.subscription.SubscriptionManager
import com.yahoo.mobile.client.android.twstock.tracking.Tracker
import com.yahoo.mobile.client.android.twstock.tracking.events.QuoteFollow
import com.yahoo.mobile.client.android.twstock.tracking.events.QuoteTap
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.parcelize.Parcelize

@AndroidEntryPoint
class ScreenerCreateActivity :
    Hilt_ScreenerCreateActivity(), StarClickListener, MultiSymbolSelectionFragment.OnMultiSelectCompleteListener {
    /**
     * Parcelable so a mode can be carried as an intent extra.
     */
    sealed class Mode : Parcelable {
        @Parcelize
        object Create : Mode()

        @Parcelize
        data class Detail(
            val screenerId: String,
            val screenerTitle: String,
            val isPredefined: Boolean,
        ) : Mode()
        @Parcelize
        data class Edit(
            val screenerId: String,
            val screenerTitle: String,
            val gotoCriteriaEdit: Boolean = false,
        ) : Mode()
    }

    companion object {
        const val ARG_MODE = "ARG_MODE"

        fun createIntent() = createIntent(Mode.Create)

        /**
         * The intent is built from the application context and carries the mode under ARG_MODE.
         */
        fun createIntent(mode: Mode): Intent {
            return Intent(
                ContextRegistry.getApplicationContext(),
                ScreenerCreateActivity::class.java
            ).apply { putExtra(ARG_MODE, mode) }
        }
    }

    /**
     * Falls back to Create when the extra is absent or is not a Mode. Lazy because the intent
     * cannot be read before the activity is created.
     */
    val mode: Mode by lazy {
        (intent?.extras?.get(ARG_MODE) as? Mode) ?: Mode.Create
    }

    internal val viewModel: ScreenerCreateViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            StockTheme(true) {
                val lifecycleState = observeAsState()
                val selectedSymbolState = remember { mutableStateOf<YSSymbol?>(null) }

                val lifecycle = lifecycleState.value

                ScreenerCreateScreen(
                    mode = mode,
                    viewModel = viewModel,
                    finishOnSuccess = {
                        setResult(RESULT_OK)
                        finish()
                    },
                    lifecycle = lifecycle,
                    dismiss = { finish() },
                    onSubscription = { SubscriptionManager.openSubscriptionPage(this) },
                    onClickListener = { symbol: YSSymbol, symbolList: List<YSSymbol> ->
                        startActivity(
                            QspFactory.createIntent(symbol, symbolList)
                        )
                        Tracker.logEvent(QuoteTap.create(QuoteTap.Section.screenerResult, symbol))
                    },
                    starClickListener = { symbol: YSSymbol ->
                        selectedSymbolState.value = symbol
                        StarClickHelper.onStarClick(
                            context = this,
                            symbol = symbol,
                            fragmentManager = supportFragmentManager,
                            onHoldingsUpdate = this,
                            section = QuoteFollow.Section.Screener
                        )
                    },
                    onMultiSelectClickListener = { symbols ->
                        // Only show the dialog while the activity is resumed
                        if (this@ScreenerCreateActivity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                            // FragmentManager throws IllegalStateException when a transaction is
                            // committed after the state is saved, which the resumed check above
                            // avoids.
                            MultiSymbolSelectionFragment
                                .newInstance(symbols)
                                .show(
                                    supportFragmentManager,
                                    MultiSymbolSelectionFragment.TAG
                                )
                        }
                    },
                    onHoldingsUpdated = {
                        selectedSymbolState.value?.let {
                            // Uses the last symbol whose star was tapped. If no star was tapped
                            // yet, nothing is shown.
                            StarClickHelper.showAddHoldingBottomSheet(supportFragmentManager, it)
                        }
                    },
                )
            }
        }
    }

    override fun onHoldingsUpdate(
        isSuccess: Boolean,
        isAdded: Boolean?,
        snackbarConfig: StockSnackbarConfig?,
        vararg ysSymbols: YSSymbol?
    ) {
        // Only the first symbol is handled. An empty or null-first vararg returns without touching
        // the view model, even when a snackbar config was passed.
        val symbol = ysSymbols.firstOrNull() ?: return
        // Star state is re-read from PortfolioManager rather than taken from isAdded, so the row
        // shows the actual portfolio membership.
        viewModel.updateStarStatus(symbol, PortfolioManager.isInPortfolios(symbol))
        snackbarConfig?.let {
            viewModel.showAddStarResultSnackbar(it)
        }
    }

    override fun onMultiSelectComplete(
        ysSymbols: List<YSSymbol?>,
        isSuccess: Boolean,
        snackbarConfig: StockSnackbarConfig?
    ) {
        // A multi-select can change any number of symbols, so every row is refreshed, whether or
        // not isSuccess is true.
        viewModel.updateAllStarStatus()
        snackbarConfig?.let {
            viewModel.showAddStarResultSnackbar(it)
        }
    }

    override fun onResume() {
        super.onResume()
        // Portfolios can change on other screens, such as the quote page launched from a result
        // row, so star states are refreshed on every return.
        viewModel.updateAllStarStatus()
    }
}
