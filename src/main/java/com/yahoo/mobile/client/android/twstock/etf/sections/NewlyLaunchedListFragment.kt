/*
 * Shows the newly launched ETF list as a Compose screen inside a fragment, backed by a view model
 * scoped to this fragment. Row taps push a quote page through the hosting activity. Star taps go
 * to StarClickHelper with this fragment as the listener, so results come back through
 * onHoldingsUpdate and may show a snackbar. Observation in the view model is switched off and on
 * as the fragment is hidden and shown.
 */
package com.yahoo.mobile.client.android.twstock.etf.sections

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.fragment.compose.content
import androidx.lifecycle.lifecycleScope
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSnackbarConfig
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.navigation.Navigator
import com.yahoo.mobile.client.android.twstock.navigation.ToolbarConfig
import com.yahoo.mobile.client.android.twstock.portfolio.StarClickHelper
import com.yahoo.mobile.client.android.twstock.portfolio.StarClickListener
import com.yahoo.mobile.client.android.twstock.qsp.QspFactory
import com.yahoo.mobile.client.android.twstock.tracking.events.QuoteFollow
import dagger.hilt.android.AndroidEntryPoint
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.yahoo.mobile.client.android.TWStock.R as AppR
import com.yahoo.mobile.client.android.twstock.compose.ui.StockDivider
import com.yahoo.mobile.client.android.twstock.compose.ui.StockEmptyView
import com.yahoo.mobile.client.android.twstock.compose.ui.StockLoader
import com.yahoo.mobile.client.android.twstock.compose.ui.StockScaffold
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSimpleSymbolQuote
import com.yahoo.mobile.client.android.twstock.util.StringUtils
import com.yahoo.mobile.client.android.twstock.view.UiState

@AndroidEntryPoint
class NewlyLaunchedListFragment : Hilt_NewlyLaunchedListFragment(), StarClickListener {

    companion object {

        fun newInstance(): NewlyLaunchedListFragment {
            return NewlyLaunchedListFragment()
        }
    }

    private val viewModel: NewlyLaunchedListViewModel by viewModels()

    /**
     * When the fragment has no context, such as before attach, the title falls back to an empty
     * string instead of failing.
     */
    override val toolbarConfig: ToolbarConfig get() {
        return ToolbarConfig.IconToolbar(
            context
                ?.getString(R.string.etf_sections_newly_launched_title)
                ?: ""
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The view is a Compose host built on each onCreateView, so the screen and its callbacks
        // are rebuilt with every new view.
        return content {
            StockTheme(true) {
                // The first callback handles a row tap and the second a star tap, and both receive
                // the tapped symbol.
                NewlyLaunchedListScreen(
                    viewModel,
                    { ysSymbol: YSSymbol ->
                        val navigator = activity as? Navigator

                        // Navigation happens only if the hosting activity implements Navigator,
                        // and otherwise the tap is silently ignored.
                        navigator?.execute(
                            Navigator.Command.PushFragment.Builder(
                                QspFactory.createFragment(ysSymbol)
                            ).build()
                        )
                    },
                    { ysSymbol: YSSymbol ->
                        StarClickHelper.onStarClick(
                            requireActivity(),
                            ysSymbol,
                            childFragmentManager,
                            this,
                            viewLifecycleOwner.lifecycleScope,
                            QuoteFollow.Section.Undefined
                        )
                    }
                )
            }
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // isHidden already holds the new state here, so it matches hidden: hiding stops
        // observation and showing restarts it.
        if (isHidden) {
            viewModel.stopObserving()
        } else {
            viewModel.startObserving()
        }
    }

    override fun onHoldingsUpdate(
        isSuccess: Boolean,
        isAdded: Boolean?,
        snackbarConfig: StockSnackbarConfig?,
        vararg ysSymbols: YSSymbol,
    ) {
        // requireView would throw once the view is gone, so this check skips the snackbar when the
        // update arrives after the view is destroyed. A null config also means no snackbar.
        if (view != null && snackbarConfig != null) {
            StarClickHelper.showSnackbar(
                requireView(),
                snackbarConfig,
                childFragmentManager,
                *ysSymbols
            )
        }
    }
}

/*
 * Shows the list of newly launched ETFs as a Compose screen driven by the view model's UI state: a
 * loader, an empty view with a retry button, or a scrollable list of symbol rows. Row taps and
 * star taps are passed up as callbacks carrying the row's YSSymbol. Once scrolling stops, the list
 * reports the index of its last visible item back to the view model.
 */
@Composable
internal fun NewlyLaunchedListScreen(
    viewModel: NewlyLaunchedListViewModel,
    onSymbolClick: (YSSymbol) -> Unit,
    onStarClick: (YSSymbol) -> Unit,
) {
    // Collection pauses while the lifecycle is below STARTED, and each new state recomposes the
    // scaffold content.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()

    StockScaffold(
        modifier = Modifier.fillMaxSize(),
        contentWindowInsets = WindowInsets(0, 0, 0, 0),
    ) { paddings ->
        when (uiState) {
            is UiState.Loading -> StockLoader(Modifier.fillMaxSize())
            is UiState.EmptyView -> {
                StockEmptyView(
                    config = uiState.emptyViewConfigOrNull() ?: return@StockScaffold,
                    modifier = Modifier.fillMaxSize(),
                    onRetry = viewModel::refresh,
                )
            }
            is UiState.Success -> {
                // This state is remembered only while the Success branch is composed, so going to
                // Loading and back starts the list again from the top.
                val listState = rememberLazyListState()
                LazyColumn(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(paddings),
                    state = listState,
                ) {
                    // A Success with no data returns before any item is added, so the bottom
                    // padding item is skipped as well.
                    val uiModels = uiState.getOrNull() ?: return@LazyColumn
                    items(uiModels) { uiModel ->
                        SymbolItem(
                            uiModel,
                            onClick = { onSymbolClick(uiModel.ysSymbol) },
                            onStarClick = { onStarClick(uiModel.ysSymbol) }
                        )
                        // Every row, including the last, gets a divider below it.
                        StockDivider()
                    }

                    // The final item after all rows only adds space at the end of the list.
                    item {
                        BottomPaddingForBanner()
                    }
                }

                // Report the last visible item once scrolling has stopped
                LaunchedEffect(listState) {
                    snapshotFlow {
                        // The pair is read again whenever either value changes. For example,
                        // reaching index 14 mid-scroll reports nothing, and when the fling stops,
                        // 14 is sent. A null index before the first layout is skipped.
                        listState.isScrollInProgress to listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index
                    }.collect { (isScrolling, lastIndex) ->
                        if (isScrolling.not() && lastIndex != null) {
                            viewModel.updateScrollPosition(lastIndex)
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun SymbolItem(uiModel: NewlyLaunchedListUiModel, onClick: () -> Unit, onStarClick: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 20.dp, vertical = 12.dp)
            .clickable(onClick = onClick),
        verticalArrangement = Arrangement.spacedBy(4.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            stringResource(
                AppR.string.newly_launched_etf_listing_date,
                StringUtils.orDataEmptyCompose(uiModel.listingDate)
            ),
            color = StockTheme.colors.textSecondary,
            fontSize = 12.sp
        )
        // Star taps go to their own callback, separate from the row's onClick.
        StockSimpleSymbolQuote(uiModel.quoteBasic, uiModel.starStatus, onStarClick, Modifier.fillMaxSize())
    }
}
