/*
 * Shows a quote screen's bull-bear indicator tab as Compose content hosted in a fragment.
 * newInstance places the symbol in the arguments bundle, and the fragment reads it lazily when the
 * scroll callback first runs. Screen-view tracking happens in that scroll callback, while the
 * inherited logScreen hook is left as a no-op.
 */
package com.yahoo.mobile.client.android.twstock.qsp.bullbear

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.res.dimensionResource
import androidx.fragment.compose.content
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.qsp.QspBaseFragment
import com.yahoo.mobile.client.android.twstock.tracking.Tracker
import com.yahoo.mobile.client.android.twstock.tracking.events.QuoteScreenView
import dagger.hilt.android.AndroidEntryPoint
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.rememberNestedScrollInteropConnection
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.ui.EmptyViewConfig
import com.yahoo.mobile.client.android.twstock.compose.ui.StockDivider
import com.yahoo.mobile.client.android.twstock.compose.ui.StockEmptyView
import com.yahoo.mobile.client.android.twstock.compose.ui.StockLoader
import com.yahoo.mobile.client.android.twstock.compose.ui.StockScaffold
import com.yahoo.mobile.client.android.twstock.view.UiState

@AndroidEntryPoint
class QspBullBearFragment : QspBaseFragment() {
    // Required symbol argument; fails with the key name when it is missing
    private val ysSymbol: YSSymbol by lazy {
        (arguments?.get(ARG_YSSYMBOL) as? YSSymbol)
            ?: throw IllegalArgumentException(ARG_YSSYMBOL)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = content {
        StockTheme(true) {
            // The dimension resource comes from scrollRangeCompensateRes, defined in the base
            // fragment, and is resolved to a Dp during composition.
            val scrollRangeCompensation = dimensionResource(scrollRangeCompensateRes)
            // On each scroll change, the callback builds a new screen-view event from the symbol's
            // tracking id and market category and flushes it at once.
            BullBearScreen(
                bottomPadding = scrollRangeCompensation,
                onResume = {
                    val screenView = QuoteScreenView.create(
                        pSubSec = QuoteScreenView.PSubSec.BullBearIndicator,
                        pD = QuoteScreenView.PD.Modern,
                        symbolId = ysSymbol.trackingId,
                        pStCat = ysSymbol.yi13nCategory,
                        pgName = QuoteScreenView.PgName.BullBearIndicator
                    )
                    Tracker.logScreenView(screenView, true)
                },
            )
        }
    }

    override fun logScreen() {}

    companion object {
        const val ARG_YSSYMBOL = "YSSYMBOL"
        val TAG: String = QspBullBearFragment::class.java.simpleName

        /**
         * Stores the symbol as a Parcelable under ARG_YSSYMBOL, the same key the lazy ysSymbol
         * property reads back.
         */
        fun newInstance(ysSymbol: YSSymbol): QspBullBearFragment {
            return QspBullBearFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(ARG_YSSYMBOL, ysSymbol)
                }
            }
        }
    }
}

/*
 * Renders a stock's bull/bear indicator screen in Compose from the UI state of a Hilt-provided
 * view model. BullBearScreen collects that state and picks what to show: a loader, an empty or
 * error view, or the loaded content. Loaded content takes one of two layouts. If no indicator
 * matched, it shows the summary, an empty message and the disclaimer. Otherwise it shows a lazy
 * list: the summary, then for each section a sticky header and two-column indicator rows, then the
 * disclaimer. The helper composables below are stateless and get all their data as parameters, and
 * every ON_RESUME of the host lifecycle is passed to the caller's onResume callback.
 */

/**
 * Screen entry point; bottomPadding defaults to zero and onResume is required because the
 * lifecycle effect at the end always calls it.
 */
