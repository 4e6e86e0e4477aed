/*
 * Shows a full-screen dialog with the vote history for one symbol: a summary card with accuracy
 * and hit count, then a table of past votes and their results. All data comes from a
 * VoteHistoryViewModel built through its assisted Factory with the symbol, and its uiModel is
 * collected as Compose state. The summary is always drawn, while the area below switches on
 * voteRecordState between a loader, an empty view with retry, and the record table. A screen-view
 * tracking event is logged every time the screen resumes.
 */
package com.yahoo.mobile.client.android.twstock.qsp.community

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.animateIntAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.StockDivider
import com.yahoo.mobile.client.android.twstock.compose.ui.StockEmptyView
import com.yahoo.mobile.client.android.twstock.compose.ui.StockFullScreenDialog
import com.yahoo.mobile.client.android.twstock.compose.ui.StockLoader
import com.yahoo.mobile.client.android.twstock.compose.ui.StockScaffold
import com.yahoo.mobile.client.android.twstock.compose.ui.StockTopAppBarNavigationIcon
import com.yahoo.mobile.client.android.twstock.model.Vote
import com.yahoo.mobile.client.android.twstock.model.VoteResult
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.tracking.Tracker
import com.yahoo.mobile.client.android.twstock.tracking.events.QuoteScreenView
import com.yahoo.mobile.client.android.twstock.util.StringUtils
import com.yahoo.mobile.client.android.twstock.util.orDataEmptyCompose
import com.yahoo.mobile.client.android.twstock.view.UiState

@Composable
fun VoteHistoryScreen(
    ysSymbol: YSSymbol,
    tracker: Tracker,
    onClose: () -> Unit,
) {
    // The creationCallback hands ysSymbol to the assisted Factory, so the ViewModel is tied to the
    // symbol this screen was opened with.
    val viewModel: VoteHistoryViewModel = hiltViewModel<VoteHistoryViewModel, VoteHistoryViewModel.Factory>(
        creationCallback = { factory ->
            factory.create(ysSymbol)
        },
    )

    // collectAsStateWithLifecycle only collects while the lifecycle is at least STARTED and starts
    // from the flow's current value, so there is always a uiModel to read.
    val uiModel by viewModel.uiModel
        .collectAsStateWithLifecycle()

    // Copying the state into a local val lets the when branches below smart-cast it to Success or
    // EmptyView, which a property read could not.
    val voteRecord = uiModel.voteRecordState


    // Both the dialog's dismiss request and the close icon in the top bar call onClose, so every
    // way of leaving the dialog goes through the caller.
    StockFullScreenDialog(
        onClose = onClose,
    ) {
        StockScaffold(
            topBarTitle = stringResource(id = R.string.vote_history_title),
            navigationIcon = StockTopAppBarNavigationIcon.Close,
            onNavigationIconClick = onClose,
            modifier = Modifier.fillMaxSize(),
        ) { paddings ->
            // Only the loaded record list scrolls
            val contentModifier = when (voteRecord) {
                is UiState.Success -> {
                    // The loader and empty view use fillMaxSize, and a max height has no effect
                    // inside verticalScroll, so only the Success state scrolls and the other
                    // states keep their full height. The scroll state is remembered inside this
                    // branch, so it starts again at the top whenever the state leaves Success and
                    // comes back.
                    Modifier.verticalScroll(rememberScrollState())
                }
                else -> Modifier
            }
            // The scaffold paddings are applied before the optional scroll, so the top bar never
            // covers the content while it scrolls.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(paddings)
                    .then(contentModifier),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // The summary sits above the state switch, so it stays visible while loading and
                // on the empty view, and it scrolls with the list in Success.
                SummaryModule(
                    accuracy = uiModel.accuracy,
                    hitCount = uiModel.hitCount
                )

                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.TopStart
                ) {
                    when (voteRecord) {
                        is UiState.Loading -> {
                            StockLoader(
                                modifier = Modifier.fillMaxSize()
                            )
                        }
                        is UiState.EmptyView -> {
                            // If the empty state carries no view config, the early return leaves
                            // this area blank. Retry asks the ViewModel to refresh, which is
                            // expected to move voteRecordState back through its states.
                            StockEmptyView(
                                config = voteRecord.emptyViewConfigOrNull() ?: return@Box,
                                modifier = Modifier.fillMaxSize(),
                                onRetry = { viewModel.refresh() }
                            )
                        }
                        is UiState.Success -> {
                            // A Success with no value draws nothing here. An empty list still
                            // draws the header, one divider and the footer.
                            val value = voteRecord.getOrNull() ?: return@Box

                            Column(
                                modifier = Modifier,
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start,
                            ) {
                                RecordHeader()
                                StockDivider()
                                // A divider follows every record, so with three records there are
                                // four dividers, counting the one under the header.
                                value.forEach { record ->
                                    VoteRecord(
                                        record = record
                                    )
                                    StockDivider()
                                }

                                Spacer(modifier = Modifier.height(8.dp))

                                Text(
                                    text = stringResource(R.string.vote_history_footer),
                                    color = StockTheme.colors.textTertiary,
                                    fontSize = 12.sp,
                                    modifier = Modifier.padding(horizontal = 20.dp)
                                )
                            }

                        }
                    }
                }


            }
        }
    }


    // Runs on every ON_RESUME, not just once, so returning to the screen from the background logs
    // another page view.
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) {
        tracker.logScreenView(
            QuoteScreenView.create(
                pSubSec = QuoteScreenView.PSubSec.Community,
                pD = QuoteScreenView.PD.Modern,
                symbolId = ysSymbol.trackingId,
                pStCat = ysSymbol.yi13nCategory,
                pgName = QuoteScreenView.PgName.VoteHistory
            ),
            true,
        )
    }
}

