/*
 * Draws the "up" vote button: a plain disabled StockButton when voting is disabled, otherwise an
 * outlined pill whose fill color and content animate when the status changes to or from Up. The
 * caller owns the vote status. The button only reports a new vote through onVote and waits to be
 * recomposed with the updated status. A LaunchedEffect keyed on the Up flag delays the fill change
 * so it lands halfway through the content animation.
 */
package com.yahoo.mobile.client.android.twstock.qsp.community

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.SizeTransform
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.keyframes
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.animation.using
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.LocalMinimumInteractiveComponentSize
import androidx.compose.material3.OutlinedButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButton
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButtonSize
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButtonType
import kotlinx.coroutines.delay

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
            icon = R.drawable.ic_trending_buy,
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