@Composable
private fun BullBearScreen(
    bottomPadding: Dp = 0.dp,
    onResume: () -> Unit,
) {
    // hiltViewModel ties the instance to the nearest ViewModelStoreOwner, so recompositions and
    // configuration changes reuse the same view model and its state.
    val viewModel: QspBullBearViewModel = hiltViewModel()
    // collectAsStateWithLifecycle only collects while the lifecycle is at least STARTED, and
    // reading the delegated value makes this composable recompose on every new state.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()

    // Zero window insets mean the scaffold adds no system-bar padding itself, so bottom space
    // comes only from bottomPadding and the content padding passed to the lambda.
    StockScaffold(
        modifier = Modifier
            .fillMaxSize()
            .padding(bottom = bottomPadding),
        contentWindowInsets = WindowInsets(0, 0, 0, 0),
    ) {
        // Binding the state to a local val lets each branch smart-cast it, which the delegated
        // uiState property cannot be.
        when (val state = uiState) {
            is UiState.Loading -> {
                StockLoader(modifier = Modifier.fillMaxSize())
            }
            is UiState.EmptyView -> {
                // If the empty state carries no config, the scaffold body is left blank for this
                // state.
                val emptyViewConfig = state.emptyViewConfigOrNull() ?: return@StockScaffold
                // Retry is offered only for the default error config; takeIf passes null as
                // onRetry for every other empty config.
                StockEmptyView(
                    config = emptyViewConfig,
                    modifier = Modifier.fillMaxSize(),
                    onRetry = {
                        viewModel.refresh()
                    }.takeIf { emptyViewConfig == EmptyViewConfig.defaultError },
                )
            }
            is UiState.Success -> {
                // A Success state without a model renders nothing, in the same way as the empty
                // branch.
                val model = state.getOrNull() ?: return@StockScaffold
                // Only the matched counts decide this, so a stock with 5 bull and 3 bear
                // indicators but 0 matches still takes the empty path, and its summary reads "0 /
                // 5" and "0 / 3".
                val shouldShowEmptySignalView =
                    model.matchedBullIndicatorCount == 0 && model.matchedBearIndicatorCount == 0
                if (shouldShowEmptySignalView) {
                    // The scaffold's content padding is applied first, then the bottom padding,
                    // and the interop connection links this Compose content to a View-based
                    // nested-scrolling parent.
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(it)
                            .padding(bottom = bottomPadding)
                            .nestedScroll(rememberNestedScrollInteropConnection()),
                    ) {
                        SummaryModule(
                            bullCount = model.bullIndicatorCount,
                            bearCount = model.bearIndicatorCount,
                            matchedBullCount = model.matchedBullIndicatorCount,
                            matchedBearCount = model.matchedBearIndicatorCount,
                        )
                        // fillMaxHeight(0.72f) gives the empty view 72% of the column's height,
                        // which leaves room below it for the disclaimer.
                        StockEmptyView(
                            config = EmptyViewConfig.createEmptyDataConfig(
                                R.string.qsp_bull_bear_empty_title,
                            ),
                            modifier = Modifier
                                .fillMaxWidth()
                                .fillMaxHeight(0.72f),
                        )
                        Disclaimer()
                    }
                    // Returning early keeps the LazyColumn out of composition for this state.
                    return@StockScaffold
                }

                // The list state keeps the scroll position across recompositions, but it is
                // remembered only in this branch, so a switch to the empty layout and back starts
                // again at the top.
                val listState = rememberLazyListState()
                LazyColumn(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(it)
                        .nestedScroll(rememberNestedScrollInteropConnection()),
                    state = listState,
                ) {
                    // The summary is the first list item, so it scrolls away with the rows and is
                    // not pinned.
                    item {
                        SummaryModule(
                            bullCount = model.bullIndicatorCount,
                            bearCount = model.bearIndicatorCount,
                            matchedBullCount = model.matchedBullIndicatorCount,
                            matchedBearCount = model.matchedBearIndicatorCount,
                        )
                    }

                    // Each section adds a header that stays pinned while its rows scroll, and the
                    // next section's header replaces it.
                    model.sections.forEach { section ->
                        stickyHeader {
                            // The title resource is resolved inside the header's own composable.
                            SectionHeader(title = stringResource(id = section.titleRes))
                        }

                        val rows = section.rows
                        // Each row is a pair: first fills the left column and second fills the
                        // right column, and either one may be null.
                        itemsIndexed(rows) { index, row ->
                            val isBottomInSection = index == rows.lastIndex
                            // A cell gets a bottom divider only when it is not in the section's
                            // last row and the cell under it in the same column exists. For rows
                            // [(A,B),(C,null)], row 0 puts a divider under A but not under B, and
                            // row 1 has none, so no divider is drawn above a header.
                            val leftHasBottomLine =
                                !isBottomInSection && rows[index + 1].first != null
                            val rightHasBottomLine =
                                !isBottomInSection && rows[index + 1].second != null
                            IndicatorRow(
                                left = row.first,
                                right = row.second,
                                showLeftBottomDivider = leftHasBottomLine,
                                showRightBottomDivider = rightHasBottomLine,
                            )
                        }
                    }

                    // The disclaimer is the last list item and appears only after the user scrolls
                    // past every section.
                    item {
                        Disclaimer()
                    }
                }
            }
        }
    }

    // This sits outside the scaffold, so onResume fires on every resume whatever state is shown.
    LifecycleEventEffect(event = Lifecycle.Event.ON_RESUME) {
        onResume.invoke()
    }
}

/**
 * Fixed disclaimer text in small tertiary-coloured type, shared by the list layout and the
 * empty-signal layout.
 */
@Composable
private fun Disclaimer() {
    Text(
        text = stringResource(id = R.string.qsp_bull_bear_disclaimer),
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 20.dp, top = 16.dp, end = 20.dp, bottom = 20.dp),
        color = StockTheme.colors.textTertiary,
        fontSize = 12.sp,
    )
}

/**
 * Lays out one row of two equal-width cells with a 20dp gap between them. A null indicator leaves
 * its box empty, so the other cell stays in its column instead of spreading across the row.
 */
