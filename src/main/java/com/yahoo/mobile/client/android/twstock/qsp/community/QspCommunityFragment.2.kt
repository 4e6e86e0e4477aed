/*
 * Renders a stock's community screen by wiring a Hilt-provided view model into a scaffold with two
 * overlays: an explanation bottom sheet and a vote-history screen. Remembered local state decides
 * which overlay is shown, and the content's callbacks set that state. The view model's flows
 * supply the UI model and snackbar requests, and the snackbar requests are forwarded to the
 * caller. On each resume the screen logs a screen view unless vote history is open, then asks the
 * view model to reset its just-voted state. A small helper pairs a vertical slide with a fade.
 */
package com.yahoo.mobile.client.android.twstock.qsp.community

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
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.yahoo.mobile.client.android.twstock.compose.ui.StockModalBottomSheet
import com.yahoo.mobile.client.android.twstock.compose.ui.StockScaffold
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSnackbarConfig
import com.yahoo.mobile.client.android.twstock.manager.StockCanvassManager
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.tracking.Tracker
import com.yahoo.mobile.client.android.twstock.tracking.events.QuoteScreenView

// Slides the content vertically by the given offset while fading it in or out.
@Composable
private fun AnimatedContent(
    visible: Boolean,
    offset: (Int) -> Int,
    durationMillis: Int,
    delayMillis: Int,
    content: @Composable AnimatedVisibilityScope.() -> Unit,
) {
    // Enter and exit share one linear tween with the same duration and delay, so the slide runs
    // the same both ways; the fades keep their default timing and are not delayed.
    AnimatedVisibility(
        visible = visible,
        enter = slideInVertically(tween(durationMillis, delayMillis, LinearEasing), offset) + fadeIn(),
        exit = slideOutVertically(tween(durationMillis, delayMillis, LinearEasing), offset) + fadeOut(),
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
    val uiModel by viewModel.uiModel.collectAsStateWithLifecycle()
    val snackbarConfig by viewModel.snackbarConfig.collectAsStateWithLifecycle()
    // Non-null while an education bottom sheet is open; the content's education icon click sets it
    // and dismissing the sheet clears it.
    var bottomSheetInfo by remember { mutableStateOf<BottomSheetInfo?>(null) }
    var isVoteHistoryShown by remember { mutableStateOf(false) }
    // Seeded once from the view model, because remember keeps the first value. Later view-model
    // changes do not reach this state, and only the dismiss callback clears it.
    var shouldShowVoteModuleFeatureCue by remember { mutableStateOf(viewModel.shouldShowVoteModuleFeatureCue) }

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
        CommunityContent(
            paddingValues = paddingValues,
            padding = padding,
            symbol = symbol,
            canvassManager = canvassManager,
            viewModel = viewModel,
            tracker = tracker,
            onSettingItemClick = onSettingItemClick,
            uiModel = uiModel,
            onEducationIconClick = { info -> bottomSheetInfo = info },
            shouldShowVoteModuleFeatureCue = shouldShowVoteModuleFeatureCue,
            onVoteModuleFeatureCueDismiss = { shouldShowVoteModuleFeatureCue = false },
            onHistoryClick = { isVoteHistoryShown = true },
        )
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
