/*
 * Draws a vote-down label as two rows laid over each other in one Box: one in the primary button
 * text colour, one in the down-limit price colour, each ending in a drop-down arrow. Every
 * character and arrow gets its own AnimatedContent call. The first row passes selected and the
 * second !selected, so the two rows always get opposite flags while sharing the same per-position
 * timing.
 */
package com.yahoo.mobile.client.android.twstock.qsp.community

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButtonSize

internal class VoteButtonDownRowContent(
    private val text: String,
    private val totalDuration: Int,
    private val selected: Boolean,
) {

    @Composable
    operator fun RowScope.invoke() {
        // TopStart alignment places both rows at the same origin, so they overlap instead of
        // stacking vertically.
        Box(
            contentAlignment = Alignment.TopStart,
        ) {
            // Every character and the trailing item get an equal share of the total duration.
            val eachCharDuration = totalDuration / (text.length + 1)
            // selected row.
            Row(
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The index sets the fourth argument; for example, 3 characters and totalDuration
                // 400 give a share of 400 / 4 = 100, so the characters get 0, 100 and 200 and the
                // arrow gets 300. Integer division drops any remainder, and empty text gives the
                // arrow the whole budget at 0.
                text.forEachIndexed { index, value ->
                    AnimatedContent(selected, { -it * 2 }, eachCharDuration, eachCharDuration * index) {
                        Text(
                            text = value.toString(),
                            color = StockTheme.colors.buttonPrimaryText,
                            maxLines = 1,
                            fontSize = StockButtonSize.Medium.textSize.sp,
                            style = StockTheme.typography.medium,
                        )
                    }
                }
                Spacer(modifier = Modifier.width(4.dp))
                // The arrow takes slot text.length, right after the last character, which is the
                // extra share reserved by the + 1 in the divisor.
                AnimatedContent(selected, { -it * 2 }, eachCharDuration, eachCharDuration * text.length) {
                    VoteButtonDownPrimaryTrailing()
                }
            }
            // unselected row.
            Row(
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // This row has the same timing as the selected row, but the flag is negated and
                // the offset lambda drops the minus sign, so its offsets have the opposite sign.
                text.forEachIndexed { index, value ->
                    AnimatedContent(!selected, { it * 2 }, eachCharDuration, eachCharDuration * index) {
                        Text(
                            text = value.toString(),
                            color = StockTheme.colors.priceDownLimit,
                            maxLines = 1,
                            fontSize = StockButtonSize.Medium.textSize.sp,
                            style = StockTheme.typography.medium,
                        )
                    }
                }
                Spacer(modifier = Modifier.width(4.dp))
                AnimatedContent(!selected, { it * 2 }, eachCharDuration, eachCharDuration * text.length) {
                    VoteButtonDownLimitTrailing()
                }
            }
        }
    }
}

@Composable
private fun VoteButtonDownPrimaryTrailing() = Icon(
    imageVector = Icons.Filled.ArrowDropDown,
    contentDescription = null,
    tint = StockTheme.colors.buttonPrimaryText,
)

@Composable
private fun VoteButtonDownLimitTrailing() = Icon(
    imageVector = Icons.Filled.ArrowDropDown,
    contentDescription = null,
    tint = StockTheme.colors.priceDownLimit,
)
