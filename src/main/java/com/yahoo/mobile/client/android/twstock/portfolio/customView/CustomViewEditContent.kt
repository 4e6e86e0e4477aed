/*
 * Builds the edit screen body as one vertical column: a lazy list on top and, only while custom
 * views are disabled, a VIP hint bar below it. The list starts with the name input, then the
 * selected fields in drag order, then the fields that can still be added, group by group. The
 * class is itself a composable function of the padding, so it is built with its state and
 * callbacks and then invoked. Every edit is passed out through the callbacks, and the list is
 * redrawn from the next uiState and inputText.
 */
package com.yahoo.mobile.client.android.twstock.portfolio.customView

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.dp
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.StockDivider
import com.yahoo.mobile.client.android.twstock.compose.util.rememberDragDropListState
import com.yahoo.mobile.client.android.twstock.portfolio.CustomField
import com.yahoo.mobile.client.android.twstock.portfolio.CustomFieldGroup
import kotlin.ranges.IntRange

/**
 * Scaffold content of the custom view edit screen: the name header, the draggable
 * list of selected fields and the groups of fields that can still be added.
 */
internal class CustomViewEditContent(
    private val uiState: EditCustomView,
    private val onMove: (from: Int, to: Int) -> Unit,
    private val customViewEnabled: Boolean,
    private val onShowVipPopup: () -> Unit,
    private val inputText: String,
    private val onNameValueChange: (String) -> Unit,
    private val onRemove: (CustomField) -> Unit,
    private val onAddAll: (CustomFieldGroup) -> Unit,
    private val onAdd: (CustomField) -> Unit,
    private val onShowVipPage: () -> Unit,
    private val focusRequester: FocusRequester,
) : @Composable (PaddingValues) -> Unit {

    @Composable
    override fun invoke(padding: PaddingValues) {
        // Background is set before padding, so it also fills the padded area at the edges.
        Column(
            modifier = Modifier
                .background(StockTheme.colors.backgroundLevel1)
                .fillMaxSize()
                .padding(padding),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            val selected = uiState.selectedCustomFields
            // Item 0 is the header; only the selected fields that follow it can be dragged.
            val listState = rememberDragDropListState(
                onMove = onMove,
            ).apply {
                // Reassigned on each recomposition, so the range follows the list size. For
                // example, with 3 selected fields the rows at indices 1 to 3 can be dragged, and
                // the rows from index 4 on stay fixed. With no selection the range is 1..0, which
                // is empty.
                draggableRangeState.value = IntRange(
                    start = 1,
                    endInclusive = selected.size,
                )
            }

            // The weight gives the list all the height left over by the bottom bar.
            LazyColumn(
                modifier = Modifier.weight(1f).fillMaxWidth(),
                state = listState.listState,
                contentPadding = PaddingValues(bottom = 20.dp),
            ) {
                item {
                    // The item object is built and then invoked with the item scope, so it renders
                    // inside this list row.
                    CustomViewEditFieldsItem(
                        focusRequester = focusRequester,
                        customViewEnabled = customViewEnabled,
                        onShowVipPopup = onShowVipPopup,
                        inputText = inputText,
                        onNameValueChange = onNameValueChange,
                    )(this)
                }

                // Keys are field names, so each row keeps its identity while rows move during a
                // drag. Names must be unique among the selected fields, because a lazy list
                // rejects duplicate keys.
                itemsIndexed(selected, key = { _, item -> item.name }) { index, field ->
                    FieldItemContent(
                        items = selected,
                        dragDropListState = listState,
                        customViewEnabled = customViewEnabled,
                        onRemove = onRemove,
                        onShowVipPopup = onShowVipPopup,
                    )(this, index)
                }

                // This row follows the header only when nothing is selected, so it falls outside
                // the empty draggable range.
                if (selected.isEmpty()) {
                    item { ComposableSingletons.CustomViewEditDialogLambdas.lambda_1(this) }
                }

                item { ComposableSingletons.CustomViewEditDialogLambdas.lambda_2(this) }

                // all returns true on an empty list, so having no groups at all takes this branch
                // too.
                if (uiState.selectableFieldGroups.all { it.fields.isEmpty() }) {
                    item { ComposableSingletons.CustomViewEditDialogLambdas.lambda_3(this) }
                } else {
                    uiState.selectableFieldGroups.forEach { group ->
                        item {
                            // Each group gets a header row before its own field rows.
                            FieldGroupHeader(group, customViewEnabled, onAddAll, onShowVipPopup)(this)
                        }
                        // When custom views are disabled, a click opens the VIP popup instead of
                        // adding the field.
                        items(group.fields) { field ->
                            SelectableFieldItem(
                                enabled = customViewEnabled,
                                field = field,
                                onClick = {
                                    if (customViewEnabled) onAdd(it) else onShowVipPopup()
                                },
                            )
                            StockDivider()
                        }
                    }
                }
            }

            // Placed after the weighted list, this bar sits at the bottom of the screen.
            if (!customViewEnabled) VipHintBottomBar(onShowVipPage)
        }
    }
}
