/*
 * Builds a tab picker that starts as a collapsed bar with a down chevron and, once tapped, opens a
 * popup with a title row and a fixed-column grid of the caller's items. The expanded flag lives
 * only in StockTabLayoutExpandableMenu, and it is cleared by the up chevron, by popup dismissal or
 * by choosing a grid item after the caller's callback runs. GridTabs makes every cell in a grid
 * row as tall as the row's tallest cell. It does this with a per-row list of heights that
 * placement callbacks write to. ToggleIcon draws the chevron for both states.
 */
package com.yahoo.mobile.client.android.twstock.compose.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.toMutableStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onPlaced
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Popup

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme

/**
 * Lays items out in columnSize columns and renders each one through itemContent. Taps are reported
 * through onItemSelect with the item itself, not its index.
 */
@Composable
private fun <T> GridTabs(
    items: List<T>,
    columnSize: Int,
    onItemSelect: (T) -> Unit,
    itemContent: @Composable (index: Int, item: T) -> Unit
) {

    // Integer division gives the index of the last row, for example 5 items in 3 columns gives
    // (5-1)/3 = 1, so there are two rows. An empty list gives 0 because Kotlin division truncates
    // toward zero. A columnSize of zero would throw.
    val lastRowIndex = (items.size - 1) / columnSize
    //the max height list of items in the same row
    val desiredItemMinHeightList: SnapshotStateList<Dp> =
        remember(lastRowIndex) { MutableList(lastRowIndex + 1) { 0.dp }.toMutableStateList() }
    // Placement reports sizes in pixels, so density is needed to compare them with the dp values
    // stored per row.
    val density = LocalDensity.current
    LazyVerticalGrid(
        modifier = Modifier
            .background(StockTheme.colors.backgroundLevel2)
            .padding(horizontal = 20.dp),
        columns = GridCells.Fixed(columnSize),
    ) {
        // Cells with the same index / columnSize share a row and read and write the same height
        // entry.
        itemsIndexed(items) { index, item ->
            val rowIndex = index / columnSize
            Column(
                modifier = Modifier
                    .onPlaced {
                        // A row's height entry only ever grows. Writing the larger value to the
                        // snapshot list recomposes the row's other cells, whose defaultMinSize
                        // then stretches them to match. Entries reset only when lastRowIndex
                        // changes and remember rebuilds the list.
                        if (desiredItemMinHeightList[rowIndex] < with(density) { it.size.height.toDp() }) {
                            desiredItemMinHeightList[rowIndex] = with(density) { it.size.height.toDp() }
                        }
                    }
                    .defaultMinSize(minHeight = desiredItemMinHeightList[rowIndex]),
                verticalArrangement = Arrangement.SpaceBetween,
                horizontalAlignment = Alignment.Start,
            ) {
                // The first column pads only its end and the last column only its start, so the
                // gap between neighbouring cells is 12dp while the outer edges stay flush with the
                // grid's 20dp padding. With one column, index % 1 is always 0, so only the end
                // padding applies.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(min = 40.dp)
                        .let { if (index % columnSize == 0) it.padding(end = 6.dp)
                                else if (index % columnSize == columnSize - 1) it.padding(start = 6.dp)
                                else it.padding(horizontal = 6.dp) }
                        .clickable { onItemSelect(item) },
                    contentAlignment = Alignment.Center,
                ) {
                    itemContent(index, item)
                }
                //bottom divider
                if (index / columnSize < lastRowIndex)
                    // Every row except the last gets a divider under it. With 5 items in 3
                    // columns, indices 0 to 2 draw one and indices 3 and 4 do not.
                    StockDivider(thickness = 0.dp)
            }
        }
    }
}

/**
 * Public entry point. The caller supplies the cell content and receives the selected item, and
 * columnSize defaults to 3.
 */
