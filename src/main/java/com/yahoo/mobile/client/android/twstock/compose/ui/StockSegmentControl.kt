/*
 * Draws a horizontal segmented control whose segments share the row's width in proportion to their
 * weights and highlight the one at the given index. The caller owns the selection: the control
 * only reports taps through onSelectedIndexChange and redraws when a new selectedIndex is passed
 * in. Each segment is drawn by StockSegmentControlItem, which picks its background and text colors
 * from its selected flag. A preview shows three controls driven by one shared index.
 */
package com.yahoo.mobile.client.android.twstock.compose.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme

/**
 * Selection is matched by position, so an index outside 0 until items.size highlights no segment,
 * and an empty list draws only the padded background.
 */
@Composable
fun StockSegmentControl(
    items: List<StockSegmentItem>,
    selectedIndex: Int,
    onSelectedIndexChange: (Int) -> Unit,
    modifier: Modifier = Modifier
) {
    // IntrinsicSize.Max makes the row as tall as its tallest segment, and each segment's
    // fillMaxHeight then stretches to that height so all segments stay level; the row is still at
    // least 32dp tall.
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Center,
        modifier = modifier
            .height(IntrinsicSize.Max)
            .heightIn(min = 32.dp)
            .background(
                color = StockTheme.colors.listingButtonBackgroundInactive,
                shape = RoundedCornerShape(4.dp)
            )
            .padding(4.dp)
    ) {
        items.forEachIndexed { index, item ->
            val selected = selectedIndex == index
            // Weights split the width in proportion: with weights 1, 1, 1 and 2 the total is 5, so
            // the last segment gets 2/5 of the width and each other segment 1/5.
            StockSegmentControlItem(
                title = item.title,
                selected = selected,
                onClick = {
                    // Only notify when a different segment is picked
                    if (index != selectedIndex) {
                        onSelectedIndexChange(index)
                    }
                },
                modifier = Modifier
                    .fillMaxHeight()
                    .weight(item.weight.toFloat())
            )
        }
    }
}

/**
 * The selected segment gets a distinct fill, while unselected ones use the same inactive color as
 * the row and blend into it.
 */
@Composable
private fun StockSegmentControlItem(
    title: String,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier
) {
    // Because clickable comes before the horizontal padding, taps on the padding still count as
    // clicks.
    Box(
        contentAlignment = Alignment.Center,
        modifier = modifier
            .heightIn(min = 24.dp)
            .background(
                color = if (selected) StockTheme.colors.buttonPrimaryBackgroundDisabled else StockTheme.colors.listingButtonBackgroundInactive,
                shape = RoundedCornerShape(2.dp)
            )
            .clickable { onClick() }
            .padding(horizontal = 4.dp)
    ) {
        // The title is kept to one centered line at 14sp.
        StockAutosizingText(
            text = title,
            color = if (selected) StockTheme.colors.textPrimary else StockTheme.colors.textSecondary,
            fontSize = 14.sp,
            textAlign = TextAlign.Center,
            maxLines = 1
        )
    }
}

@Preview("StockSegmentControl", showBackground = true)
@Composable
private fun StockSegmentControlPreview() {
    StockTheme(true) {
        Column(modifier = Modifier.padding(8.dp)) {
            val titles = listOf(1, 2, 4, 7, 12, 18, 22)
            // One index drives all three controls, so a tap in any of them moves the highlight in
            // the others too; the start value 7 / 2 = 3 selects the fourth segment.
            var selectedIndex by remember { mutableStateOf(titles.size / 2) }
            StockSegmentControl(
                items = titles.mapIndexed { index, title ->
                    StockSegmentItem(title = "$index/$title")
                },
                selectedIndex = selectedIndex,
                onSelectedIndexChange = { selectedIndex = it }
            )
            Spacer(modifier = Modifier.height(8.dp))
            StockSegmentControl(
                items = listOf(
                    StockSegmentItem(title = "上漲", weight = 1),
                    StockSegmentItem(title = "平盤", weight = 1),
                    StockSegmentItem(title = "下跌", weight = 1),
                    StockSegmentItem(title = "未成交", weight = 2)
                ),
                selectedIndex = selectedIndex,
                onSelectedIndexChange = { selectedIndex = it }
            )
            Spacer(modifier = Modifier.height(8.dp))
            // This control has only three items, so an index of 3 or more leaves it with no
            // highlighted segment.
            StockSegmentControl(
                items = listOf(
                    StockSegmentItem(title = "領先", weight = 2),
                    StockSegmentItem(title = "落後", weight = 1),
                    StockSegmentItem(title = "未成交", weight = 1)
                ),
                selectedIndex = selectedIndex,
                onSelectedIndexChange = { selectedIndex = it }
            )
        }
    }
}
