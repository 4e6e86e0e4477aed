/*
 * Shows a full-screen dialog for managing custom view modes, where each one can be deleted, edited
 * or reordered by dragging its handle, and a new one can be added while there are fewer than five.
 * CustomViewManageScreen lays out a lazy list of EditViewModeItem rows, each wrapped in Draggable.
 * The handle's drag events feed one shared drag-drop state, which reports moves through onMove.
 * The list is never changed here: every change goes out through the callbacks and comes back as a
 * new customViewModeList.
 */
package com.yahoo.mobile.client.android.twstock.portfolio.customView

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButton
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButtonSize
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButtonType
import com.yahoo.mobile.client.android.twstock.compose.ui.StockDivider
import com.yahoo.mobile.client.android.twstock.compose.ui.StockFullScreenDialog
import com.yahoo.mobile.client.android.twstock.compose.ui.StockScaffold
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSnackbarConfig
import com.yahoo.mobile.client.android.twstock.compose.ui.StockTopAppBarNavigationIcon
import com.yahoo.mobile.client.android.twstock.compose.util.Draggable
import com.yahoo.mobile.client.android.twstock.compose.util.rememberDragDropListState
import com.yahoo.mobile.client.android.twstock.portfolio.ViewMode

/**
 * Builds the dialog from caller-owned data and callbacks, so it keeps no list state of its own and
 * recomposes when the caller passes a new list or snackbar config.
 */
