/*
 * Lays out a list of listing buttons as a grid of fixed-width chips, itemsPerRow to a row,
 * highlighting the one at selectedIndex and reporting clicks on the others by their position in
 * the flat list. StockListingButtons splits the list into rows, turns each row position back into
 * a flat index, and wraps the private StockListingButton in a width and click modifier.
 * StockListingButton takes its background and text colors from StockTheme according to the
 * selected flag and adds a lock icon for locked entries.
 */
package com.yahoo.mobile.client.android.twstock.compose.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme

@Composable
private fun StockListingButton(
    button: ListingButton,
    selected: Boolean,
    modifier: Modifier = Modifier
) {
    val roundShape = RoundedCornerShape(4.dp)
    val backgroundColor = if (selected) {
        StockTheme.colors.listingButtonBackgroundActive
    } else {
        StockTheme.colors.listingButtonBackgroundInactive
    }

    Row(
        modifier = modifier
            .background(backgroundColor, roundShape)
            .padding(horizontal = 8.dp, vertical = 4.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        val textColor = if (selected) {
            StockTheme.colors.listingButtonTextActive
        } else {
            StockTheme.colors.listingButtonTextInactive
        }

        // weight(1f) gives the title all the width left after the optional spacer and icon, so the
        // lock stays at the right edge of the fixed-width chip.
        Text(
            text = button.title,
            modifier = Modifier.weight(1f),
            color = textColor,
            fontSize = 14.sp
        )

        // A locked entry only gains the icon; it can still be selected, since the click handling
        // in StockListingButtons never looks at locked.
        if (button.locked) {
            Spacer(modifier = Modifier.width(4.dp))
            Icon(
                painter = painterResource(id = R.drawable.ic_lock),
                contentDescription = null,
                modifier = Modifier.size(16.dp),
                tint = StockTheme.colors.iconPrimary
            )
        }
    }
}

@Composable
fun StockListingButtons(
    buttons: List<ListingButton>,
    buttonWidth: Dp,
    itemsPerRow: Int,
    selectedIndex: Int,
    modifier: Modifier = Modifier,
    horizontalSpacing: Dp = 8.dp,
    verticalSpacing: Dp = 8.dp,
    onButtonClick: (Int) -> Unit
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Chunks the list into rows of itemsPerRow and keeps a shorter last row; four buttons at
        // two per row give [0,1] and [2,3], and two buttons at five per row give one row.
        // itemsPerRow must be positive or windowed throws, and an empty list yields no rows.
        val rows = buttons.windowed(itemsPerRow, itemsPerRow, partialWindows = true)
        rows.forEachIndexed { rowIndex, rowButtons ->
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                rowButtons.forEachIndexed { i, button ->
                    val absoluteIndex = rowIndex * itemsPerRow + i
                    val selected = selectedIndex == absoluteIndex

                    // Remembered click handler; clicking the selected button does nothing
                    val onClick = remember(selectedIndex, absoluteIndex, onButtonClick) {
                        {
                            // The remember keys rebuild the lambda whenever the selection, index
                            // or callback changes, so this check never compares against a stale
                            // selectedIndex.
                            if (selectedIndex != absoluteIndex) {
                                onButtonClick(absoluteIndex)
                            }
                        }
                    }

                    StockListingButton(
                        button = button,
                        selected = selected,
                        modifier = Modifier
                            .width(buttonWidth)
                            .clickable(onClick = onClick)
                    )
                    // Spacing goes only between buttons, so a row of n buttons has n-1 gaps and
                    // its last button ends flush.
                    if (i != rowButtons.size - 1) {
                        Spacer(modifier = Modifier.width(horizontalSpacing))
                    }
                }
            }

            // Rows follow the same rule: no gap after the last row, so the Column's 12dp bottom
            // padding ends the grid.
            if (rowIndex != rows.size - 1) {
                Spacer(modifier = Modifier.height(verticalSpacing))
            }
        }
    }
}

@Preview(name = "StockListingsButton", showBackground = true)
@Composable
fun StockListingButtonsPreview() {
    StockTheme(darkTheme = true) {
        Column(modifier = Modifier.background(Color.Black)) {
            // At five per row the two buttons fill one partial row, so verticalSpacing is never
            // applied; the second button is both selected and locked.
            StockListingButtons(
                buttons = listOf(
                    ListingButton("台股", false),
                    ListingButton("上市", true),
                ),
                buttonWidth = 70.dp,
                verticalSpacing = 12.dp,
                itemsPerRow = 5,
                selectedIndex = 1,
                onButtonClick = {}
            )

            // Four buttons at two per row form a 2x2 grid, and selectedIndex 2 highlights the
            // first button of the second row.
            StockListingButtons(
                buttons = listOf(
                    ListingButton("產業版塊", false),
                    ListingButton("類股加權", false),
                    ListingButton("世界一哥", false),
                    ListingButton("NFT 指數", false),
                ),
                buttonWidth = 140.dp,
                verticalSpacing = 12.dp,
                itemsPerRow = 2,
                selectedIndex = 2,
                onButtonClick = {}
            )
        }
    }
}
