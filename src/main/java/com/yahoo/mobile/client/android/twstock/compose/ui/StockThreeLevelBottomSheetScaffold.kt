/*
 * Builds a bottom sheet with four levels (Hide, Collapse, Middle, Expand) on top of
 * StockBottomSheetScaffold. A remembered level is the single source of truth. The drag handle's
 * gestures, its tap and its collapse callback change that level, as do the showSheet flag and the
 * sheet reaching Expanded. An effect keyed on the level then sets the peek height and calls expand
 * or partialExpand. Hide, Collapse and Middle all use the PartiallyExpanded sheet value and differ
 * only in peek height.
 */
package com.yahoo.mobile.client.android.twstock.compose.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.BottomSheetScaffoldState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetValue
import androidx.compose.material3.Surface
import androidx.compose.material3.rememberBottomSheetScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun StockThreeLevelBottomSheetScaffold(
    sheetContent: @Composable ColumnScope.() -> Unit,
    sheetDragHandle: @Composable (() -> Unit) -> Unit,
    modifier: Modifier = Modifier,
    scaffoldState: BottomSheetScaffoldState = rememberBottomSheetScaffoldState(),
    sheetHeader: @Composable (() -> Unit)? = null,
    snackbarConfig: StockSnackbarConfig? = null,
    showSheet: Boolean,
    sheetMiddleHeight: Dp = 180.dp,
    sheetLowestHeight: Dp = 56.dp,
    content: @Composable (PaddingValues) -> Unit,
) {
    val bottomSheetState = scaffoldState.bottomSheetState
    // Starts at Hide. It changes only through the handle, the callback, showSheet or the sheet
    // reaching Expanded.
    val sheetLevelState = remember { mutableStateOf<BottomSheetLevel>(BottomSheetLevel.Hide) }
    // Starts at 0.dp so a hidden sheet takes no space. Only the level effect below writes it.
    val sheetPeekHeightState = remember { mutableStateOf(0.dp) }
    val customDragHandle: @Composable () -> Unit = {
        val interactionSource = remember { MutableInteractionSource() }
        Surface(
            modifier = Modifier
                .pointerInput(sheetLevelState.value) {
                    detectVerticalDragGestures(
                        onVerticalDrag = { change, dragAmount ->
                            if (dragAmount > 0) {
                                change.consume()
                                sheetLevelState.value = when (sheetLevelState.value) {
                                    BottomSheetLevel.Expand -> BottomSheetLevel.Middle
                                    BottomSheetLevel.Middle -> BottomSheetLevel.Collapse
                                    else -> sheetLevelState.value
                                }
                            }

                            if (dragAmount < 0) {
                                change.consume()
                                sheetLevelState.value = when (sheetLevelState.value) {
                                    BottomSheetLevel.Middle -> BottomSheetLevel.Expand
                                    BottomSheetLevel.Collapse -> BottomSheetLevel.Middle
                                    else -> sheetLevelState.value
                                }
                            }
                        }
                    )
                }
                .background(StockTheme.colors.backgroundLevel1)
                .clickable(
                    interactionSource = interactionSource,
                    indication = null,
                    onClick = {
                        when (sheetLevelState.value) {
                            // A tap only reopens a collapsed sheet; at any other level it does
                            // nothing.
                            BottomSheetLevel.Collapse -> {
                                sheetLevelState.value = BottomSheetLevel.Middle
                            }

                            else -> Unit
                        }
                    }
                )
        ) {
            // The supplied handle gets a callback that sets Collapse from any level, including
            // Hide.
            sheetDragHandle.invoke {
                sheetLevelState.value = BottomSheetLevel.Collapse
            }
        }
    }
    // The peek height comes from the state, so the PartiallyExpanded height follows the current
    // level.
    StockBottomSheetScaffold(
        modifier = modifier,
        scaffoldState = scaffoldState,
        sheetDragHandle = customDragHandle,
        sheetContent = sheetContent,
        sheetHeader = sheetHeader,
        sheetPeekHeight = sheetPeekHeightState.value,
        snackbarConfig = snackbarConfig,
        content = content,
    )
    val sheetState = bottomSheetState.currentValue
    // Only moves Hide to Middle when showSheet becomes true. Setting it back to false does not
    // hide the sheet.
    LaunchedEffect(key1 = showSheet) {
        val sheetLevel = sheetLevelState.value
        if (sheetLevel == BottomSheetLevel.Hide && showSheet) {
            sheetLevelState.value = BottomSheetLevel.Middle
        }
    }
    // When the sheet reaches Expanded by any route, the level becomes Expand so later drags step
    // down from there. Leaving Expanded does not change the level here.
    LaunchedEffect(sheetState) {
        if (bottomSheetState.currentValue == SheetValue.Expanded) {
            sheetLevelState.value = BottomSheetLevel.Expand
        }
    }
    // Runs on every level change. The peek height is set before partialExpand so the sheet settles
    // at the new height. For example, Middle to Collapse changes the peek from 180.dp to 56.dp
    // while the sheet stays PartiallyExpanded.
    LaunchedEffect(sheetLevelState.value) {
        val currentSheetLevel = sheetLevelState.value
        when (currentSheetLevel) {
            // Expand keeps the last peek height, so collapsing later returns to that height until
            // a new level sets another.
            BottomSheetLevel.Expand -> if (bottomSheetState.currentValue != SheetValue.Expanded) {
                bottomSheetState.expand()
            }

            BottomSheetLevel.Middle -> {
                sheetPeekHeightState.value = sheetMiddleHeight
                if (bottomSheetState.currentValue != SheetValue.PartiallyExpanded) {
                    bottomSheetState.partialExpand()
                }
            }

            BottomSheetLevel.Collapse -> {
                sheetPeekHeightState.value = sheetLowestHeight
                if (bottomSheetState.currentValue != SheetValue.PartiallyExpanded) {
                    bottomSheetState.partialExpand()
                }
            }

            BottomSheetLevel.Hide -> {
                sheetPeekHeightState.value = 0.dp
                if (bottomSheetState.currentValue != SheetValue.PartiallyExpanded) {
                    bottomSheetState.partialExpand()
                }
            }
        }
    }
}
