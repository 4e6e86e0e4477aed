/*
 * Shows the community screen for one stock symbol inside a parent QspFragment, drawn with Compose
 * in a dark theme. newInstance puts the symbol into the arguments bundle, and the lazy property
 * reads it back on first use. The screen gets the injected manager and tracker, and its callbacks
 * send snackbars to the parent fragment and login requests to AccountHelper.
 */
package com.yahoo.mobile.client.android.twstock.qsp.community

import androidx.compose.material3.Icon
import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.RowScope
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.res.dimensionResource
import androidx.core.os.bundleOf
import androidx.fragment.compose.content
import androidx.lifecycle.Lifecycle
import com.yahoo.mobile.client.android.twstock.util.orDataEmptyCompose
import com.yahoo.mobile.client.android.twstock.account.AccountHelper
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSnackbarConfig
import com.yahoo.mobile.client.android.twstock.manager.StockCanvassManager
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.qsp.QspFragment
import com.yahoo.mobile.client.android.twstock.tracking.Tracker
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.yahoo.mobile.client.android.twstock.compose.ui.StockModalBottomSheet
import com.yahoo.mobile.client.android.twstock.compose.ui.StockScaffold
import com.yahoo.mobile.client.android.twstock.tracking.events.QuoteScreenView
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.LocalMinimumInteractiveComponentSize
import androidx.compose.material3.OutlinedButton
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.yahoo.canvass.widget.carousel.ui.view.views.Carousel
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButton
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButtonSize
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButtonType
import com.yahoo.mobile.client.android.twstock.compose.ui.StockModuleDivider
import kotlinx.coroutines.delay
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.SizeTransform
import androidx.compose.animation.core.keyframes
import androidx.compose.animation.togetherWith
import androidx.compose.ui.unit.IntSize
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.sp
import com.yahoo.mobile.client.android.twstock.compose.ui.StockIcon
import com.yahoo.mobile.client.android.twstock.compose.ui.StockIcons
import com.yahoo.mobile.client.android.twstock.model.Vote
import com.yahoo.mobile.client.android.twstock.model.VoteResult
import android.content.Context
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.graphics.toArgb
import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.CombinedData
import com.yahoo.mobile.client.android.twstock.compose.ui.StockChartLegend
import com.yahoo.mobile.client.android.twstock.compose.ui.StockChartLegendType
import com.yahoo.mobile.client.android.twstock.model.Prediction
import com.yahoo.mobile.client.android.twstock.util.createBarData
import com.yahoo.mobile.client.android.twstock.util.createLineData
import com.yahoo.mobile.client.android.twstock.util.getFormattedTimeFromUtcString
import com.yahoo.mobile.client.android.twstock.util.setDefaultConfig
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.IntOffset
import com.yahoo.mobile.client.android.twstock.compose.ui.EmptyViewConfig
import com.yahoo.mobile.client.android.twstock.compose.ui.StockFeatureCue
import com.yahoo.mobile.client.android.twstock.compose.ui.StockFeatureCueArrowPosition
import com.yahoo.mobile.client.android.twstock.compose.ui.StockLoader
import com.yahoo.mobile.client.android.twstock.view.UiState
import com.yahoo.mobile.client.android.twstock.compose.ui.StockDivider
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.ui.draw.clip

@AndroidEntryPoint
class QspCommunityFragment : Hilt_QspCommunityFragment() {

    @Inject
    lateinit var canvassManager: StockCanvassManager

    @Inject
    lateinit var tracker: Tracker

    /**
     * Throws IllegalArgumentException carrying the key if there are no arguments or the stored
     * value is not a YSSymbol, so the fragment must be built through newInstance.
     */
    private val ysSymbol: YSSymbol by lazy {
        arguments?.get(ARG_YSSYMBOL) as? YSSymbol
            ?: throw IllegalArgumentException(ARG_YSSYMBOL)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View = content {
        StockTheme(darkTheme = true) {
            // A snackbar is dropped unless this fragment is at least RESUMED, and also when the
            // parent fragment is not a QspFragment.
            CommunityScreen(
                symbol = ysSymbol,
                tracker = tracker,
                padding = dimensionResource(scrollRangeCompensateRes),
                canvassManager = canvassManager,
                showSnackbar = { snackbarConfig: StockSnackbarConfig ->
                    if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                        (parentFragment as? QspFragment)?.showSnackbar(snackbarConfig)
                    }
                },
                onSettingItemClick = { AccountHelper.requestLogin() }
            )
        }
    }

    /**
     * The empty override means this fragment records no screen view of its own.
     */
    override fun logScreen() {
        // DO NOT log screen view
    }

    companion object {

        val TAG: String = QspCommunityFragment::class.java.simpleName

        const val ARG_YSSYMBOL = "YSSYMBOL"

        fun newInstance(ysSymbol: YSSymbol): QspCommunityFragment {
            val args = bundleOf(
                ARG_YSSYMBOL to ysSymbol
            )
            return QspCommunityFragment().apply { arguments = args }
        }
    }
}

/*
 * Renders a stock's community screen by wiring a Hilt-provided view model into a scaffold with two
 * overlays: an explanation bottom sheet and a vote-history screen. Remembered local state decides
 * which overlay is shown, and the content's callbacks set that state. The view model's flows
 * supply the UI model and snackbar requests, and the snackbar requests are forwarded to the
 * caller. On each resume the screen logs a screen view unless vote history is open, then asks the
 * view model to reset its just-voted state. A small helper pairs a vertical slide with a fade.
 */