@Composable
private fun RecordHeader() {
    // The weights 0.3, 0.3 and 0.4 match the columns in VoteRecord, and the two right columns
    // share the same 8dp start padding. Both must change together or the headings will not line up
    // with the rows.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 20.dp, end = 20.dp, bottom = 8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Text(
            text = stringResource(R.string.vote_history_header_date),
            color = StockTheme.colors.textSecondary,
            fontSize = 14.sp,
            modifier = Modifier.weight(0.3f)
        )
        Text(
            text = stringResource(R.string.vote_history_header_vote),
            color = StockTheme.colors.textSecondary,
            fontSize = 14.sp,
            modifier = Modifier
                .weight(0.3f)
                .padding(start = 8.dp),
            textAlign = TextAlign.End,
        )
        Text(
            text = stringResource(R.string.vote_history_header_result),
            color = StockTheme.colors.textSecondary,
            fontSize = 14.sp,
            modifier = Modifier
                .weight(0.4f)
                .padding(start = 8.dp),
            textAlign = TextAlign.End,
        )
    }
}

/**
 * Animates the summary numbers towards accuracy and hitCount. A null parameter shows the
 * data-empty text in place of a number.
 */
@Composable
private fun SummaryModule(
    accuracy: Double?,
    hitCount: Int?
) {
    // Targets start at zero, so the first non-null value counts up from 0. For example, an
    // accuracy of 62.5 runs from 0 to 62.5 over 2000 ms with FastOutSlowInEasing.
    val accuracyValue = remember { mutableFloatStateOf(0f) }
    val hitCountValue = remember { mutableIntStateOf(0) }

    val animationAccuracy by animateFloatAsState(
        targetValue = accuracyValue.floatValue,
        animationSpec = tween(
            durationMillis = 2000,
            easing = FastOutSlowInEasing
        ),
        label = "AccuracyAnimation"
    )

    val animationHitCount by animateIntAsState(
        targetValue = hitCountValue.intValue,
        animationSpec = tween(
            durationMillis = 2000,
            easing = FastOutSlowInEasing
        ),
        label = "HitCountAnimation"
    )

    // Updating the targets starts the count-up animations
    LaunchedEffect(key1 = accuracy, key2 = hitCount) {
        // A null argument leaves the previous target in place, so the animation does not fall back
        // to zero. The text below still goes by the raw parameter and shows the empty text.
        if (accuracy != null) {
            accuracyValue.floatValue = accuracy.toFloat()
        }
        if (hitCount != null) {
            hitCountValue.intValue = hitCount
        }
    }

    // Modifier order matters here. The outer padding sits outside the rounded background and the
    // later padding sits inside it. heightIn sets a 74dp floor, and IntrinsicSize.Max sizes the
    // row to its tallest child, which gives fillMaxHeight in the columns and the divider a bounded
    // height to fill.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 20.dp, end = 20.dp, top = 16.dp, bottom = 8.dp)
            .background(
                color = StockTheme.colors.backgroundLevel3,
                shape = RoundedCornerShape(4.dp)
            )
            .heightIn(min = 74.dp)
            .height(IntrinsicSize.Max)
            .padding(vertical = 16.dp, horizontal = 12.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(
            modifier = Modifier
                .fillMaxHeight()
                .weight(1f)
                .padding(end = 8.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = stringResource(R.string.vote_history_accuracy),
                color = StockTheme.colors.textPrimary,
                fontSize = 14.sp
            )
            Text(
                text = (
                        if (accuracy != null) {
                            // The text follows the animated value, not the raw accuracy, so it
                            // counts up frame by frame, is rounded through roundOneDecimal and
                            // gets a percent sign.
                            StringUtils.roundOneDecimal(animationAccuracy.toDouble()) + "%"
                        } else {
                            null
                        }
                        ).orDataEmptyCompose(),
                color = StockTheme.colors.textPrimary,
                fontSize = 18.sp,
                fontWeight = FontWeight.Medium,
            )
        }
        // The divider can stretch to the full card height only because the row measures with
        // IntrinsicSize.Max.
        VerticalDivider(
            modifier = Modifier.fillMaxHeight(),
            thickness = 1.dp,
            color = StockTheme.colors.dividerSecondary
        )
        Column(
            modifier = Modifier
                .fillMaxHeight()
                .weight(1f)
                .padding(start = 8.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = stringResource(R.string.vote_history_hit_count),
                color = StockTheme.colors.textPrimary,
                fontSize = 14.sp
            )
            Text(
                text = (
                        if (hitCount != null) {
                            // Like accuracy, the count shows each animated integer on its way to
                            // hitCount, for example 0, 1, 2 … 15 for a hit count of 15.
                            animationHitCount.toString()
                        } else {
                            null
                        }
                        ).orDataEmptyCompose(),
                color = StockTheme.colors.textPrimary,
                fontSize = 18.sp,
                fontWeight = FontWeight.Medium
            )
        }
    }

}