@Composable
private fun IndicatorRow(
    left: QspBullBearUiModel.Indicator?,
    right: QspBullBearUiModel.Indicator?,
    showLeftBottomDivider: Boolean,
    showRightBottomDivider: Boolean,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 48.dp)
            .padding(horizontal = 20.dp),
        horizontalArrangement = Arrangement.spacedBy(20.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) on both boxes splits the width left after padding and spacing evenly between
        // the two cells.
        Box(
            modifier = Modifier
                .fillMaxHeight()
                .weight(1f),
            contentAlignment = Alignment.CenterStart,
        ) {
            if (left != null) {
                Text(
                    text = stringResource(id = left.titleRes),
                    modifier = Modifier.padding(vertical = 12.dp),
                    color = if (left.match) {
                        StockTheme.colors.textPrimary
                    } else {
                        StockTheme.colors.textDisabled
                    },
                    fontSize = 16.sp,
                )

                // The divider is drawn inside this cell's box along its bottom edge, so it spans
                // only the left column.
                if (showLeftBottomDivider) {
                    StockDivider(Modifier.align(Alignment.BottomCenter), 0.dp)
                }
            }
        }
        Box(
            modifier = Modifier
                .fillMaxHeight()
                .weight(1f),
            contentAlignment = Alignment.CenterStart,
        ) {
            // Mirrors the left cell, using the right indicator and its own divider flag.
            if (right != null) {
                Text(
                    text = stringResource(id = right.titleRes),
                    modifier = Modifier.padding(vertical = 12.dp),
                    color = if (right.match) {
                        StockTheme.colors.textPrimary
                    } else {
                        StockTheme.colors.textDisabled
                    },
                    fontSize = 16.sp,
                )

                if (showRightBottomDivider) {
                    StockDivider(Modifier.align(Alignment.BottomCenter), 0.dp)
                }
            }
        }
    }
}

/**
 * The header has its own background, which it also keeps while it is pinned above the rows that
 * scroll under it.
 */
@Composable
private fun SectionHeader(title: String) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 40.dp)
            .background(StockTheme.colors.backgroundLevel3)
            .padding(horizontal = 20.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = title,
            color = StockTheme.colors.textPrimary,
            fontSize = 16.sp,
        )
    }
}

/**
 * Shows the bull and bear matched and total counts side by side, split by a vertical divider.
 */
@Composable
private fun SummaryModule(
    bullCount: Int,
    bearCount: Int,
    matchedBullCount: Int,
    matchedBearCount: Int,
) {
    // Modifier order matters here: the first padding is a margin outside the rounded background
    // and the last is inner padding inside it. IntrinsicSize.Max makes the row as tall as its
    // tallest column, with at least 58dp, so the fillMaxHeight columns and the divider stretch to
    // the same height.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp, vertical = 16.dp)
            .background(
                color = StockTheme.colors.backgroundLevel3,
                shape = RoundedCornerShape(4.dp),
            )
            .heightIn(min = 58.dp)
            .height(IntrinsicSize.Max)
            .padding(horizontal = 12.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        Column(
            modifier = Modifier
                .fillMaxHeight()
                .weight(1f)
                .padding(end = 8.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = stringResource(id = R.string.qsp_bull_bear_bull_indicator),
                color = StockTheme.colors.priceUp,
                fontSize = 14.sp,
            )
            // Matched count in a larger font, followed by "/ total"
            Text(
                text = buildAnnotatedString {
                    withStyle(
                        style = SpanStyle(
                            color = StockTheme.colors.textPrimary,
                            fontSize = 18.sp,
                            fontFamily = StockTheme.typography.normal.fontFamily,
                        ),
                    ) {
                        // The trailing space keeps the large number apart from the slash, so 3
                        // matched of 8 renders as "3 / 8" with only the 3 at 18sp.
                        append("$matchedBullCount ")
                    }
                    withStyle(
                        style = SpanStyle(
                            color = StockTheme.colors.textPrimary,
                            fontSize = 14.sp,
                            fontFamily = StockTheme.typography.normal.fontFamily,
                        ),
                    ) {
                        append("/ $bullCount")
                    }
                },
            )
        }

        // fillMaxHeight works here only because the row's intrinsic height gives it a bounded
        // height to fill.
        VerticalDivider(
            modifier = Modifier.fillMaxHeight(),
            thickness = 1.dp,
            color = StockTheme.colors.dividerSecondary,
        )

        // Mirrors the bull column, with a start padding instead of an end padding and the
        // price-down colour for its label.
        Column(
            modifier = Modifier
                .fillMaxHeight()
                .weight(1f)
                .padding(start = 8.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = stringResource(id = R.string.qsp_bull_bear_bear_indicator),
                color = StockTheme.colors.priceDown,
                fontSize = 14.sp,
            )
            Text(
                text = buildAnnotatedString {
                    withStyle(
                        style = SpanStyle(
                            color = StockTheme.colors.textPrimary,
                            fontSize = 18.sp,
                            fontFamily = StockTheme.typography.normal.fontFamily,
                        ),
                    ) {
                        // Same two-span layout as the bull count, for example "2 / 6" when 2 of 6
                        // bear indicators match.
                        append("$matchedBearCount ")
                    }
                    withStyle(
                        style = SpanStyle(
                            color = StockTheme.colors.textPrimary,
                            fontSize = 14.sp,
                            fontFamily = StockTheme.typography.normal.fontFamily,
                        ),
                    ) {
                        append("/ $bearCount")
                    }
                },
            )
        }
    }
}