// Slides the content vertically by the given offset while fading it in or out.
@Composable
internal fun AnimatedContent(
    visible: Boolean,
    offset: (Int) -> Int,
    durationMillis: Int,
    startDelayMillis: Int,
    content: @Composable AnimatedVisibilityScope.() -> Unit,
) {
    // Enter and exit share one linear tween with the same duration and delay, so the slide runs
    // the same both ways; the fades keep their default timing and are not delayed.
    AnimatedVisibility(
        visible = visible,
        enter = slideInVertically(tween(durationMillis, startDelayMillis, LinearEasing), offset) + fadeIn(),
        exit = slideOutVertically(tween(durationMillis, startDelayMillis, LinearEasing), offset) + fadeOut(),
        content = content,
    )
}

/**
 * Hosts the community content and owns which overlay is visible; the padding argument goes to the
 * content unchanged, next to the scaffold's own padding values.
 */
@Composable
private fun CommunityScreen(
    symbol: YSSymbol,
    tracker: Tracker,
    padding: Dp,
    canvassManager: StockCanvassManager,
    showSnackbar: (StockSnackbarConfig) -> Unit,
    onSettingItemClick: () -> Unit
) {
    val viewModel = hiltViewModel<QspCommunityViewModel>()
    val uiModel = viewModel.uiModel.collectAsStateWithLifecycle()
    val snackbarConfig by viewModel.snackbarConfig.collectAsStateWithLifecycle()
    // Non-null while an education bottom sheet is open; the content's education icon click sets it
    // and dismissing the sheet clears it.
    val bottomSheetInfoState = remember { mutableStateOf<BottomSheetInfo?>(null) }
    var bottomSheetInfo by bottomSheetInfoState
    val isVoteHistoryShownState = remember { mutableStateOf(false) }
    var isVoteHistoryShown by isVoteHistoryShownState
    // Seeded once from the view model, because remember keeps the first value. Later view-model
    // changes do not reach this state, and only the dismiss callback clears it.
    val shouldShowVoteModuleFeatureCue = remember { mutableStateOf(viewModel.shouldShowVoteModuleFeatureCue) }

    bottomSheetInfo?.let { info ->
        val title = stringResource(id = info.title)
        val description = stringResource(id = info.description)
        // Remembered so the dismiss lambda stays the same instance across recompositions instead
        // of being rebuilt each time.
        val voteExplanationBottomSheetDismissAction: () -> Unit = remember { { bottomSheetInfo = null } }
        StockModalBottomSheet(
            title = title,
            description = description,
            onDismissRequest = voteExplanationBottomSheetDismissAction,
        )
    }

    if (isVoteHistoryShown) {
        val voteHistoryScreenDismissAction: () -> Unit = remember { { isVoteHistoryShown = false } }
        VoteHistoryScreen(symbol, tracker, voteHistoryScreenDismissAction)
    }

    // Zero window insets are passed, so the scaffold is given no system-bar insets to apply to its
    // content.
    StockScaffold(
        modifier = Modifier.fillMaxSize(),
        contentWindowInsets = WindowInsets(0, 0, 0, 0)
    ) { paddingValues ->
        CommunityScreenContent(
            scrollRangeCompensate = padding.value,
            ysSymbol = symbol,
            canvassManager = canvassManager,
            viewModel = viewModel,
            tracker = tracker,
            onRequestLogin = onSettingItemClick,
            uiModel = uiModel,
            displayBottomSheetInfo = bottomSheetInfoState,
            shouldShowVoteModuleFeatureCue = shouldShowVoteModuleFeatureCue,
            showVoteHistoryScreen = isVoteHistoryShownState,
        )(paddingValues)
    }

    // Keyed on the config, so each new value runs one showSnackbar call. An equal repeated value
    // does not relaunch the effect, and null shows nothing.
    LaunchedEffect(snackbarConfig) {
        snackbarConfig?.let { showSnackbar(it) }
    }

    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) {
        // Skipped while vote history is open, so returning to the app with that overlay up does
        // not log a community screen view.
        if (!isVoteHistoryShown) {
            tracker.logScreenView(
                QuoteScreenView.create(
                    QuoteScreenView.PSubSec.Community,
                    QuoteScreenView.PD.Modern,
                    symbol.trackingId,
                    symbol.yi13nCategory,
                    QuoteScreenView.PgName.RedGreenVote
                ),
                true
            )
        }
        // Runs on every resume, whether or not vote history is shown.
        viewModel.resetUserJustVoted()
    }
}

/*
 * Builds Compose pieces for the community section: a discussion block that hosts a Canvass
 * Carousel view, a dark-theme preview of the feature tip list, and a down-vote button.
 * DiscussionModule passes the carousel to StockCanvassManager and then draws a divider.
 * VoteButtonDown draws a disabled button for the Disabled status. For any other status it draws an
 * outlined button whose fill switches to the down-limit color partway through the vote animation,
 * and it reports a Down vote only when one is not already set.
 */

@Composable
internal fun DiscussionModule(key: String, manager: StockCanvassManager) {
    // The title is read once per composition, so the factory and update blocks both pass the same
    // text.
    val carouselTitle = stringResource(id = R.string.message_board_carousel_header_title)

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // AndroidView also runs the update block right after the factory, so a newly built
        // carousel gets initCarousel twice. Later updates reapply the current title and key to the
        // existing view.
        AndroidView(
            modifier = Modifier.fillMaxWidth(),
            factory = {context ->
                Carousel(context).apply {
                    // Setup happens inside apply, so the view is configured before it is first
                    // attached.
                    manager.initCarousel(this, carouselTitle, key)
                }
            }, update = {
                manager.initCarousel(it, carouselTitle, key)
            })

        StockModuleDivider()
    }
}

