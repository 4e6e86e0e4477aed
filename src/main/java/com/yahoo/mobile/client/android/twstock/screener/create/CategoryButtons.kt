/*
 * Draws the criteria group's categories as a grid of buttons, three per row, and stores the tapped
 * index in selectedCategoryIndex. The row's measured width sets buttonWidth, which the next
 * composition passes back to the buttons, so the first frame uses whatever width the state started
 * with.
 */
package com.yahoo.mobile.client.android.twstock.screener.create

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.yahoo.mobile.client.android.twstock.compose.ui.ListingButton
import com.yahoo.mobile.client.android.twstock.compose.ui.StockListingButtons
import com.yahoo.mobile.client.android.twstock.screener.criteria.CriteriaGroup

@Composable
internal fun LazyItemScope.CategoryButtons(
    group: CriteriaGroup,
    localDensity: Density,
    buttonWidth: MutableState<Dp>,
    selectedCategoryIndex: MutableState<Int>
) {
    // Every button is built with false as its second argument, and only the index in
    // selectedCategoryIndex tells StockListingButtons which one to highlight. itemsPerRow must
    // stay equal to the divisor below.
    StockListingButtons(
        buttons = group.categories.map { ListingButton(it.title, false) },
        buttonWidth = buttonWidth.value,
        itemsPerRow = 3,
        selectedIndex = selectedCategoryIndex.value,
        horizontalSpacing = ListingButtonMarginHorizontal,
        modifier =
        Modifier
            .fillMaxWidth()
            .onGloballyPositioned { coordinates ->
                // three buttons per row, after the row's horizontal padding and the button margins
                val horizontalContentPadding = (16.dp + 24.dp)
                // Writing this state after layout triggers recomposition at the new width. For a
                // 400dp row with margin M, each button gets (400 - 40 - 2M) / 3, that is (360 -
                // 2M) / 3 dp.
                buttonWidth.value = (
                    with(localDensity) { coordinates.size.width.toDp() } -
                        horizontalContentPadding -
                        ListingButtonMarginHorizontal * 2
                ) / 3
            },
        onButtonClick = { selectedCategoryIndex.value = it }
    )
}
