/*
 * Builds the community trends screen in Compose: a collapsing top app bar with a trend-type pager
 * and header, followed by the trends content. The root composable collects UI state, the selected
 * symbol category and the selected trend type from the view model, and sends user changes back
 * to it. The pager's current page drives the trend type selection: a page change selects that
 * trend type, and the header's tab row reads the same pager state. Observation starts on each
 * resume and stops on pause or dispose.
 * Private helpers draw the header and the rank and title cells of the trends table.
 */
package com.yahoo.mobile.client.android.twstock.community

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.layout.layoutId
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.LifecycleResumeEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButton
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButtonSize
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButtonType
import com.yahoo.mobile.client.android.twstock.compose.ui.StockDivider
import com.yahoo.mobile.client.android.twstock.compose.ui.StockLottieAnimation
import com.yahoo.mobile.client.android.twstock.compose.ui.StockModalBottomSheet
import com.yahoo.mobile.client.android.twstock.compose.ui.StockPagerTabRow
import com.yahoo.mobile.client.android.twstock.compose.ui.StockScaffold
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSegmentControl
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSegmentItem
import com.yahoo.mobile.client.android.twstock.compose.ui.TabConfig
import com.yahoo.mobile.client.android.twstock.compose.ui.TabStyle
import com.yahoo.mobile.client.android.twstock.compose.util.toDpTextUnit
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.tracking.Tracker
import com.yahoo.mobile.client.android.twstock.tracking.events.CommunityTrendsScreenView
import kotlin.math.abs

private const val FirstColumnWidthDp = 104
private const val ColumnWidthDp = 96

/**
 * Root screen that wires the view model to the app bar and content; symbol and star clicks go
 * straight to the caller, and a null onBackClick is passed through unchanged.
 */
@Composable
fun CommunityTrendsScreen(
    viewModel: CommunityTrendsViewModel,
    onSymbolClick: (YSSymbol) -> Unit,
    onStarClick: (YSSymbol) -> Unit,
    onRefresh: () -> Unit,
    onBackClick: (() -> Unit)? = null,
) {
    // These three flows are collected only while the lifecycle is at least STARTED, so no UI
    // updates are taken in while the screen is stopped.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val selectedSymbolType by viewModel.selectedSymbolCategory.collectAsStateWithLifecycle()
    val selectedTrendType by viewModel.selectedTrendType.collectAsStateWithLifecycle()
    // This behavior is attached to the scaffold through nestedScroll below, so scrolling the
    // content collapses the app bar before the list itself scrolls.
    val scrollBehavior = TopAppBarDefaults.exitUntilCollapsedScrollBehavior()
    // The index follows TrendType.entries order: if the selected type is the second entry, the
    // pager opens on page 1.
    val initialPage = TrendType.entries.indexOf(selectedTrendType)
    // initialPage is read only when the state is first created, so later changes to
    // selectedTrendType from the view model do not move the pager.
    val topContentPagerState =
        rememberPagerState(
            initialPage = initialPage,
            pageCount = { TrendType.entries.size },
        )
    // The effect restarts on every page change, and snapshotFlow emits the current page right
    // away. The comparison with the selected type skips the action and the logging when they
    // already match, for example on first composition, when initialPage came from that same
    // selection.
    LaunchedEffect(topContentPagerState.currentPage) {
        snapshotFlow {
            topContentPagerState.currentPage
        }.collect { page ->
            val trendType = TrendType.entries.getOrNull(page) ?: return@collect
            if (selectedTrendType != trendType) {
                viewModel.selectTrendType(trendType)
                logSwitchTrendType(trendType, selectedSymbolType)
            }
        }
    }

    // Held with remember, so the sheet's open flag resets whenever this composable leaves
    // composition.
    val showInfoSheet = remember { mutableStateOf(false) }
    // The sheet stays shown while the flag is true, and dismissing it clears the flag.
    if (showInfoSheet.value) {
        StockModalBottomSheet(
            title = stringResource(R.string.community_trends_info_title),
            description = stringResource(R.string.community_trends_info),
            onDismissRequest = { showInfoSheet.value = false },
        )
    }

    // With zero window insets, the scaffold adds no system bar padding of its own; only its
    // paddingValues reach the content.
    StockScaffold(
        modifier = Modifier
            .fillMaxSize()
            .nestedScroll(scrollBehavior.nestedScrollConnection),
        contentWindowInsets = WindowInsets(0, 0, 0, 0),
        content = { paddingValues ->
            // The app bar and the trends pager share the pager state and the info sheet flag, so
            // tab and page selection stay in sync with the effect above.
            CommunityTrendsScreenContent(
                viewModel = viewModel,
                scrollBehavior = scrollBehavior,
                pagerState = topContentPagerState,
                selectedTrendType = rememberUpdatedState(selectedTrendType),
                selectedSymbolType = rememberUpdatedState(selectedSymbolType),
                showInfoScreen = showInfoSheet,
                onReLoad = onRefresh,
                onSymbolClick = onSymbolClick,
                uiState = rememberUpdatedState(uiState),
                onStarClick = onStarClick,
            )(paddingValues)
        },
    )

    // Keyed on Unit, so the block is not restarted by recomposition. It runs on every resume and
    // logs a screen view before observation starts again.
    LifecycleResumeEffect(key1 = Unit) {
        // The trend type's display name is resolved to a string and passed with the symbol type
        // id to the screen view event.
        Tracker.logScreenView(CommunityTrendsScreenView.create(string(selectedTrendType.displayName), selectedSymbolType.id))

        viewModel.startObserving()

        // Pause is sent both when the lifecycle pauses and when the effect leaves composition,
        // which balances each startObserving call.
        onPauseOrDispose {
            viewModel.stopObserving()
        }
    }
}