@Preview(name = "FeatureTip", showBackground = true, widthDp = 360)
@Composable
private fun FeatureTipPreview() {
    // Uses a dark theme with three sample tips; the last one also carries an image.
    StockTheme(darkTheme = true) {
        FeatureTipModule(items = listOf(
            QspFeatureTipUiModel(
                title = "優化除息相關的所有頁面",
                content = """
                            > ✅ 顯示「今日配息」的法人除息投資建議
                            > ✅ 除息月曆除息日至公告日的期間內
                            > ✅ 股票明細頁信息列中的「股利」項
                            > ✅ 除息股票區塊內的除息資訊
                        """.trimIndent()
            ),
            QspFeatureTipUiModel(
                title = "手動刷新股利和資產區塊的數據",
                content = """
                            > ✅ 新增記錄後刷新
                            > ✅ 編輯記錄後刷新
                            > ✅ 刪除股票後刷新（原先是一直跳過）
                        """.trimIndent()
            ),
            QspFeatureTipUiModel(
                title = "優化股票明細頁的「股利」和「資產」區域",
                content = """
                            > ✅ 和Web側類似
                        """.trimIndent(),
                image = "http://localhost/image_1.webp",
            )
        ))
    }
}

@Composable
fun VoteButtonDown(
    voteStatus: QspCommunityUiModel.VoteUiModel.VoteStatus,
    onVote: (QspCommunityUiModel.VoteUiModel.VoteStatus) -> Unit,
    modifier: Modifier = Modifier
) {
    val scoreText = stringResource(id = R.string.community_vote_down)
    // When voting is disabled, no state, effect or animation is created, and the click handler
    // does nothing.
    if (voteStatus == QspCommunityUiModel.VoteUiModel.VoteStatus.Disabled) {
        StockButton(
            text = scoreText,
            modifier = modifier,
            type = StockButtonType.Secondary,
            size = StockButtonSize.Medium,
            iconStart = R.drawable.ic_trending_sell,
            enabled = false,
            onClick = {}
        )
    } else {
        // For example, a Down status gives isVoted true and a 500 ms duration; any other enabled
        // status gives 300 ms.
        val isVoted = voteStatus == QspCommunityUiModel.VoteUiModel.VoteStatus.Down
        // Animation duration: vote will take 500ms, cancel vote will take 300ms
        val duration = if (isVoted) 500 else 300

        val downLimitColor = StockTheme.colors.priceDownLimit
        val transparentColor = Color.Transparent
        // remember has no key, so this initial value comes only from the first composition. Later
        // changes arrive solely through the LaunchedEffect below.
        val backgroundColor = remember { mutableStateOf(if (isVoted) downLimitColor else transparentColor) }

        // The effect restarts whenever isVoted flips. If it flips again during the delay, the
        // pending color change is cancelled.
        LaunchedEffect(key1 = isVoted) {
            // The delay is half the duration: 250 ms when voting and 150 ms when cancelling. This
            // lands the fill change midway through the content animation.
            delay(duration / 2L)

            backgroundColor.value = if (isVoted) downLimitColor else transparentColor
        }

        // Turning off the minimum interactive size lets the button height follow
        // StockButtonSize.Medium instead of being padded up.
        CompositionLocalProvider(LocalMinimumInteractiveComponentSize provides Dp.Unspecified) {
            val size = StockButtonSize.Medium
            OutlinedButton(
                onClick = {
                    if (!isVoted) {
                        // A tap while already voted Down does nothing, so this button never
                        // cancels a vote.
                        onVote(QspCommunityUiModel.VoteUiModel.VoteStatus.Down)
                    }
                },
                shape = RoundedCornerShape((size.height / 2).dp),
                modifier = modifier
                    .heightIn(min = size.height.dp),
                colors = ButtonDefaults.outlinedButtonColors().copy(
                    containerColor = backgroundColor.value
                ),
                border = BorderStroke(2.dp, StockTheme.colors.priceDownLimit),
                contentPadding = PaddingValues(
                    horizontal = size.horizontalPadding.dp
                )
            ) {
                // The content receives the same duration and isVoted, which keeps its animation in
                // step with the background change.
                VoteButtonDownContent(
                    scoreText = scoreText,
                    duration = duration,
                    isVoted = isVoted
                )
            }
        }
    }
}

/*
 * Draws the "up" vote button: a plain disabled StockButton when voting is disabled, otherwise an
 * outlined pill whose fill color and content animate when the status changes to or from Up. The
 * caller owns the vote status. The button only reports a new vote through onVote and waits to be
 * recomposed with the updated status. A LaunchedEffect keyed on the Up flag delays the fill change
 * so it lands halfway through the content animation.
 */

// endregion

// region VoteButton

