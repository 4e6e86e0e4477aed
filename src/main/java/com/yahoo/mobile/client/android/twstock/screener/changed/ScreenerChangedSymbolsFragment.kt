package com.yahoo.mobile.client.android.twstock.screener.changed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.StockBaseFragment
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSnackbarConfig
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.navigation.Navigator
import com.yahoo.mobile.client.android.twstock.navigation.ToolbarConfig
import com.yahoo.mobile.client.android.twstock.portfolio.PortfolioManager
import com.yahoo.mobile.client.android.twstock.portfolio.StarClickHelper
import com.yahoo.mobile.client.android.twstock.portfolio.StarClickListener
import com.yahoo.mobile.client.android.twstock.qsp.QspMainFragment
import com.yahoo.mobile.client.android.twstock.screener.ScreenerTableData
import com.yahoo.mobile.client.android.twstock.tracking.Tracker
import com.yahoo.mobile.client.android.twstock.tracking.events.QuoteFollow
import com.yahoo.mobile.client.android.twstock.tracking.events.QuoteTap
import com.yahoo.mobile.client.android.twstock.tracking.events.ScreenerScreenView

/**
 * The purpose of this fragment is to display the symbols added or removed
 * from the original screener result.
 */
internal class ScreenerChangedSymbolsFragment : StockBaseFragment(), StarClickListener {

    // Required argument; fails with the key as message when missing
    private val changedSymbols: ScreenerTableData.ChangedSymbols by lazy {
        // A missing argument or one of the wrong type gives null here, and either case fails the
        // require.
        requireNotNull(arguments?.get(ARG_CHANGED_SYMBOLS) as? ScreenerTableData.ChangedSymbols) {
            ARG_CHANGED_SYMBOLS
        }
    }

    /**
     * Stays null until the screen reports a tab, so no screen view is logged before a tab is
     * known.
     */
    private var currentLandingTab: Int? = null

    /**
     * The factory reads changedSymbols, so the arguments must be set before the view model is
     * first accessed.
     */
    internal val viewModel: ScreenerChangedSymbolsViewModel by viewModels {
        ScreenerChangedSymbolsViewModel.Factory(changedSymbols)
    }

    override fun getToolbarConfig(): ToolbarConfig = ToolbarConfig.IconToolbar(
        title = string(R.string.screener_changed_symbols_toolbar_title)
    )

    override fun logScreen() {
        currentLandingTab?.let {
            logScreen(it)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = ComposeView(requireContext()).apply {
        // Disposes the composition when the view tree's lifecycle ends, so a recreated fragment
        // view starts a fresh composition.
        setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        setContent {
            StockTheme(true) {
                with(viewModel) {
                    val state by uiState.collectAsStateWithLifecycle()
                    // Remembers the last starred symbol so the add-to-portfolio action can act on
                    // it after the star flow ends.
                    var selectedSymbol by remember { mutableStateOf<YSSymbol?>(null) }
                    Screen(
                        uiState = state,
                        onStarClick = { symbol ->
                            activity?.let { activity ->
                                selectedSymbol = symbol
                                StarClickHelper.onStarClick(
                                    activity = activity,
                                    symbol = symbol,
                                    fragmentManager = childFragmentManager,
                                    starClickListener = this@ScreenerChangedSymbolsFragment,
                                    followSection = QuoteFollow.Section.ScreenerResultChange
                                )
                            }
                        },
                        onItemClick = { symbol ->
                            Tracker.logEvent(QuoteTap.create(QuoteTap.Section.screenerResultChange, symbol))
                            (activity as? Navigator)?.execute(
                                Navigator.Command.PushFragment.Builder(QspMainFragment.newInstance(symbol)).build()
                            )
                        },
                        onTabSelected = { index ->
                            if (currentLandingTab != index) {
                                currentLandingTab = index
                                logScreen()
                            }
                        },
                        onAddToPortfolioClick = {
                            selectedSymbol?.let {
                                StarClickHelper.showAddHoldingBottomSheet(childFragmentManager, arrayOf(it))
                            }
                        }
                    )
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
        // Only the first symbol is handled. An empty vararg returns without any update.
        val symbol = ysSymbols.firstOrNull() ?: return
        // Star state is re-read from PortfolioManager rather than taken from isAdded, so the UI
        // follows the stored portfolios.
        viewModel.updateStarStatus(
            symbol,
            PortfolioManager.isInPortfolios(symbol)
        )

        // A snackbar is shown only when the helper supplies a config.
        snackbarConfig?.let {
            viewModel.showAddStarResultSnackbar(it)
        }
    }

    override fun onResume() {
        super.onResume()
        logScreen()
        // Refreshes every symbol's star on each resume, so portfolio changes made on pushed
        // screens show here.
        viewModel.updateAllStarStatus()
    }

    /**
     * index must be a valid Tab position (0 Added, 1 Removed), or the lookup throws.
     */
    private fun logScreen(index: Int) {
        Tracker.logScreenView(
            ScreenerScreenView.create(
                pSubSec = ScreenerScreenView.PSubSec.ScreenerResultChange,
                tab = Tab.entries[index].title
            ),
            bucketized = true
        )
    }

    companion object {

        private const val ARG_CHANGED_SYMBOLS = "ARG_CHANGED_SYMBOLS"

        val TAG: String = ScreenerChangedSymbolsFragment::class.java.simpleName

        fun newInstance(changedSymbols: ScreenerTableData.ChangedSymbols): ScreenerChangedSymbolsFragment =
            ScreenerChangedSymbolsFragment().apply {
                arguments = bundleOf(
                    ARG_CHANGED_SYMBOLS to changedSymbols
                )
            }
    }

    /**
     * Declaration order defines the tab index used for logging.
     */
    internal enum class Tab(val title: String) {
        Added(string(R.string.screener_changed_symbols_tab_added)),
        Removed(string(R.string.screener_changed_symbols_tab_removed))
    }
}
