/*
 * Hosts the futures and options sector lists as a Compose screen inside a fragment. The fragment
 * builds two click callbacks, one opening the option table and one opening the futures symbol
 * list, both through the hosting activity's Navigator, and hands them to FutureOptionScreen. That
 * composable reads the view model's state and shows a loader, an error view, or a tab row over a
 * pager with one page per tab. Each page draws its own loading, error or success state. The page
 * whose title equals the option tab string sends row clicks to the option callback, and every
 * other page sends them to the futures callback. Changing pages refreshes futures tabs and logs a
 * screen view.
 */
package com.yahoo.mobile.client.android.twstock.futureoption

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.remember
import androidx.fragment.compose.content
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.futureoption.option.OptionTableActivity
import com.yahoo.mobile.client.android.twstock.model.Sectors
import com.yahoo.mobile.client.android.twstock.navigation.Navigator
import com.yahoo.mobile.client.android.twstock.navigation.ToolbarConfig
import dagger.hilt.android.AndroidEntryPoint
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.yahoo.mobile.client.android.twstock.compose.ui.StockDivider
import com.yahoo.mobile.client.android.twstock.compose.ui.StockEmptyView
import com.yahoo.mobile.client.android.twstock.compose.ui.StockIcon
import com.yahoo.mobile.client.android.twstock.compose.ui.StockIcons
import com.yahoo.mobile.client.android.twstock.compose.ui.StockLoader
import com.yahoo.mobile.client.android.twstock.compose.ui.StockPagerTabRow
import com.yahoo.mobile.client.android.twstock.compose.ui.StockScaffold
import com.yahoo.mobile.client.android.twstock.compose.ui.TabConfig
import com.yahoo.mobile.client.android.twstock.compose.ui.TabStyle
import com.yahoo.mobile.client.android.twstock.tracking.Tracker
import com.yahoo.mobile.client.android.twstock.tracking.events.OptionFutureScreenView
import com.yahoo.mobile.client.android.twstock.view.Error
import com.yahoo.mobile.client.android.twstock.view.State

@AndroidEntryPoint
class FutureOptionFragment : Hilt_FutureOptionFragment() {