@Composable
fun VoteButtonUp(
    voteStatus: QspCommunityUiModel.VoteUiModel.VoteStatus,
    onVote: (QspCommunityUiModel.VoteUiModel.VoteStatus) -> Unit,
    modifier: Modifier = Modifier,
) {
    val text = stringResource(id = R.string.community_vote_up)
    // Disabled is checked first, so a disabled status never reaches the animated branch and never
    // shows the filled color.
    if (voteStatus == QspCommunityUiModel.VoteUiModel.VoteStatus.Disabled) {
        StockButton(
            modifier = modifier,
            text = text,
            type = StockButtonType.Secondary,
            size = StockButtonSize.Medium,
            iconStart = R.drawable.ic_trending_buy,
            enabled = false,
            onClick = {},
        )
    } else {
        // animation setups
        val isUp = voteStatus == QspCommunityUiModel.VoteUiModel.VoteStatus.Up
        val colorInitial = StockTheme.colors.priceUpLimit
        val colorFinal = Color.Transparent
        // remember has no key, so this initial value is used only on first composition; later
        // color changes come only from the LaunchedEffect below.
        val colorState = remember { mutableStateOf(if (isUp) colorInitial else colorFinal) }

        // Turning Up takes 500 ms and leaving Up takes 300 ms. The keyframes and the color delay
        // both read this value, so they stay in step.
        val animationDuration = if (isUp) 500 else 300
        // Switch the container color halfway through the content animation
        LaunchedEffect(isUp) {
            // For example, a change to Up waits 250 ms before filling, and a change away from Up
            // keeps the fill for 150 ms. If the flag flips again before then, the effect is
            // cancelled and restarted.
            delay(animationDuration.toLong() / 2)
            colorState.value = if (isUp) colorInitial else colorFinal
        }

        // Clearing the minimum interactive size stops Material from enlarging the button, so its
        // height follows heightIn from the StockButtonSize height.
        CompositionLocalProvider(LocalMinimumInteractiveComponentSize provides Dp.Unspecified) {
            val size = StockButtonSize.Medium
            // A corner radius of half the minimum height gives the button rounded pill ends.
            OutlinedButton(
                modifier = modifier.heightIn(min = size.height.dp),
                onClick = {
                    if (!isUp) {
                        // Clicks while already Up do nothing, so this button never sends an
                        // un-vote; it only ever reports Up.
                        onVote(QspCommunityUiModel.VoteUiModel.VoteStatus.Up)
                    }
                },
                shape = RoundedCornerShape((size.height / 2).dp),
                border = BorderStroke(2.dp, StockTheme.colors.priceUpLimit),
                contentPadding = PaddingValues(horizontal = size.horizontalPadding.dp),
                colors = ButtonDefaults.outlinedButtonColors().copy(containerColor = colorState.value),
            ) {
                AnimatedContent(
                    targetState = isUp,
                    transitionSpec = {
                        (fadeIn() togetherWith fadeOut()) using SizeTransform { initialSize, targetSize ->
                            keyframes {
                                // With 500 ms, the width reaches its target at 250 ms while the
                                // height stays at its starting value, and the height finishes at
                                // 500 ms.
                                durationMillis = animationDuration
                                // Expand horizontally first.
                                IntSize(targetSize.width, initialSize.height) at (animationDuration / 2) using LinearEasing
                                // Then shrink vertically.
                                targetSize at animationDuration using LinearEasing
                            }
                        }
                    },
                    contentAlignment = Alignment.Center,
                    label = ""
                ) { targetState ->
                    VoteButtonContent(
                        text = text,
                        icon = R.drawable.ic_trending_buy,
                        horizontalPadding = 0.dp,
                        isDisabled = targetState
                    )
                }
            }
        }
    }
}

/*
 * Renders a Compose tip card that reports how the user's vote turned out. The card shows an image
 * picked by the result, a localized message, and a close icon. The message is filled from a string
 * template using the date, vote, result and accuracy. It is then re-styled character by character
 * by finding those same substrings inside the formatted text. The card keeps no state of its own,
 * and closing it is left entirely to the caller through onCloseClick.
 */

