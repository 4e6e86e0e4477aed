/*
 * Draws two parts of the quote overview in Compose: a tappable community-trend badge showing a
 * title and a rank, and a related-ETF table. The table puts a header row and a divider above one
 * row per list item, in list order. Each row stacks a right-aligned bar, sized by the item's
 * percentage, behind a line of name, ID and percentage text. Colors come from StockTheme, and the
 * caller drives the badge's animation and tap through isPlaying and onClick.
 */
package com.yahoo.mobile.client.android.twstock.qsp.overview

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.StockDivider
import com.yahoo.mobile.client.android.twstock.compose.ui.StockLottieAnimation
import com.yahoo.mobile.client.android.twstock.compose.util.toDpTextUnit
import com.yahoo.mobile.client.android.twstock.qsp.overview.uimodel.CommunityTrendBadge
import com.yahoo.mobile.client.android.twstock.qsp.overview.uimodel.RelatedEtfSymbol
import com.yahoo.mobile.client.android.twstock.util.StringUtils

/**
 * The rank text is built from a start string, the rank and an end string, so the rank sits between
 * two localized fragments.
 */
@Composable
private fun CommunityTrendBadge(
    badge: CommunityTrendBadge,
    isPlaying: Boolean,
    onClick: () -> Unit,
) {
    // heightIn and widthIn set only minimums of 76 by 104 dp, so a long title widens the badge
    // rather than clipping it; clickable comes before background and padding, so the whole tile,
    // padding included, takes the tap.
    Column(
        modifier = Modifier
            .heightIn(76.dp)
            .widthIn(104.dp)
            .clickable(onClick = onClick)
            .background(StockTheme.colors.backgroundLevel3, shape = RoundedCornerShape(4.dp))
            .padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = badge.title,
            color = StockTheme.colors.textPrimary,
            fontSize = 16.sp,
        )
        Row(
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(R.string.qsp_overview_community_trends_badge_rank_title_start),
                color = StockTheme.colors.textSecondary,
                fontSize = 14.sp,
            )
            // First place swaps the number for a 24 dp fire animation that runs only while
            // isPlaying is true.
            if (badge.rank == 1) {
                StockLottieAnimation(
                    lottieRes = R.raw.lottie_community_trends_fire,
                    play = isPlaying,
                    modifier = Modifier.size(24.dp)
                )
            } else {
                // Ranks below 4 that reach this branch, such as 2 and 3, get the highlight purple;
                // 4 and above use the primary text color.
                val rankColor = if (badge.rank < 4) {
                    StockTheme.colors.textHighLightPurple
                } else {
                    StockTheme.colors.textPrimary
                }
                Text(
                    text = badge.rank.toString(),
                    color = rankColor,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.SemiBold,
                )
            }
            Text(
                text = stringResource(R.string.qsp_overview_community_trends_badge_rank_title_end),
                color = StockTheme.colors.textSecondary,
                fontSize = 14.sp,
            )
        }
    }
}

@Composable
private fun RelatedEtfSymbolRow(symbol: RelatedEtfSymbol) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp)
    ) {
        // The bar track is a fixed 140 by 24 dp box at the row's right end; its fill takes
        // percentage divided by 100 of that width, anchored at the right, so 25.0 gives a 35 dp
        // bar that grows leftward behind the percentage text.
        Box(
            modifier = Modifier
                .width(140.dp)
                .height(24.dp)
                .align(Alignment.CenterEnd)
        ) {
            // Background indicator
            Box(
                modifier = Modifier
                    .fillMaxHeight()
                    .fillMaxWidth((symbol.percentage / 100).toFloat())
                    .background(
                        StockTheme.colors.textHighLightPurple.copy(alpha = 0.5f),
                        RoundedCornerShape(2.dp)
                    )
                    .align(Alignment.CenterEnd)
            )
        }
        // Content
        Row (
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Row(
                modifier = Modifier.weight(1f),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Remembered per row: false at first, so the name takes its natural width; once
                // the ID text reports overflow it flips to true and stays true for this
                // composition.
                var isOverflowed by remember { mutableStateOf(false) }
                Text(
                    text = symbol.name,
                    modifier = if (isOverflowed) Modifier.weight(1f) else Modifier,
                    color = StockTheme.colors.textPrimary,
                    fontSize = 16.toDpTextUnit(),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
                // After layout, if the ID no longer fits, setting isOverflowed forces a
                // recomposition in which the name gets weight 1 and ellipsizes, handing space back
                // to the ID; the guard stops repeated writes.
                Text(
                    text = StringUtils.orDataEmptyCompose(symbol.ysSymbol.displayId),
                    color = StockTheme.colors.textSecondary,
                    fontSize = 16.toDpTextUnit(),
                    maxLines = 1,
                    onTextLayout = { textLayoutResult ->
                        if (textLayoutResult.hasVisualOverflow && !isOverflowed) {
                            isOverflowed = true
                        }
                    }
                )
            }
            // A fixed 80 dp, end-aligned slot keeps the percentages in one right-hand column over
            // the bar, whatever the name's length.
            Text(
                text = StringUtils.roundTwoDecimal(symbol.percentage) + stringResource(
                    id = R.string.percentage_compose
                ),
                modifier = Modifier.width(80.dp),
                color = StockTheme.colors.textPrimary,
                fontSize = 18.toDpTextUnit(),
                textAlign = TextAlign.End,
                maxLines = 1,
            )
        }
    }
}

/**
 * Rows are laid out eagerly with forEach inside a Column, not a lazy list, so every item is
 * composed at once.
 */
@Composable
private fun RelatedEtfSymbolsTable(list: List<RelatedEtfSymbol>) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(StockTheme.colors.backgroundLevel1)
            .padding(bottom = 16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // The header uses the same 20 dp side padding as each row, and SpaceBetween pushes the
        // percentage label to the right edge above the percentage column.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            Text(
                text = stringResource(R.string.qsp_related_etf_header_symbol_name_id),
                color = StockTheme.colors.textSecondary,
                fontSize = 14.toDpTextUnit()
            )
            Text(
                text = stringResource(R.string.qsp_related_etf_header_percentage),
                color = StockTheme.colors.textSecondary,
                fontSize = 14.toDpTextUnit()
            )
        }
        StockDivider()
        list.forEach { symbol ->
            RelatedEtfSymbolRow(symbol)
        }
    }
}