/**
 * Logs a screen view for the trend the user switched to, with the symbol type shown.
 */
private fun logSwitchTrendType(trendType: TrendType, symbolType: SymbolType) {
    Tracker.logScreenView(CommunityTrendsScreenView.create(string(trendType.displayName), symbolType.id))
}

/**
 * App bar content of the collapsable app bar: the trends header, sliding up as the bar collapses.
 * The rules button opens the info sheet and the segment control picks the symbol type.
 */
internal fun communityTrendsAppbarContent(
    scrollBehavior: TopAppBarScrollBehavior,
    pagerState: PagerState,
    viewModel: CommunityTrendsViewModel,
    selectedTrendType: State<TrendType>,
    selectedSymbolType: State<SymbolType>,
    updateTime: State<String?>,
    showInfoScreen: MutableState<Boolean>,
): @Composable (String) -> Unit = { layoutId ->
    CommunityTrendsHeader(
        layoutId = layoutId,
        pagerState = pagerState,
        type = selectedSymbolType.value,
        updateTime = updateTime.value.orEmpty(),
        offsetY = scrollBehavior.state.heightOffset,
        onRulesClick = { showInfoScreen.value = true },
        onSegmentClick = { selectedIndex -> viewModel.selectSegmentControlItem(selectedIndex) },
    )
}

/**
 * Header for the trends table. It has an update time row with a rules button, tabs bound to the
 * pager, and a symbol type segment control shown only on page view trends. It is tagged with
 * layoutId so that a parent layout can find and measure it.
 */
@Composable
private fun CommunityTrendsHeader(
    layoutId: String,
    pagerState: PagerState,
    type: SymbolType,
    updateTime: String,
    offsetY: Float,
    onRulesClick: (() -> Unit)? = null,
    onSegmentClick: ((selectedIndex: Int) -> Unit)? = null,
) {
    Column(
        modifier =
            Modifier
                .layoutId(layoutId)
                .fillMaxWidth()
                .wrapContentHeight()
                .background(StockTheme.colors.backgroundLevel1)
                .graphicsLayer {
                    // The offset is applied at draw time in pixels, so it shifts the header
                    // without changing its measured size or its layout position.
                    translationY = offsetY
                },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(horizontal = 20.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f) makes the update time take the remaining width, which pushes the rules
            // button to the row's end.
            Text(
                text = stringResource(R.string.community_trends_update_time, updateTime),
                modifier = Modifier.weight(1f),
                color = StockTheme.colors.textPrimary,
                fontSize = 12.sp,
            )
            // With no onRulesClick, the button still shows but a click does nothing.
            StockButton(
                text = stringResource(R.string.community_trends_rules_title),
                type = StockButtonType.Text,
                size = StockButtonSize.Medium,
                onClick = {
                    onRulesClick?.invoke()
                },
            )
        }

        // This scope belongs to this composable and is passed to the tab row, so work it launches
        // ends when the header leaves composition.
        val scope = rememberCoroutineScope()
        // Tabs are built in TrendType.entries order, the same order the pager pages use, so tab i
        // is page i.
        val tabItems = TrendType.entries.map { trendType ->
            TabConfig(title = stringResource(trendType.displayName))
        }
        StockPagerTabRow(
            pagerState = pagerState,
            tabStyle = TabStyle.Flexible,
            coroutineScope = scope,
            tabConfigs = tabItems,
            containerColor = StockTheme.colors.backgroundLevel1,
        )
        StockDivider(startIndent = 0.dp, endIndent = 0.dp)
        // The page is read from the pager, not from the view model's selection, so the segment
        // control follows the visible page without waiting for the state update.
        val trendType = TrendType.entries.getOrNull(pagerState.currentPage)
        // The symbol type switch only applies to the page view trends
        if (trendType == TrendType.PageView || trendType == TrendType.PageViewWow) {
            Spacer(modifier = Modifier.height(12.dp))
            // Items use SymbolType.entries order, so an ordinal is also an item index: the third
            // type has ordinal 2 and highlights the third segment. onSegmentClick receives that
            // index.
            StockSegmentControl(
                items = SymbolType.entries.map { type ->
                    StockSegmentItem(
                        title = stringResource(type.displayName),
                    )
                },
                selectedIndex = type.ordinal,
                onSelectedIndexChange = { selectedIndex ->
                    onSegmentClick?.invoke(selectedIndex)
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp),
            )
            Spacer(modifier = Modifier.height(12.dp))
        }
    }
}

