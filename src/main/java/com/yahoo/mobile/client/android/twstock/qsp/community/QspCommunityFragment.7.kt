/*
 * Renders the vote section of the community screen from a single UiState and picks one of three
 * layouts for it: loading, empty or error, and success. The caller owns all behaviour and passes
 * it in as callbacks. Retry, voting, "more" and the cue tap are forwarded unchanged. showVoteCue
 * decides whether the feature cue is drawn under the vote buttons. No state is held here, so every
 * recomposition rebuilds the layout from state and the flags.
 */
package com.yahoo.mobile.client.android.twstock.qsp.community

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.EmptyViewConfig
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButton
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButtonType
import com.yahoo.mobile.client.android.twstock.compose.ui.StockFeatureCue
import com.yahoo.mobile.client.android.twstock.compose.ui.StockFeatureCueArrowPosition
import com.yahoo.mobile.client.android.twstock.compose.ui.StockLoader
import com.yahoo.mobile.client.android.twstock.view.UiState

// Vote module of the community screen: shows a loader, an empty view with an
// optional retry button, or the vote buttons with the accuracy line and the
// "more" button.
@Composable
private fun VoteModule(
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
                    // text but no allowed retry shows only the title. The !! below depends on this
                    // null check, because the check alone does not smart-cast the property.
                    if (config.actionTextRes != null && currentOnRetry != null) {
                        Spacer(modifier = Modifier.height(20.dp))
                        StockButton(
                            text = stringResource(config.actionTextRes!!),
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
                            text = stringResource(id = R.string.community_vote_vote_empty_text),
                            arrowPosition = StockFeatureCueArrowPosition.TopCenter,
                            alignment = Alignment.BottomCenter,
                            offset = IntOffset(0, -density.run { 8.dp.toPx() }.toInt()),
                            onClick = onVoteCueClick,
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