@Composable
fun <T> StockTabLayoutExpandableMenu(
    items: List<T>,
    onItemSelect: (T) -> Unit,
    expandedTitle: String,
    columnSize: Int = 3,
    itemContent: @Composable (index: Int, item: T) -> Unit
) {

    // Because the flag is held with remember, the menu reopens collapsed whenever this composable
    // leaves and re-enters composition.
    var isExpanded by remember { mutableStateOf(false) }

    if (!isExpanded) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            contentAlignment = Alignment.TopStart
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = 40.dp),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // In the collapsed state the down chevron is the only control, and tapping it
                // switches to the popup branch.
                ToggleIcon(false) { isExpanded = true }
            }
            // This Box overlays the row and is aligned to the bottom, so the divider sits along
            // the bar's lower edge without adding height.
            Box(
                modifier = Modifier.align(Alignment.BottomCenter)
            ) {
                StockDivider(thickness = 0.dp)
            }
        }
    } else {
        // The popup's dismiss request, such as a tap outside it, collapses the menu just like the
        // up chevron does.
        Popup(onDismissRequest = { isExpanded = false }) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight(),
                    contentAlignment = Alignment.TopStart
                ) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .heightIn(min = 40.dp)
                            .background(StockTheme.colors.backgroundLevel2),
                        horizontalArrangement = Arrangement.End,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {

                        // weight(1f) gives the title all the width the chevron leaves, which keeps
                        // the chevron at the right edge. maxLines stops a long title from growing
                        // the row.
                        Text(
                            modifier = Modifier
                                .padding(horizontal = 20.dp)
                                .weight(1f),
                            text = expandedTitle,
                            color = StockTheme.colors.textPrimary,
                            fontSize = 16.sp,
                            maxLines = 1,
                            style = StockTheme.typography.medium,
                        )
                        ToggleIcon(true) { isExpanded = false }
                    }
                    Box(
                        modifier = Modifier.align(Alignment.BottomCenter)
                    ) {
                        StockDivider(thickness = 0.dp)
                    }
                }

                // Selection is wrapped so that the caller's callback runs first and the popup then
                // collapses.
                GridTabs(
                    items = items,
                    columnSize = columnSize,
                    onItemSelect = { item: T ->
                        onItemSelect(item)
                        isExpanded = false
                    },
                    itemContent = itemContent
                )
            }
        }
    }
}

/**
 * Shows an up chevron when expanded and a down chevron otherwise. The onClick handler decides
 * which state follows.
 */
@Composable
private fun ToggleIcon(
    expanded: Boolean,
    onClick: () -> Unit
) {
    val painter = painterResource(
        id = if(expanded) R.drawable.ic_chevron_up else R.drawable.ic_chevron_down
    )
    // Padding comes before clickable, so only the inner 24x24dp area responds to taps: 56 - 12 -
    // 20 wide and 40 - 8 - 8 tall. The background still fills the full 56x40dp.
    Icon(
        modifier = Modifier
            .height(40.dp)
            .width(56.dp)
            .background(StockTheme.colors.backgroundLevel2)
            .padding(start = 12.dp, top = 8.dp, end = 20.dp, bottom = 8.dp)
            .clickable(onClick = onClick),
        painter = painter,
        contentDescription = null,
        tint = StockTheme.colors.iconPrimary,
    )
}

@Preview(showBackground = true)
@Composable
private fun StockTabLayoutExpandableMenuPreview() {
    // Fills the list with 0 to 4, so each item equals its own index.
    val items = ArrayList<Int>(5).apply {
        for(i in 0 until 5) {
            add(i)
        }
    }
    // onItemSelect stores the chosen item as selectedIndex, which only works here because items
    // equal their indices.
    var selectedIndex by remember { mutableIntStateOf(0) }
    StockTheme(darkTheme = true) {
        StockTabLayoutExpandableMenu(
            items = items,
            onItemSelect = { index -> selectedIndex = index },
            expandedTitle = "測試",
        ) { index, value ->
            val textColor = if(index == selectedIndex) StockTheme.colors.textHighLightPurple
            else StockTheme.colors.textPrimary
            // Items 0 and 4 add an icon after their number, which gives those cells a different
            // height from the others in their rows.
            if(value == 0 || value == 4) {
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = value.toString(),
                        color = textColor,
                        fontSize = 16.sp
                    )
                    Spacer(modifier = Modifier.width(8.dp))
                    StockVipIcon(modifier = Modifier.size(20.dp))
                }
            } else {
                Text(
                    text = value.toString(),
                    color = textColor,
                    fontSize = 16.sp
                )
            }
        }
    }
}