/**
 * Label for the table's corner cell. It is inset 56dp from the start, centered in the box, and cut
 * to one line.
 */
@Composable
internal fun BoxScope.TrendsTableCornerText(text: String) {
    Text(
        text = text,
        modifier =
            Modifier
                .fillMaxWidth()
                .padding(start = 56.dp)
                .align(Alignment.Center),
        color = StockTheme.colors.textSecondary,
        fontSize = 14.toDpTextUnit(),
        maxLines = 1,
    )
}

/**
 * Row title cell with a rank column (its badge and rank change) followed by a title and subtitle
 * column.
 */
@Composable
internal fun BoxScope.TrendsTableRowTitleText(
    title: String,
    subtitle: String,
    rank: Int,
    rankChange: CommunityTrendsUiModel.TrendItem.RankChange?,
) {
    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(
                    start = 12.dp,
                    end = 8.dp,
                ).align(Alignment.Center),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A minimum width of 42dp gives rank values of different lengths the same column width.
        Column(
            modifier =
                Modifier
                    .widthIn(min = 42.dp)
                    .wrapContentHeight(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Rank 1 shows the fire animation instead of a number. Any other rank below 4, which
            // normally means ranks 2 and 3, gets the highlight color, and the rest use the primary
            // text color.
            if (rank == 1) {
                StockLottieAnimation(
                    rawRes = R.raw.lottie_community_trends_fire,
                    modifier = Modifier.size(24.dp),
                )
            } else {
                val textColor = when {
                    rank < 4 -> StockTheme.colors.textHighLightPurple
                    else -> StockTheme.colors.textPrimary
                }
                Text(
                    text = rank.toString(),
                    color = textColor,
                    fontSize = 18.toDpTextUnit(),
                    fontWeight = FontWeight.Bold,
                    maxLines = 1,
                )
            }

            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Order matters: null shows nothing, and isNew is checked before the numeric
                // value, so a new entry shows the new label whatever its rankChange number is. A
                // zero change shows nothing.
                when {
                    rankChange == null -> {
                        // don't display rank change
                    }

                    rankChange.isNew -> {
                        Text(
                            text = stringResource(R.string.community_trends_rank_change_new),
                            color = StockTheme.colors.priceUp,
                            fontSize = 12.toDpTextUnit(),
                            maxLines = 1,
                        )
                    }

                    rankChange.rankChange == 0 -> {
                        // don't display change
                    }

                    else -> {
                        // A positive change means the item moved up, so it gets the up arrow and
                        // the priceUp color; a negative one gets the down arrow and priceDown.
                        val (icon, color) = if (rankChange.rankChange > 0) {
                            Pair(R.drawable.ic_arrow_up, StockTheme.colors.priceUp)
                        } else {
                            Pair(R.drawable.ic_arrow_down, StockTheme.colors.priceDown)
                        }
                        // Only the magnitude is printed, and the arrow carries the direction: a
                        // change of -3 shows "3" next to a down arrow.
                        Text(
                            text = abs(rankChange.rankChange).toString(),
                            color = color,
                            fontSize = 12.toDpTextUnit(),
                            maxLines = 1,
                        )
                        Icon(
                            painter = painterResource(icon),
                            contentDescription = null,
                            modifier = Modifier.size(12.dp),
                            tint = color,
                        )
                    }
                }
            }
        }
        // Text column with vertical padding of 12dp, which sets the row's minimum height around
        // the title and subtitle.
        Column(
            modifier =
                Modifier
                    .widthIn(min = 42.dp)
                    .padding(
                        start = 2.dp,
                        top = 12.dp,
                        bottom = 12.dp,
                    ).wrapContentHeight(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start,
        ) {
            // The title may wrap to two lines, while the subtitle below is cut to one.
            Text(
                text = title,
                color = StockTheme.colors.textPrimary,
                fontSize = 16.toDpTextUnit(),
                lineHeight = 24.toDpTextUnit(),
                maxLines = 2,
            )
            Text(
                text = subtitle,
                color = StockTheme.colors.textSecondary,
                fontSize = 14.toDpTextUnit(),
                lineHeight = 20.toDpTextUnit(),
                maxLines = 1,
            )
        }
    }
}
