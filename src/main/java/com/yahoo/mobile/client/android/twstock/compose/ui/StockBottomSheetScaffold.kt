/*
 * Wraps the Material3 BottomSheetScaffold with app styling: the sheet has rounded top corners and
 * a themed container colour, and an optional header is stacked above the sheet content. Snackbars
 * go through the host state from LocalSnackbarHostState, with an optional bottom margin. A
 * LaunchedEffect keyed on snackbarConfig shows a snackbar when the config changes to a new
 * non-null value. A remembered copy of the config is used to skip repeats.
 */
package com.yahoo.mobile.client.android.twstock.compose.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.BottomSheetScaffold
import androidx.compose.material3.BottomSheetScaffoldState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.rememberBottomSheetScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.yahoo.mobile.client.android.twstock.compose.theme.LocalSnackbarHostState
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme

/**
 * The opt-in is required because this Material3 bottom sheet API is marked experimental.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun StockBottomSheetScaffold(
    modifier: Modifier = Modifier,
    scaffoldState: BottomSheetScaffoldState = rememberBottomSheetScaffoldState(),
    snackbarConfig: StockSnackbarConfig? = null,
    snackbarMarginBottom: Dp = 0.dp,
    snackbar: @Composable (SnackbarHostState) -> Unit = {
        SimpleSnackbar(it, snackbarConfig)
    },
    sheetContent: @Composable ColumnScope.() -> Unit,
    sheetDragHandle: @Composable (() -> Unit)?,
    sheetHeader: @Composable (() -> Unit)? = null,
    topBar: @Composable (() -> Unit)? = null,
    sheetPeekHeight: Dp = 56.dp,
    content: @Composable (PaddingValues) -> Unit
) {
    // Reading the host state from the composition local shares the snackbar queue with the code
    // that provides it, rather than keeping a private one.
    val snackbarHostState = LocalSnackbarHostState.current
    // This survives recomposition and starts as the first config passed in, so the equality check
    // below compares against that value.
    val snackbarConfigToDisplay = remember { mutableStateOf(snackbarConfig) }

    BottomSheetScaffold(
        sheetContent = {
            // The header, when given, sits above the sheet's own content.
            sheetHeader?.invoke()
            sheetContent()
        },
        modifier = modifier,
        scaffoldState = scaffoldState,
        sheetPeekHeight = sheetPeekHeight,
        sheetShape =
        RoundedCornerShape(
            topStart = 8.dp,
            topEnd = 8.dp,
            bottomEnd = 0.dp,
            bottomStart = 0.dp
        ),
        sheetDragHandle = sheetDragHandle,
        topBar = topBar,
        snackbarHost = {
            SnackbarHost(
                hostState = snackbarHostState,
                modifier = Modifier.padding(bottom = snackbarMarginBottom),
                snackbar = { snackbar(snackbarHostState) }
            )
        },
        containerColor = StockTheme.colors.backgroundLevel1,
        content = content
    )

    // Shows the snackbar once for each new config, then clears the displayed config.
    LaunchedEffect(snackbarConfig) {
        // Returns without showing anything when the key matches the config already being tracked.
        if (snackbarConfig == snackbarConfigToDisplay.value) {
            return@LaunchedEffect
        }
        snackbarConfigToDisplay.value = snackbarConfig
        if (snackbarConfigToDisplay.value != null) {
            // The call suspends until the snackbar is dismissed or times out, so the reset below
            // waits for it. If the key changes first, the effect is cancelled and the reset is
            // skipped. The message is empty; the default snackbar lambda receives snackbarConfig
            // instead.
            snackbarHostState.showSnackbar(
                ""
            )
        }
        // The value is also cleared at once when the new config is null.
        snackbarConfigToDisplay.value = null
    }
}

/**
 * This private alias to stockSnackbarContent is the default snackbar renderer.
 */
private val SimpleSnackbar: @Composable (SnackbarHostState, StockSnackbarConfig?) -> Unit = stockSnackbarContent
