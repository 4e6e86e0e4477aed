/*
 * Builds the ETF sections screen in Compose: a scrolling list that starts with two header cards
 * and then shows one section module for each entry in the view model's module list.
 * EtfSectionsScreen walks viewModel.modules, draws dividers between them and hands each module's
 * tag to EtfSectionModule. EtfSectionModule routes the tag to the matching module composable and
 * passes along the click callbacks. Each module reports when it becomes visible, so the view model
 * can load modules lazily. Refresh requests are tagged with the module that raised them.
 */
package com.yahoo.mobile.client.android.twstock.etf.sections

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.community.TrendType
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.StockIcon
import com.yahoo.mobile.client.android.twstock.compose.ui.StockIcons
import com.yahoo.mobile.client.android.twstock.compose.ui.StockModuleDivider
import com.yahoo.mobile.client.android.twstock.compose.ui.StockScaffold
import com.yahoo.mobile.client.android.twstock.compose.util.onVisibilityChanged
import com.yahoo.mobile.client.android.twstock.etf.EtfCategory
import com.yahoo.mobile.client.android.twstock.etf.sections.ranking.Ranking
import com.yahoo.mobile.client.android.twstock.model.NcpContentData
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.view.UiState

@Composable
internal fun EtfSectionModule(
    model: EtfSectionsViewModel,
    tag: Module.Tag,
    modifier: Modifier = Modifier,
    onPopularRankingDetailClick: (List<EtfCategory>, EtfCategory?) -> Unit,
    onPopularRankingEmptyClick: (Int) -> Unit,
    onNewlyLaunchedDetailClick: () -> Unit,
    onCommunityDetailClick: (TrendType) -> Unit,
    onArticleClick: (NcpContentData) -> Unit,
    onEtfNewsDetailClick: () -> Unit,
    onRefreshClick: () -> Unit,
    onSymbolClick: (YSSymbol) -> Unit,
    onStarClick: (YSSymbol) -> Unit,
    onThemeClick: (String) -> Unit,
    onRegionClick: (List<EtfCategory>, EtfCategory?) -> Unit,
) {
    // Only the popular ranking branch uses this state. It is collected lifecycle-aware at the top,
    // outside the when, while the other modules receive the whole model and read their own state.
    val popularRankingState = model.popularRankingState.collectAsStateWithLifecycle()
    // Each tag maps to exactly one module composable, so a new Module.Tag value needs its own
    // branch here.
    when (tag) {
        Module.Tag.PopularRanking -> {
            PopularRankingModule(
                modifier = modifier,
                onDetailClick = onPopularRankingDetailClick,
                onLoadClick = { model.loadPopularRanking(it, false) },
                onSymbolClick = onSymbolClick,
                onStarClick = onStarClick,
                onEmptyClick = onPopularRankingEmptyClick,
                popularRankingState = popularRankingState.value as UiState<List<Ranking>>
            )
        }
        Module.Tag.Theme -> {
            ThemeModule(
                model = model,
                modifier = modifier,
                onRetryClick = onRefreshClick,
                onThemeClick = onThemeClick
            )
        }
        Module.Tag.NewlyLaunched -> {
            NewlyLaunchedModule(
                model = model,
                modifier = modifier,
                onDetailClick = onNewlyLaunchedDetailClick,
                onSymbolClick = onSymbolClick,
                onStarClick = onStarClick
            )
        }
        Module.Tag.InvestRegion -> {
            InvestRegionModule(
                model = model,
                modifier = modifier,
                onRetryClick = onRefreshClick,
                onRegionClick = onRegionClick
            )
        }
        Module.Tag.News -> {
            NewsModule(
                model = model,
                onItemClick = onArticleClick,
                onDetailClick = onEtfNewsDetailClick,
                onRetryClick = onRefreshClick,
                modifier = modifier
            )
        }
        Module.Tag.CommunityTrends -> {
            CommunityTrendsModule(
                model = model,
                onDetailClick = onCommunityDetailClick,
                onRetryClick = onRefreshClick,
                modifier = modifier
            )
        }
        Module.Tag.Beginner -> {
            BeginnerModule(
                model = model,
                onItemClick = onArticleClick,
                onRetryClick = onRefreshClick,
                modifier = modifier
            )
        }
    }
}