@Composable
internal fun CustomViewManageScreen(
    customViewModeList: List<ViewMode.CustomView>,
    snackbarConfig: StockSnackbarConfig?,
    onClose: () -> Unit,
    onRemove: (ViewMode.CustomView) -> Unit,
    onAdd: () -> Unit,
    onEdit: (ViewMode.CustomView) -> Unit,
    onMove: (Int, Int) -> Unit,
) {
    // onClose serves both for dismissing the dialog and for the top bar's close icon, so both
    // paths lead to the same handling.
    StockFullScreenDialog(onClose = onClose) {
        StockScaffold(
            topBarTitle = stringResource(R.string.portfolio_custom_view_manage),
            navigationIcon = StockTopAppBarNavigationIcon.Close,
            onNavigationIconClick = onClose,
            snackbarConfig = snackbarConfig,
        ) { paddingValues ->
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(StockTheme.colors.backgroundLevel1)
                    .padding(paddingValues),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // The range is reassigned on every recomposition so it follows the current list
                // size. With three views it becomes 1..3, which matches the LazyColumn positions
                // of the view rows: position 0 is the top spacer and position 4 would be the add
                // button.
                val dragState = rememberDragDropListState(onMove = onMove).apply {
                    draggableRangeState.value = 1..customViewModeList.size
                }

                LazyColumn(
                    modifier = Modifier
                        .weight(1f)
                        .background(StockTheme.colors.backgroundLevel1),
                    state = dragState.listState,
                ) {
                    // This spacer is item 0 of the LazyColumn, which shifts every view row down by
                    // one position.
                    item {
                        Spacer(modifier = Modifier.height(24.dp))
                    }
                    // Keying by viewId keeps each row's composition attached to its view when the
                    // order changes, so viewIds must be unique (LazyColumn rejects duplicate
                    // keys). The index here is 0-based within customViewModeList, one less than
                    // the row's LazyColumn position. The drag change is consumed so the movement
                    // is not also handled as a list scroll. The drag start passes the row's viewId
                    // rather than the touch offset.
                    itemsIndexed(customViewModeList, key = { _, item -> item.viewId }) { index, viewMode ->
                        Draggable(dragDropListState = dragState, index = index) { modifier ->
                            EditViewModeItem(
                                modifier = modifier,
                                viewMode = viewMode,
                                onRemoveButtonClick = { onRemove.invoke(viewMode) },
                                onEditClick = { onEdit.invoke(viewMode) },
                                onDragStart = { dragState.onDragStart(viewMode.viewId) },
                                onDragEnd = dragState::onDragCancelOrEnd,
                                onDragCancel = dragState::onDragCancelOrEnd,
                                onDrag = { change, offset ->
                                    change.consume()
                                    dragState.onDrag(offset)
                                },
                            )
                        }
                        // The divider sits in the same lazy item as the row but outside the
                        // Draggable wrapper.
                        StockDivider()
                    }

                    // The add button is shown only below five views. With five or more, no add
                    // item is emitted, so nothing more can be added from here.
                    if (customViewModeList.size < 5) {
                        item {
                            StockButton(
                                text = stringResource(R.string.portfolio_custom_view_bottom_sheet_add),
                                modifier = Modifier
                                    .heightIn(min = 48.dp)
                                    .padding(horizontal = 24.dp),
                                iconStart = R.drawable.ic_add,
                                size = StockButtonSize.Medium,
                                type = StockButtonType.Text,
                                onClick = {
                                    onAdd()
                                },
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Renders one view-mode row, in this order: delete image, name, edit icon, drag handle. The
 * enabled flag changes only alpha and tint, while the click and drag handlers stay attached in
 * both cases.
 */
@Composable
fun EditViewModeItem(
    modifier: Modifier = Modifier,
    viewMode: ViewMode,
    onRemoveButtonClick: () -> Unit,
    onEditClick: () -> Unit,
    onDragStart: (Offset) -> Unit,
    onDragEnd: () -> Unit,
    onDragCancel: () -> Unit,
    onDrag: (PointerInputChange, Offset) -> Unit,
    enabled: Boolean = true,
) {
    // Intrinsic max height with a 56dp minimum keeps the row at least touch-target tall and lets
    // it grow to its tallest child.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(StockTheme.colors.backgroundLevel1)
            .height(IntrinsicSize.Max)
            .heightIn(min = 56.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // When enabled, the row uses full alpha and the primary icon color. When disabled, it uses
        // 0.3 alpha and the disabled color. The delete image uses only the alpha, and the two
        // icons use only the color.
        val (alpha, color) = when (enabled) {
            true -> 1f to StockTheme.colors.iconPrimary
            false -> 0.3f to StockTheme.colors.iconDisabled
        }
        val textStyle = StockTheme.typography.itemTitle
        val textColor = StockTheme.colors.textPrimary

        Spacer(modifier = Modifier.width(20.dp))
        Image(
            modifier = Modifier
                .size(24.dp)
                .clickable(onClick = onRemoveButtonClick),
            painter = painterResource(id = R.drawable.ic_delete),
            alpha = alpha,
            contentDescription = null,
        )
        Spacer(modifier = Modifier.width(16.dp))
        // A weight of 1 gives the name all the width left after the fixed icons and spacers, and a
        // long name is cut to one ellipsized line.
        Text(
            modifier = Modifier
                .padding(end = 20.dp)
                .weight(1f),
            text = viewMode.name,
            color = textColor,
            style = textStyle,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        Icon(
            modifier = Modifier
                .size(24.dp)
                .clickable(onClick = onEditClick),
            tint = color,
            painter = painterResource(id = R.drawable.ic_edit),
            contentDescription = null,
        )

        Spacer(modifier = Modifier.width(20.dp))
        Icon(
            modifier = Modifier
                .size(24.dp)
                .pointerInput(Unit) {
                    // Because the pointerInput key is Unit, the gesture detector is not restarted
                    // on recomposition, so the callbacks captured when it first started remain the
                    // ones it calls. Only this handle starts a drag, so the rest of the row stays
                    // free for taps.
                    detectDragGestures(
                        onDragStart = onDragStart,
                        onDragEnd = onDragEnd,
                        onDragCancel = onDragCancel,
                        onDrag = onDrag,
                    )
                },
            tint = color,
            painter = painterResource(id = R.drawable.ic_dragbar),
            contentDescription = null,
        )
        Spacer(modifier = Modifier.width(20.dp))
    }
}