// Tip card telling the user how their vote turned out, with a result icon,
// a highlighted message and a close button.
@Composable
internal fun VoteFeatureTip(
    date: String,
    vote: Vote,
    result: VoteResult,
    accuracy: String,
    modifier: Modifier = Modifier,
    onCloseClick: () -> Unit,
) {
    // The two padding calls are applied before the card draws, so they act as outer margins: 20dp
    // on each side and 16dp above, with nothing below.
    Card(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp)
            .padding(top = 16.dp),
        shape = RoundedCornerShape(8.dp),
        colors = CardDefaults.cardColors(
            containerColor = StockTheme.colors.backgroundLevel3
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = 6.dp),
    ) {
        Row(
            modifier = Modifier
                .padding(horizontal = 12.dp, vertical = 16.dp)
                .height(IntrinsicSize.Min),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            Image(
                painter = painterResource(
                    when (result) {
                        // Hit and HitFlat share one image, so only Miss looks different. Because
                        // this when is used as an expression over the enum, a new VoteResult value
                        // will not compile until it is handled here.
                        VoteResult.Hit, VoteResult.HitFlat -> R.drawable.img_vote_hit
                        VoteResult.Miss -> R.drawable.img_vote_miss
                    }
                ),
                contentDescription = null,
                modifier = Modifier
                    .size(width = 60.dp, height = 60.dp)
            )

            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(
                        start = 12.dp,
                        end = 8.dp
                    ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Date and accuracy are set in medium weight, the vote and result words in bold.
                @Composable
                fun getAnnotatedString(): AnnotatedString {
                    val voteText = when (vote) {
                        Vote.Up -> stringResource(R.string.community_vote_up)
                        Vote.Down -> stringResource(R.string.community_vote_down)
                    }
                    val resultText = when (result) {
                        VoteResult.Hit -> stringResource(R.string.community_vote_result_hit)
                        VoteResult.HitFlat -> stringResource(R.string.community_vote_result_hit_flat)
                        VoteResult.Miss -> stringResource(R.string.community_vote_result_miss)
                    }
                    // Each result has its own template, but all three get the same four arguments
                    // in the same order: date, vote word, result word, accuracy.
                    val message = when (result) {
                        VoteResult.Hit -> stringResource(
                            R.string.community_vote_result_tip_message_success,
                            date, voteText, resultText, accuracy
                        )
                        VoteResult.HitFlat -> stringResource(
                            R.string.community_vote_result_tip_message_flat,
                            date, voteText, resultText, accuracy
                        )
                        VoteResult.Miss -> stringResource(
                            R.string.community_vote_result_tip_message_fail,
                            date, voteText, resultText, accuracy
                        )
                    }
                    return buildAnnotatedString {
                        val mediumStyle = SpanStyle(fontWeight = FontWeight.Medium)
                        val boldStyle = SpanStyle(fontWeight = FontWeight.Bold)

                        // Each character's style comes from the index range of the first
                        // occurrence of each substring. For example, if the date has length 4 and
                        // starts at index 0, characters 0 to 3 get medium weight. The medium check
                        // runs first, so a character inside both a medium and a bold range ends up
                        // medium. An empty substring gives indexOf 0 and an empty range, so
                        // nothing is styled for it.
                        message.forEachIndexed { index, char ->
                            when {
                                index in message.indexOf(date)..<message.indexOf(date) + date.length ||
                                    index in message.indexOf(accuracy)..<message.indexOf(accuracy) + accuracy.length -> {
                                    // Every character is appended inside its own withStyle call,
                                    // so a styled word becomes a run of one-character spans with
                                    // the same style.
                                    withStyle(mediumStyle) {
                                        append(char)
                                    }
                                }
                                index in message.indexOf(voteText)..<message.indexOf(voteText) + voteText.length ||
                                    index in message.indexOf(resultText)..<message.indexOf(resultText) + resultText.length -> {
                                    withStyle(boldStyle) {
                                        append(char)
                                    }
                                }
                                else -> {
                                    append(char)
                                }
                            }
                        }
                    }
                }

                // getAnnotatedString is a local composable called during composition, so its
                // string lookups follow the current configuration every time the card recomposes.
                Text(
                    text = getAnnotatedString(),
                    color = StockTheme.colors.textPrimary,
                    fontSize = 14.sp,
                    overflow = TextOverflow.Ellipsis,
                )
            }

            // The click modifier comes after size, so the touch target is exactly the icon size
            // taken from StockButtonSize.Medium. Top alignment keeps the icon in the corner while
            // the image and text stay vertically centered.
            StockIcon(
                StockIcons.Close,
                modifier = Modifier
                    .size(StockButtonSize.Medium.iconSize.dp)
                    .clickable(onClick = onCloseClick)
                    .align(Alignment.Top),
                tint = StockTheme.colors.buttonPrimaryText
            )
        }
    }
}

/*
 * Draws a history of community votes as a Compose wrapper around an MPAndroidChart CombinedChart,
 * with stacked up/down percentage bars per prediction and a close-price line on the right axis.
 * The chart takes a visibilityState map that zeroes out hidden vote segments and tells the marker
 * view which rows to show. The legend row writes toggle results into a mutable map of that same
 * Vote-to-Boolean shape, while the price entry has no toggle.
 */

// Stacked up/down vote percentages per day, with the close price as a line on the right axis.
@Composable
internal fun VoteHistoryBarChart(
    modifier: Modifier = Modifier,
    list: List<Prediction>,
    visibilityState: Map<Vote, Boolean> = mapOf(
        Vote.Up to true,
        Vote.Down to true
    )
) {
    // Reversing puts the list's last item at x = 0, so for [c, b, a] the bars run a, b, c from
    // left to right. A hidden vote, or a null or unparseable percent, becomes a 0 segment rather
    // than a missing entry, so the bar count and x positions stay the same.
    val entries = list.reversed().mapIndexed { index, prediction ->
        BarEntry(
            index.toFloat(),
            floatArrayOf(
                if (visibilityState[Vote.Up] == true) prediction.upPercent?.toFloatOrNull() ?: 0f else 0f,
                if (visibilityState[Vote.Down] == true) prediction.downPercent?.toFloatOrNull() ?: 0f else 0f
            )
        )
    }
    // Uses the same reversed order so each price sits at the x index of its bar; a missing price
    // stays null here.
    val lineValues = list.reversed().map { prediction ->
        prediction.quoteStats?.closePrice?.raw?.toFloatOrNull()
    }
    // Color order matches stack order: the up segment first, then the down segment.
    val colors = listOf(
        StockTheme.colors.priceUpLimit.copy(alpha = 0.6f),
        StockTheme.colors.priceDownLimit.copy(alpha = 0.6f)
    ).map { it.toArgb() }

    val combinedData = CombinedData().apply {
        setData(
            createBarData(entries, colors).apply {
                barWidth = 0.5f
            }
        )
        setData(createLineData(lineValues, StockTheme.colors.chartCategory4.toArgb(), YAxis.AxisDependency.RIGHT))
    }
    // Turns an x index back into its prediction's date as MM/dd, reversing again to match the bar
    // order; an index out of range gives an empty label.
    val xLabel: (Int) -> String = remember(list) {
        { index ->
            list.reversed().getOrNull(index)?.date?.getFormattedTimeFromUtcString("MM/dd").orEmpty()
        }
    }
    // Carries no remember keys, so the same factory lambda is kept for the whole composition.
    val createChart: (Context) -> CombinedChart = remember {
        {
            CombinedChart(it).apply {
                setDefaultConfig(
                    20,
                    axisLeftValueFormatter = PercentValueFormatter()
                )
            }
        }
    }

    val updateChart: (CombinedChart) -> Unit = remember(xLabel, combinedData, list, visibilityState) {
        {
            it.xAxis.setAvoidFirstLastClipping(true)
            it.xAxis.valueFormatter = XLabelFormatter(
                chart = it,
                xLabelProvider = xLabel
            )
            it.xAxis.apply {
                // Pads the axis by half a unit on each side so the 0.5-wide end bars are not cut
                // off; with 3 entries, xMin 0 and xMax 2 give an axis from -0.5 to 2.5.
                axisMinimum = combinedData.xMin - 0.5f
                axisMaximum = combinedData.xMax + 0.5f
            }

            // A new marker is built on each update and given the reversed list, so a highlighted x
            // index finds the matching prediction.
            val voteMarkerView = QspVoteStatsMarkerView(it.context)
            voteMarkerView.chartView = it
            voteMarkerView.setUp(list.reversed())
            voteMarkerView.setVisibility(
                visibilityState[Vote.Up] == true,
                visibilityState[Vote.Down] == true
            )
            it.marker = voteMarkerView
            // Data is set after the axis and marker are set up, and invalidate forces the redraw
            // with the new data.
            it.data = combinedData
            it.invalidate()
        }
    }
    // The factory builds the chart once; update runs on that view whenever the remembered update
    // lambda changes.
    AndroidView(
        modifier = modifier,
        factory = createChart,
        update = updateChart
    )
}

