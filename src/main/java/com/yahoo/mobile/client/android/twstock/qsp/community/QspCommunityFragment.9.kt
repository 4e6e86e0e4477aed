/*
 * Draws the community vote statistics: a thin rounded bar split into an up segment, a grey
 * remainder and a down segment, and the header row above it. The bar keeps its own animation
 * targets in remembered state, starts them at zero and then moves them to the given ratios, so
 * each segment grows linearly over one second. The remainder is recomputed every frame from the
 * two animated values, so it shrinks as they grow. The header shows the title and an information
 * icon that reports taps through the callback it is given.
 */
package com.yahoo.mobile.client.android.twstock.qsp.community

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.StockIcon
import com.yahoo.mobile.client.android.twstock.compose.ui.StockIcons

/*
 * Part of the QSP community screen file: the vote statistics bar and the
 * vote statistics module header.
 */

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
                    .weight(upAnimatedRatio, fill = false)
                    .background(StockTheme.colors.priceUp)
            )
        }

        // The grey remainder sits between the up and down segments, so up always starts at the
        // left edge and down always ends at the right.
        if (ghostRatio > 0f) {
            Box(
                Modifier
                    .fillMaxHeight()
                    .weight(ghostRatio, fill = false)
                    .background(StockTheme.colors.iconDisabled)
            )
        }

        if (downAnimatedRatio > 0f) {
            Box(
                Modifier
                    .fillMaxHeight()
                    .weight(downAnimatedRatio, fill = false)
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
