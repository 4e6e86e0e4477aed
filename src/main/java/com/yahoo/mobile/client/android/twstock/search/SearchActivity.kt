package com.yahoo.mobile.client.android.twstock.search

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.account.AccountHelper
import com.yahoo.mobile.client.android.twstock.account.AccountTrapsHandler
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSnackbarAction
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSnackbarConfig
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSnackbarStyle
import com.yahoo.mobile.client.android.twstock.manager.StockConfigManager
import com.yahoo.mobile.client.android.twstock.model.Portfolio
import com.yahoo.mobile.client.android.twstock.model.StarStatus
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.portfolio.PortfolioManager
import com.yahoo.mobile.client.android.twstock.portfolio.StarClickHelper
import com.yahoo.mobile.client.android.twstock.portfolio.StarClickListener
import com.yahoo.mobile.client.android.twstock.subscription.SubscriptionManager
import com.yahoo.mobile.client.android.twstock.tracking.events.QuoteFollow
import com.yahoo.mobile.client.android.twstock.util.showReloginAlertDialog
import com.yahoo.mobile.client.android.twstock.view.Error
import com.yahoo.mobile.client.android.twstock.view.State
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

@AndroidEntryPoint
class SearchActivity : Hilt_SearchActivity(), StarClickListener {
    /**
     * This is lazy so the intent is read only on first use. It throws IllegalArgumentException
     * with the key as message if the extra is missing or not a SearchScenario.
     */
    private val scenario by lazy {
        requireNotNull(intent?.extras?.get(ARG_SCENARIO) as? SearchScenario) {
            ARG_SCENARIO
        }
    }

    /**
     * The factory reads scenario, so creating the view model also validates the intent extra.
     */
    private val viewModel by viewModels<SearchViewModel> {
        SearchViewModel.Factory(scenario)
    }

    private val accountTrapsHandler = AccountTrapsHandler(this)
    