@Composable
internal fun VoteHistoryBarchartLegend(
    visibilityState: MutableMap<Vote, Boolean>
) {
    Row(
        modifier = Modifier
            .padding(start = 20.dp, top = 16.dp, end = 20.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Each selectable entry stores its new checked state in visibilityState under its own Vote
        // key.
        StockChartLegend(
            stringResource(id = R.string.community_vote_up),
            StockChartLegendType.Selectable(
                StockTheme.colors.priceUpLimit,
                true,
                { visibilityState[Vote.Up] = it }
            )
        )
        Spacer(modifier = Modifier.width(16.dp))
        StockChartLegend(
            stringResource(id = R.string.community_vote_down),
            StockChartLegendType.Selectable(
                StockTheme.colors.priceDownLimit,
                false,
                { visibilityState[Vote.Down] = it }
            )
        )
        Spacer(modifier = Modifier.width(16.dp))
        // The price line is only a legend key with no toggle, so the price line is always drawn.
        StockChartLegend(
            stringResource(R.string.community_vote_price),
            StockChartLegendType.Line(
                StockTheme.colors.chartCategory4,
            )
        )
    }
}

/*
 * Renders the vote section of the community screen from a single UiState and picks one of three
 * layouts for it: loading, empty or error, and success. The caller owns all behaviour and passes
 * it in as callbacks. Retry, voting, "more" and the cue tap are forwarded unchanged. showVoteCue
 * decides whether the feature cue is drawn under the vote buttons. No state is held here, so every
 * recomposition rebuilds the layout from state and the flags.
 */

// Vote module of the community screen: shows a loader, an empty view with an
// optional retry button, or the vote buttons with the accuracy line and the
// "more" button.
@Composable
internal fun VoteModule(
    state: UiState<QspCommunityUiModel.VoteUiModel>,
    showVoteCue: Boolean,
    onRetry: (() -> Unit)?,
    onVote: (QspCommunityUiModel.VoteUiModel.VoteStatus) -> Unit,
    onMore: () -> Unit,
    onVoteCueClick: () -> Unit,
) {
    val theme = StockTheme
    // The density is read here because it is needed later to turn the cue's dp offset into the
    // pixel offset that IntOffset takes.
    val density = LocalDensity.current

    // IntrinsicSize.Max makes the box as tall as its content, with heightIn keeping it at least
    // 100dp. This gives the loader and the empty view's fillMaxSize a bounded height, so they fill
    // at least 100dp rather than the whole screen.
    Box(
        modifier = Modifier
            .background(theme.colors.backgroundLevel1)
            .fillMaxWidth()
            .heightIn(min = 100.dp)
            .height(IntrinsicSize.Max),
        contentAlignment = Alignment.TopStart
    ) {
        when (state) {
            is UiState.Loading -> {
                StockLoader(modifier = Modifier.fillMaxSize())
            }
            is UiState.EmptyView -> {
                // When no config is available, only this Box lambda returns. The box is still
                // drawn with its background and minimum height, but it stays empty.
                val config = state.emptyViewConfigOrNull() ?: return@Box
                // Retry is only offered for the default error view
                val currentOnRetry = if (config == EmptyViewConfig.defaultError) {
                    onRetry
                } else {
                    null
                }
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(horizontal = 32.dp, vertical = 10.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Text(
                        text = stringResource(config.titleRes),
                        color = theme.colors.textSecondary,
                        fontSize = 16.sp,
                        textAlign = TextAlign.Center,
                    )
                    // Both conditions must hold for the button to appear, so a config with action
                    // text but no allowed retry shows only the title.
                    if (config.actionTextRes != null && currentOnRetry != null) {
                        Spacer(modifier = Modifier.height(20.dp))
                        StockButton(
                            text = stringResource(config.actionTextRes),
                            onClick = currentOnRetry,
                        )
                    }
                }
            }
            is UiState.Success -> {
                // Box is inline, so this plain return exits VoteModule itself, not only the Box
                // content. When the success state holds no model, nothing is drawn inside the box.
                val model = state.getOrNull() ?: return
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 20.dp, vertical = 8.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        // Each vote button gets weight 1f, so the two split the row width minus
                        // the 12dp spacer equally. Both receive the current vote so each can show
                        // whether it is selected, and both report taps through the same onVote.
                        VoteButtonUp(model.vote, onVote, modifier = Modifier.weight(1f))
                        Spacer(modifier = Modifier.width(12.dp))
                        VoteButtonDown(model.vote, onVote, modifier = Modifier.weight(1f))
                    }
                    // The cue sits in the column directly under the button row, with its arrow at
                    // the top centre. Its y offset is -8dp converted to pixels. At a density of
                    // 3.0 that is -24 px, which lifts the cue toward the buttons.
                    if (showVoteCue) {
                        StockFeatureCue(
                            message = stringResource(id = R.string.community_vote_vote_empty_text),
                            arrowPosition = StockFeatureCueArrowPosition.TopCenter,
                            alignment = Alignment.BottomCenter,
                            offset = IntOffset(0, -density.run { 8.dp.toPx() }.toInt()),
                            onDismissRequest = onVoteCueClick,
                        )
                    }
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(
                                start = 20.dp,
                                top = 8.dp,
                                end = 20.dp,
                                bottom = 16.dp,
                            ),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text(
                            text = stringResource(id = R.string.community_vote_accuracy),
                            color = theme.colors.textSecondary,
                            fontSize = 16.sp,
                        )
                        Spacer(modifier = Modifier.width(8.dp))
                        // The accuracy value takes all the remaining width through weight 1f. This
                        // pushes the "more" button to the right end of the row, whatever the
                        // value's length.
                        Text(
                            text = model.accuracy,
                            modifier = Modifier.weight(1f),
                            color = theme.colors.textPrimary,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.SemiBold,
                        )
                        // The text-style "more" button keeps a 16dp start padding, so it stays
                        // clear of a long accuracy value. All of its handling is left to onMore.
                        StockButton(
                            text = stringResource(id = R.string.community_vote_more),
                            modifier = Modifier.padding(start = 16.dp),
                            type = StockButtonType.Text,
                            onClick = onMore,
                        )
                    }
                }
            }
        }
    }
}