@Composable
internal fun EtfSectionsScreen(
    viewModel: EtfSectionsViewModel,
    onEtfFilterClick: () -> Unit,
    onEtfPkClick: () -> Unit,
    onPopularRankingDetailClick: (List<EtfCategory>, EtfCategory?) -> Unit,
    onPopularRankingEmptyClick: (Int) -> Unit,
    onNewlyLaunchedDetailClick: () -> Unit,
    onCommunityDetailClick: (TrendType) -> Unit,
    onArticleClick: (NcpContentData) -> Unit,
    onEtfNewsDetailClick: () -> Unit,
    onRefreshClick: (Module.Tag) -> Unit,
    onSymbolClick: (YSSymbol) -> Unit,
    onStarClick: (YSSymbol) -> Unit,
    onThemeClick: (String) -> Unit,
    onRegionClick: (List<EtfCategory>, EtfCategory?) -> Unit,
) {
    // Zero content window insets are passed, so no system window insets are requested for the
    // content; innerPadding comes only from the scaffold itself.
    StockScaffold(
        modifier = Modifier.fillMaxSize(),
        contentWindowInsets = WindowInsets(0, 0, 0, 0)
    ) { innerPadding ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
        ) {
            // The header is the first lazy item, so it scrolls away with the modules instead of
            // staying pinned.
            item { Header(onEtfFilterClick = onEtfFilterClick, onEtfPkClick = onEtfPkClick) }
            // The index exists only to skip the divider before the first module, so no divider
            // sits between the header and the first module. A module with selfHandleDivider gets
            // no divider from here at any position, so it must draw its own.
            itemsIndexed(viewModel.modules) { index, module ->
                if (index != 0 && !module.selfHandleDivider) {
                    StockModuleDivider()
                }
                // Every module receives the same shared view model and the screen-level callbacks.
                // The refresh lambda captures module.tag, so one screen-wide
                // onRefreshClick(Module.Tag) can tell which module asked for a retry.
                EtfSectionModule(
                    viewModel,
                    module.tag,
                    modifier = Modifier.onVisibilityChanged { isVisible ->
                        if (isVisible) {
                            // This runs whenever the visibility callback reports visible, not only
                            // the first time, so updateLazyLoadModule may be called repeatedly for
                            // the same module as it scrolls in and out.
                            viewModel.updateLazyLoadModule(module)
                        }
                    },
                    onPopularRankingDetailClick = onPopularRankingDetailClick,
                    onPopularRankingEmptyClick = onPopularRankingEmptyClick,
                    onNewlyLaunchedDetailClick = onNewlyLaunchedDetailClick,
                    onCommunityDetailClick = onCommunityDetailClick,
                    onArticleClick = onArticleClick,
                    onEtfNewsDetailClick = onEtfNewsDetailClick,
                    onRefreshClick = { onRefreshClick(module.tag) },
                    onSymbolClick = onSymbolClick,
                    onStarClick = onStarClick,
                    onThemeClick = onThemeClick,
                    onRegionClick = onRegionClick
                )
            }
        }
    }
}

@Composable
internal fun Header(
    onEtfFilterClick: () -> Unit,
    onEtfPkClick: () -> Unit
) {
    // Both cards have weight 1f, so they split the row width equally, minus the 12dp gap, whatever
    // the length of their text.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp, vertical = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Modifiers run in chain order, so the weight and the click handler come before the card's
        // own background and padding. As a result the whole card area, padding included, responds
        // to taps.
        HeaderCard(
            stringResource(R.string.etf_sections_filter_title),
            stringResource(R.string.etf_sections_filter_description),
            modifier = Modifier
                .weight(1f)
                .clickable(
                    onClick = onEtfFilterClick
                )
        )
        // This card mirrors the filter card but opens the ETF PK flow through onEtfPkClick.
        HeaderCard(
            stringResource(R.string.etf_sections_pk_title),
            stringResource(R.string.etf_sections_pk_description),
            modifier = Modifier
                .weight(1f)
                .clickable(
                    onClick = onEtfPkClick
                )
        )
    }
}

@Composable
private fun HeaderCard(
    title: String,
    description: String,
    modifier: Modifier = Modifier
) {
    // The shape is used only to clip the background colour. Content and touch bounds stay
    // rectangular.
    val shape = RoundedCornerShape(8.dp)
    // The background is applied before the padding, so the padding falls inside the coloured area.
    // The minimum height of 76dp keeps short one-line text from shrinking the card, and taller
    // text can still grow it.
    Row(
        modifier = modifier
            .background(StockTheme.colors.backgroundLevel3, shape)
            .heightIn(min = 76.dp)
            .padding(start = 16.dp, top = 12.dp, end = 8.dp, bottom = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Weight 1f gives the text column all the width the icon leaves free. Long titles or
        // descriptions then wrap instead of pushing the chevron off the card's end.
        Column(
            modifier = Modifier
                .weight(1f),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = title,
                fontSize = 18.sp,
                color = StockTheme.colors.textPrimary
            )
            Text(
                text = description,
                fontSize = 14.sp,
                color = StockTheme.colors.textSecondary
            )
        }
        // The chevron has a fixed size of 24dp and sits 8dp after the text column, so it always
        // lines up at the card's end edge.
        StockIcon(
            icon = StockIcons.ChevronRight,
            modifier = Modifier
                .size(24.dp),
            tint = StockTheme.colors.iconSecondary
        )
    }
}