/**
 * Lays out one history row as date, vote and result, using the same weights and paddings as
 * RecordHeader.
 */
@Composable
private fun VoteRecord(
    record: VoteHistoryUiModel.VoteRecord,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = record.date,
            color = StockTheme.colors.textSecondary,
            fontSize = 18.sp,
            modifier = Modifier.weight(0.3f)
        )

        // There is no else branch, so this when must cover every Vote case. Adding a new Vote
        // value will stop this from compiling until it gets a column.
        when (record.vote) {
            Vote.Up -> {
                Text(
                    text = stringResource(R.string.community_vote_up),
                    color = StockTheme.colors.priceUp,
                    fontSize = 18.sp,
                    modifier = Modifier
                        .weight(0.3f)
                        .padding(start = 8.dp),
                    textAlign = TextAlign.End
                )
            }
            Vote.Down -> {
                Text(
                    text = stringResource(R.string.community_vote_down),
                    color = StockTheme.colors.priceDown,
                    fontSize = 18.sp,
                    modifier = Modifier
                        .weight(0.3f)
                        .padding(start = 8.dp),
                    textAlign = TextAlign.End
                )
            }
        }

        // Hit and HitFlat use the primary text colour, while Miss uses the secondary one. Any
        // other result value falls to the else branch and shows the data-empty string in secondary
        // colour, which keeps the row's three columns.
        when (record.result) {
            VoteResult.Hit -> {
                Text(
                    text = stringResource(R.string.vote_history_result_hit),
                    color = StockTheme.colors.textPrimary,
                    fontSize = 18.sp,
                    modifier = Modifier
                        .weight(0.4f)
                        .padding(start = 8.dp),
                    textAlign = TextAlign.End
                )
            }
            VoteResult.Miss -> {
                Text(
                    text = stringResource(R.string.vote_history_result_miss),
                    color = StockTheme.colors.textSecondary,
                    fontSize = 18.sp,
                    modifier = Modifier
                        .weight(0.4f)
                        .padding(start = 8.dp),
                    textAlign = TextAlign.End
                )
            }
            VoteResult.HitFlat -> {
                Text(
                    text = stringResource(R.string.vote_history_result_hit_flat),
                    color = StockTheme.colors.textPrimary,
                    fontSize = 18.sp,
                    modifier = Modifier
                        .weight(0.4f)
                        .padding(start = 8.dp),
                    textAlign = TextAlign.End
                )
            }
            else -> {
                Text(
                    text = stringResource(R.string.data_empty),
                    color = StockTheme.colors.textSecondary,
                    fontSize = 18.sp,
                    modifier = Modifier
                        .weight(0.4f)
                        .padding(start = 8.dp),
                    textAlign = TextAlign.End
                )
            }
        }

    }
}
