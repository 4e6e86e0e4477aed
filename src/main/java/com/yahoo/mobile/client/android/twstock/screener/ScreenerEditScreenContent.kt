/*
 * Draws the screen for editing the user's screeners. A header shows a title and the count against
 * a capacity of 10, and a draggable lazy list below it draws each row with
 * ScreenerEditItemContent. The class keeps no state of its own. The three MutableState fields are
 * handed to every row, so anything a row writes to them is seen by the state's owner. A drag
 * reports only through onMove, and the list is drawn as given, so the caller must reorder it and
 * recompose to show the new order.
 */
package com.yahoo.mobile.client.android.twstock.screener

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.util.rememberDragDropListState

/**
 * Each instance carries the current list and callbacks; callers build it and call it like a
 * function with the padding.
 */
class ScreenerEditScreenContent(
    private val onMove: (from: Int, to: Int) -> Unit,
    private val list: List<ScreenerItem>,
    private val isRemoveOnly: Boolean,
    private val deletingScreenerId: MutableState<String?>,
    private val editingScreener: MutableState<ScreenerItem?>,
    private val showForbidEditingPopup: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(padding: PaddingValues) {
        // The background is set before the padding, so it covers the full screen while the content
        // stays inside the given padding.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(StockTheme.colors.backgroundLevel1)
                .padding(padding),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // heightIn comes after the horizontal padding, so the header is at least 40dp tall
            // even when its text is short.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(StockTheme.colors.backgroundLevel3)
                    .padding(horizontal = 20.dp)
                    .heightIn(min = 40.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f) takes all the leftover width, which pushes the count text to the
                // right edge.
                Text(
                    text = stringResource(
                        id = R.string.screener_my_screeners
                    ),
                    modifier = Modifier
                        .weight(1f),
                    color = StockTheme.colors.textPrimary,
                    fontSize = 16.sp
                )

                // list.size and 10 fill the format arguments in that order, e.g. 3 screeners give
                // 3 against 10. The 10 is fixed here and does not come from the list.
                Text(
                    text = stringResource(id = R.string.screener_capacity, list.size, 10),
                    color = StockTheme.colors.textSecondary,
                    fontSize = 16.sp
                )
            }

            // The same state drives the LazyColumn and each row, so dragging and scrolling work on
            // one list; onMove receives from/to indices. Every row lies in the draggable range.
            val dragDropListState = rememberDragDropListState(onMove = onMove).apply { draggableRangeState.value = list.indices }

            // weight(1f) gives the list all the height under the header, so it scrolls inside that
            // space instead of growing the column.
            LazyColumn(
                modifier = Modifier
                    .weight(1f)
                    .background(StockTheme.colors.backgroundLevel1),
                state = dragDropListState.listState,
            ) {
                // Rows are keyed by screenerId, so row state follows its screener as order
                // changes. Ids must be unique because lazy lists reject duplicate keys. Each row
                // gets the whole list plus its index and the item scope.
                itemsIndexed(list, key = { _, item -> item.screenerId }) { index, screener ->
                    ScreenerEditItemContent(
                        items = list,
                        dragDropListState = dragDropListState,
                        isRemoveOnly = isRemoveOnly,
                        deletingScreenerId = deletingScreenerId,
                        editingScreener = editingScreener,
                        showForbidEditingPopup = showForbidEditingPopup
                    )(this, index)
                }
            }
        }
    }
}