    // Flag to control Banner Ad visibility based on the ad-free and ROS status.
    private val showBannerAd: Boolean
        get() = !SubscriptionManager.isAdsFreeEnabled() && StockConfigManager.isInGamRosBucket()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            StockTheme(true) {
                val addToPortfolioSuccessMessage = stringResource(R.string.update_holding_add_directly_success_toast_action)
                // Picking an item returns the symbol under RESULT_SYMBOL with RESULT_OK and closes
                // the screen.
                SearchScreen(
                    viewModel = viewModel,
                    onBackClicked = { finish() },
                    onItemClicked = { symbol: YSSymbol ->
                        val data = Intent()
                        data.putExtra(RESULT_SYMBOL, symbol)
                        setResult(RESULT_OK, data)
                        finish()
                    },
                    onStarClicked = { uiModel ->
                        onStarClicked(uiModel)
                    },
                    onSnackbarClicked = { config ->
                        val action = config.action as? StockSnackbarAction.Text
                        if (action?.text == addToPortfolioSuccessMessage) {
                            (config.action as? StockSnackbarAction.Symbols)?.symbols?.toTypedArray()?.let {
                                StarClickHelper.showAddHoldingBottomSheet(supportFragmentManager, *it)
                            }
                        }
                    }
                )
            }

        }

        // This is checked once per onCreate, so a later subscription change does not start or stop
        // the fetcher here.
        if (showBannerAd) {
            viewModel.initBannerAdFetcher(this)
        }

        lifecycleScope.launch {
            // Collection starts on each resume and stops on pause, so the trap check and the star
            // refresh run again whenever the account flow emits while the screen is in front.
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                AccountHelper.accountEventStateFlow.collect {
                    accountTrapsHandler.showTrapIfAvailable()

                    viewModel.updateAllStarStatus()
                }
            }
        }
        viewModel.setOnAccountInvalid {
            showReloginAlertDialog(this)
        }
    }

    /**
     * A Disabled star always returns early. It warns for unsupported symbols, warns by portfolio
     * type in a cloud portfolio, and otherwise does nothing.
     */
    private fun onStarClicked(item: SearchUiModel.SearchListItem) {
        if (item.starStatus == StarStatus.Disabled) {
            if (!PortfolioManager.canAddToPortfolio(item.ysSearchItem.ysSymbol)) {
                viewModel.showSnackbar(
                    StockSnackbarConfig(
                        style = StockSnackbarStyle.Warning,
                        message = string(R.string.portfolio_add_not_support)
                    )
                )
            } else if (scenario is SearchScenario.InCloudPortfolio) {
                (scenario as? SearchScenario.InCloudPortfolio)?.portfolioType?.let {
                    val message = when (it) {
                        Portfolio.PortfolioType.TW -> string(R.string.portfolio_add_not_support_tw)
                        Portfolio.PortfolioType.GLOBAL -> string(R.string.portfolio_add_not_support_intl)
                    }
                    viewModel.showSnackbar(
                        StockSnackbarConfig(
                            style = StockSnackbarStyle.Warning,
                            message = message
                        )
                    )
                }
            }
            return
        }
        when (scenario) {
            is SearchScenario.Global -> {
                // If there is no loaded state or mode, the click is tracked under Undefined.
                val section = when ((viewModel.uiState.value as State<SearchUiModel>).getOrNull()?.mode) {
                    SearchUiModel.Mode.History -> QuoteFollow.Section.SearchHistory
                    SearchUiModel.Mode.Result -> QuoteFollow.Section.SearchResult
                    else -> QuoteFollow.Section.Undefined
                }

                // Passing this as listener makes the result come back through onHoldingsUpdate.
                StarClickHelper.onStarClick(
                    context = this,
                    symbol = item.ysSearchItem.ysSymbol,
                    fragmentManager = supportFragmentManager,
                    listener = this,
                    section = section
                )
            }
            is SearchScenario.InCloudPortfolio -> {
                // Disabled returned above, so only Filled and Empty are expected here.
                when (item.starStatus) {
                    StarStatus.Filled -> viewModel.removePortfolioHolding(item)
                    StarStatus.Empty -> viewModel.addPortfolioHolding(item)

                    // Won't go here.
                    else -> {}
                }
            }
        }
    }

    override fun onHoldingsUpdate(
        isSuccess: Boolean,
        isAdded: Boolean?,
        snackbarConfig: StockSnackbarConfig?,
        vararg ysSymbols: YSSymbol
    ) {
        // Only the first symbol drives the star refresh, and an empty vararg does nothing. The new
        // status comes from PortfolioManager rather than from isAdded.
        ysSymbols.firstOrNull()?.let { symbol ->
            viewModel.updateStarStatus(symbol, PortfolioManager.isInPortfolios(symbol))

            // The snackbar shows only while the activity is resumed and a config was supplied, so
            // a result that arrives in the background updates the star without a message.
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) && snackbarConfig != null) {
                viewModel.showSnackbar(snackbarConfig)
            }
        }
    }

    /**
     * The message is resolved once, when the object is first used.
     */
    object NoHistory : Error(
        Error.PresentType.EmptyView(
            imageRes = R.drawable.ic_empty_search,
            message = string(R.string.empty_search_no_history)
        )
    )

    object NoResult : Error(
        Error.PresentType.EmptyView(
            imageRes = R.drawable.ic_empty,
            message = string(R.string.empty_search_no_result)
        )
    )

    companion object {
        const val RESULT_SYMBOL = "symbol"
        const val REQUEST_CODE = 123

        private const val ARG_SCENARIO = "scenario"

        /**
         * The application context lets callers build this intent without an activity.
         */
        fun createIntent() = Intent(ContextRegistry.getApplicationContext(), SearchActivity::class.java).apply {
            putExtra(ARG_SCENARIO, SearchScenario.Global)
        }

        fun createIntentFromPortfolio(portfolioId: Int, portfolioType: Portfolio.PortfolioType) =
            Intent(ContextRegistry.getApplicationContext(), SearchActivity::class.java).apply {
                putExtra(ARG_SCENARIO, SearchScenario.InCloudPortfolio(portfolioId, portfolioType))
            }
    }
}
