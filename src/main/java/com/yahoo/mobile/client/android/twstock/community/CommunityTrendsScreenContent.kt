/*
 * Lays out the community trends screen body as a full-size column, padded by the scaffold's inner
 * padding, with a collapsable app bar above a horizontal pager. The app bar content and the pager
 * pages come from two builder functions. Both builders are given the same pagerState and
 * selectedSymbolType state objects, so they read shared state. The view model's update time is
 * collected here and passed down to the app bar content.
 */
package com.yahoo.mobile.client.android.twstock.community

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.yahoo.mobile.client.android.twstock.compose.ui.StockCollapsableAppbar
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.view.UiState

/**
 * Scaffold content of the community trends screen: the collapsable app bar above the trends pager.
 */
internal class CommunityTrendsScreenContent(
    private val viewModel: CommunityTrendsViewModel,
    private val scrollBehavior: TopAppBarScrollBehavior,
    private val pagerState: PagerState,
    private val selectedTrendType: State<TrendType>,
    private val selectedSymbolType: State<SymbolType>,
    private val showInfoScreen: MutableState<Boolean>,
    private val onReLoad: () -> Unit,
    private val onSymbolClick: (YSSymbol) -> Unit,
    private val uiState: State<UiState<CommunityTrendsUiModel>>,
    private val onStarClick: (YSSymbol) -> Unit
) {
    /**
     * Takes the scaffold's inner padding and applies it to the Column, which keeps both the app
     * bar and the pager clear of the scaffold's own bars.
     */
    @Composable
    operator fun invoke(padding: PaddingValues) {
        // collectAsStateWithLifecycle gathers values only while the lifecycle is at least STARTED,
        // so the shown update time stops changing while the screen is in the background.
        val pagerUpdateTime = viewModel.updateTimeFlow.collectAsStateWithLifecycle()
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The app bar is the Column's first child, so it sits above the pager. Its
            // scrollBehavior is passed both to the bar and to its content builder.
            StockCollapsableAppbar(
                scrollBehavior = scrollBehavior,
                communityTrendsAppbarContent(
                    scrollBehavior,
                    pagerState,
                    viewModel,
                    selectedTrendType,
                    selectedSymbolType,
                    pagerUpdateTime,
                    showInfoScreen
                )
            )
            // In a Column, fillMaxSize lets the pager take the height left below the app bar.
            // uiState is passed as a State, so pages read its current value when they compose.
            HorizontalPager(
                state = pagerState,
                modifier = Modifier.fillMaxSize(),
                pageContent = communityTrendsPagerContent(
                    onReLoad,
                    onSymbolClick,
                    uiState,
                    selectedSymbolType,
                    onStarClick
                )
            )
        }
    }
}