    /**
     * Built again on every read, with the title resolved from the futures-option string resource.
     */
    override val toolbarConfig: ToolbarConfig get() {
        return ToolbarConfig.IconToolbar(
            string(R.string.more_item_title_futures_option),
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // content returns a view that hosts the composition, so the fragment's view is entirely
        // Compose.
        return content {
            StockTheme(true) {
                // Keyed on the fragment instance so the lambda survives recomposition; if the
                // activity is not a Navigator, the safe cast yields null and the click does
                // nothing.
                val onSectorClick = remember<(Sector) -> Unit>(this@FutureOptionFragment) {
                    { sector: Sector ->
                        val intent = OptionTableActivity.createIntent(sector.name, sector.id)
                        (activity as? Navigator)?.execute(Navigator.Command.LaunchActivity(intent))
                    }
                }
                // The tab title travels with the sector name and id so the launched list knows
                // which futures tab it came from.
                val onTabSectorClick = remember<(String, Sector) -> Unit>(this@FutureOptionFragment) {
                    { tabTitle: String, sector: Sector ->
                        val intent = FutureSymbolListActivity.createIntent(
                            tabTitle,
                            sector.name,
                            sector.id
                        )
                        (activity as? Navigator)?.execute(Navigator.Command.LaunchActivity(intent))
                    }
                }
                FutureOptionScreen(onSectorClick, onTabSectorClick)
            }
        }
    }

    companion object {

        /**
         * Evaluates to the simple class name, "FutureOptionFragment".
         */
        val TAG: String = FutureOptionFragment::class.java.simpleName

        fun newInstance(): FutureOptionFragment {
            return FutureOptionFragment()
        }
    }
}

/**
 * Chooses the body from the view model's page state; inside a successful page, each tab carries
 * its own nested State, so one tab can fail or load while the others show data.
 */
@Composable
private fun FutureOptionScreen(
    onOptionSectorClick: (Sector) -> Unit,
    onFutureSectorClick: (String, Sector) -> Unit,
) {
    val viewModel: FutureOptionViewModel = hiltViewModel()
    // Collection follows the lifecycle, so state updates are only received while the screen is at
    // least started.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()

    StockScaffold(
        modifier = Modifier.fillMaxSize(),
    ) { paddingValues ->
        when (val pageState = uiState) {
            is State.Loading -> {
                StockLoader(Modifier.fillMaxSize())
            }

            is State.Error -> {
                // An Error state without an error object leaves the scaffold body empty.
                val error = pageState.errorOrNull() ?: return@StockScaffold
                // Only Error.Default offers a retry that reloads the whole page; other errors show
                // the empty view without a retry action.
                val onRetry = if (error == Error.Default) {
                    { viewModel.refresh() }
                } else {
                    null
                }
                StockEmptyView(error, Modifier.fillMaxSize(), onRetry)
            }

            is State.Success -> {
                val uiModel = pageState.getOrNull() ?: return@StockScaffold
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(paddingValues),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // Page count is read through a lambda, so it follows the current uiModel's tab
                    // list.
                    val pagerState = rememberPagerState(pageCount = { uiModel.tabs.size })
                    val coroutineScope = rememberCoroutineScope()
                    // Labels are mapped in tab order, so tab index i and pager page i always refer
                    // to the same tab.
                    val tabConfig = uiModel.tabs.map { TabConfig(it.title) }
                    StockPagerTabRow(
                        pagerState = pagerState,
                        coroutineScope = coroutineScope,
                        tabConfigs = tabConfig,
                        tabStyle = TabStyle.Flexible,
                    )
                    HorizontalPager(
                        state = pagerState,
                        modifier = Modifier.fillMaxSize(),
                    ) { page ->
                        val tab = uiModel.tabs[page]
                        // A page counts as the option tab only when its title matches this string
                        // exactly; any other title is handled as a futures tab.
                        val isOptionTab = tab.title == stringResource(R.string.future_option_tab_title_option)
                        when (val state = tab.state) {
                            is State.Loading -> {
                                StockLoader(Modifier.fillMaxSize())
                            }

                            is State.Error -> {
                                // Here the retry reloads just this tab, not the whole page.
                                val error = state.errorOrNull() ?: return@HorizontalPager
                                val onRetry = if (error == Error.Default) {
                                    { viewModel.refreshTab(tab) }
                                } else {
                                    null
                                }
                                StockEmptyView(error, Modifier.fillMaxSize(), onRetry)
                            }

                            is State.Success -> {
                                val sectors = state.getOrNull() ?: return@HorizontalPager
                                LazyColumn(modifier = Modifier.fillMaxSize()) {
                                    // Used to skip the divider after the final row: with 3
                                    // sectors, dividers follow indices 0 and 1 only.
                                    val totalCount = sectors.size
                                    itemsIndexed(
                                        items = sectors,
                                        contentType = { _, _ -> null },
                                    ) { index: Int, item: Sector ->
                                        val isLastItem = index == totalCount - 1
                                        // Only futures rows show a chevron.
                                        SectorItem(
                                            sector = item,
                                            showChevron = !isOptionTab,
                                            onClick = {
                                                if (isOptionTab) {
                                                    onOptionSectorClick(item)
                                                } else {
                                                    onFutureSectorClick(tab.title, item)
                                                }
                                            },
                                        )
                                        if (!isLastItem) {
                                            StockDivider()
                                        }
                                    }
                                }
                            }
                        }
                        // Every composed page restarts this effect when the current page changes,
                        // but only the page equal to the current page acts. For example, swiping
                        // to a futures page refreshes that tab and logs its view, while landing on
                        // the option tab only logs.
                        LaunchedEffect(pagerState.currentPage) {
                            // Refresh future (only visible page refresh)
                            if (!isOptionTab && page == pagerState.currentPage) {
                                viewModel.refreshTab(tab)
                            }
                            // Screen tracking
                            if (page == pagerState.currentPage) {
                                val event = OptionFutureScreenView.create(tab.title)
                                Tracker.logScreenView(event)
                            }
                        }
                    }

                    // Logs a screen view for the current tab each time the lifecycle resumes, for
                    // example when coming back from a launched activity.
                    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) {
                        // currentPage indexes tabs directly, which relies on the pager and tabs
                        // sharing the same count.
                        val tab = uiModel.tabs[pagerState.currentPage]
                        val event = OptionFutureScreenView.create(tab.title)
                        Tracker.logScreenView(event)
                    }
                }
            }
        }
    }
}

/**
 * A row at least 56dp tall with the sector name and an optional trailing chevron.
 */
@Composable
private fun SectorItem(
    sector: Sector,
    showChevron: Boolean,
    onClick: () -> Unit,
) {
    // clickable comes after the horizontal padding, so the 20dp side margins are outside the touch
    // area.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 56.dp)
            .padding(horizontal = 20.dp)
            .clickable(onClick = onClick),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) gives the name all the width the chevron leaves, pushing the chevron to the
        // end.
        Text(
            modifier = Modifier.weight(1f),
            text = sector.name,
            color = StockTheme.colors.textPrimary,
            fontSize = 18.sp,
        )
        if (showChevron) {
            StockIcon(StockIcons.ChevronRight, Modifier.size(24.dp))
        }
    }
}