/*
 * Two stateless composables for the community vote section: a title row with an info icon, and a
 * placeholder shown when the vote list is empty. Both take colors from StockTheme and text from
 * string resources. The header holds no state and only passes icon taps to the caller's callback.
 */

// Header of the vote module: title followed by a clickable info icon.
@Composable
internal fun VoteModuleHeader(onInfoClick: () -> Unit) {
    // The background comes before the padding in the modifier chain, so the level-1 color also
    // fills the padded margins around the title and icon.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(StockTheme.colors.backgroundLevel1)
            .padding(start = 20.dp, end = 20.dp, top = 16.dp, bottom = 12.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = stringResource(R.string.community_vote_title),
            color = StockTheme.colors.textPrimary,
            fontSize = 20.sp,
            fontWeight = FontWeight.SemiBold,
        )
        // This keeps an 8dp gap between the end of the title and the icon.
        Spacer(modifier = Modifier.width(8.dp))
        // The clickable modifier comes after the size modifier, so only the 20dp icon responds to
        // taps, not the whole row.
        StockIcon(
            icon = StockIcons.Information,
            modifier = Modifier
                .size(20.dp)
                .clickable(onClick = onInfoClick),
        )
    }
}

// Empty state of the vote list: ruled lines with a centered message on top.
@Composable
internal fun VotePromoteEmptyView() {
    // The fixed 180dp height minus 14dp of padding at the top and bottom leaves 152dp for the
    // lines and the message.
    Box(
        modifier = Modifier
            .height(180.dp)
            .padding(vertical = 14.dp)
            .fillMaxWidth(),
        contentAlignment = Alignment.TopStart,
    ) {
        // SpaceBetween pins the first divider to the top and the last to the bottom of the 152dp
        // area, with four equal gaps between the five lines.
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.Start,
        ) {
            repeat(5) {
                StockDivider(startIndent = 12.dp)
            }
        }
        // The Text is declared after the Column, so it draws on top of the lines, and
        // align(Center) overrides the Box's TopStart default.
        Text(
            text = stringResource(R.string.community_vote_vote_empty_text),
            modifier = Modifier.align(Alignment.Center),
            color = StockTheme.colors.textSecondary,
            fontSize = 16.sp,
            textAlign = TextAlign.Center,
        )
    }
}

/*
 * Draws the community vote statistics: a thin rounded bar split into an up segment, a grey
 * remainder and a down segment, and the header row above it. The bar keeps its own animation
 * targets in remembered state, starts them at zero and then moves them to the given ratios, so
 * each segment grows linearly over one second. The remainder is recomputed every frame from the
 * two animated values, so it shrinks as they grow. The header shows the title and an information
 * icon that reports taps through the callback it is given.
 */

/*
 * Part of the QSP community screen file: the vote statistics bar and the
 * vote statistics module header.
 */

/**
 * The latest prediction's statistics: its date and vote count, the up and down shares, and the
 * bar that splits them.
 */
@Composable
internal fun VoteStatsLastPrediction(prediction: Prediction?) {
    val total = prediction?.totalVote?.takeIf { it > 0 }
    Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp)) {
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            Text(text = prediction?.dateFormated.orDataEmptyCompose(), color = StockTheme.colors.textSecondary, fontSize = 12.sp)
            Text(text = prediction?.totalVoteFormatted.orDataEmptyCompose(), color = StockTheme.colors.textSecondary, fontSize = 12.sp)
        }
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            Text(text = prediction?.upPercent?.let { "$it%" }.orDataEmptyCompose(), color = StockTheme.colors.priceUp, fontSize = 14.sp)
            Text(text = prediction?.downPercent?.let { "$it%" }.orDataEmptyCompose(), color = StockTheme.colors.priceDown, fontSize = 14.sp)
        }
        VoteStatsLastPredictionBar(
            upRatio = total?.let { (prediction.upVote ?: 0).toFloat() / it },
            downRatio = total?.let { (prediction.downVote ?: 0).toFloat() / it },
        )
    }
}

@Composable
private fun VoteStatsLastPredictionBar(
    upRatio: Float?,
    downRatio: Float?,
) {
    // Both targets begin at zero on first composition and only become the real ratios when the
    // LaunchedEffect below runs, which is what makes the bar grow in from empty.
    var upTargetValue by remember { mutableFloatStateOf(0f) }
    var downTargetValue by remember { mutableFloatStateOf(0f) }
    // Each animation interpolates linearly toward its target over 1000 ms; if a target changes
    // mid-animation, the animation carries on from its current value.
    val upAnimatedRatio by animateFloatAsState(
        targetValue = upTargetValue,
        animationSpec = tween(
            durationMillis = 1000,
            easing = LinearEasing,
        ),
    )

    val downAnimatedRatio by animateFloatAsState(
        targetValue = downTargetValue,
        animationSpec = tween(
            durationMillis = 1000,
            easing = LinearEasing,
        ),
    )
    // The grey share is whatever the two animated values leave. For example, up 0.6 and down 0.3
    // give 0.1 grey, and at the start (0, 0) the whole bar is grey; if up and down add up to more
    // than 1, this is negative and the grey segment is left out.
    val ghostRatio = 1f - upAnimatedRatio - downAnimatedRatio
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(8.dp)
            .clip(RoundedCornerShape(4.dp)),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Each segment is emitted only when its share is positive, because Modifier.weight rejects
        // zero or negative weights.
        if (upAnimatedRatio > 0f) {
            Box(
                Modifier
                    .fillMaxHeight()
                    .weight(upAnimatedRatio)
                    .background(StockTheme.colors.priceUp)
            )
        }

        // The grey remainder sits between the up and down segments, so up always starts at the
        // left edge and down always ends at the right.
        if (ghostRatio > 0f) {
            Box(
                Modifier
                    .fillMaxHeight()
                    .weight(ghostRatio)
                    .background(StockTheme.colors.iconDisabled)
            )
        }

        if (downAnimatedRatio > 0f) {
            Box(
                Modifier
                    .fillMaxHeight()
                    .weight(downAnimatedRatio)
                    .background(StockTheme.colors.priceDown)
            )
        }
    }

    // Targets start at zero and are set here so the bars animate in from empty.
    LaunchedEffect(upRatio, downRatio) {
        // A null ratio counts as zero, so with both null the bar settles fully grey; new inputs
        // re-key the effect and animate from the current widths.
        upTargetValue = upRatio ?: 0f
        downTargetValue = downRatio ?: 0f
    }
}

@Composable
fun VoteStatsModuleHeader(
    onTooltipClick: () -> Unit,
) {
    // The row is at least 48 dp tall, and its padding leaves more space above the content than
    // below.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .heightIn(min = 48.dp)
            .background(StockTheme.colors.backgroundLevel1)
            .padding(
                start = 20.dp,
                end = 20.dp,
                top = 16.dp,
                bottom = 8.dp
            ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = stringResource(id = R.string.community_vote_stats_title),
            color = StockTheme.colors.textPrimary,
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold,
        )
        Spacer(
            modifier = Modifier.width(8.dp)
        )
        // Only the icon is clickable, not the title; a tap just calls onTooltipClick.
        StockIcon(
            StockIcons.Information,
            modifier = Modifier
                .size(20.dp)
                .clickable(onClick = onTooltipClick)
        )
    }
}

/** The down button's label, animated with the button's fill. */
@Composable
private fun RowScope.VoteButtonDownContent(scoreText: String, duration: Int, isVoted: Boolean) =
    with(VoteButtonDownRowContent(scoreText, duration, isVoted)) { invoke() }

/**
 * The up button's label and icon: button text colour over the filled button once voted, the
 * up-limit colour of the outline before.
 */
@Composable
private fun VoteButtonContent(
    text: String,
    @DrawableRes icon: Int,
    horizontalPadding: Dp,
    isDisabled: Boolean,
) {
    val color = if (isDisabled) StockTheme.colors.buttonPrimaryText else StockTheme.colors.priceUpLimit
    Row(
        modifier = Modifier.padding(horizontal = horizontalPadding),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = text,
            color = color,
            maxLines = 1,
            fontSize = StockButtonSize.Medium.textSize.sp,
            style = StockTheme.typography.medium,
        )
        Spacer(Modifier.width(4.dp))
        Icon(
            painter = painterResource(icon),
            contentDescription = null,
            modifier = Modifier.size(14.dp),
            tint = color,
        )
    }
}
