package com.yahoo.mobile.client.android.twstock.search

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.StockAlertDialog
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButton
import com.yahoo.mobile.client.android.twstock.compose.ui.StockDivider
import com.yahoo.mobile.client.android.twstock.compose.ui.StockEmptyView
import com.yahoo.mobile.client.android.twstock.compose.ui.StockLoader
import com.yahoo.mobile.client.android.twstock.compose.ui.StockScaffold
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButtonSize
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButtonType
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSnackbarConfig
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSearchTopAppBar
import com.yahoo.mobile.client.android.twstock.view.Error
import com.yahoo.mobile.client.android.twstock.view.State

/**
 * Draws the multi-select search page from caller-supplied state and reports every user action back
 * through the lambdas. It keeps only two local values: the typed keyword and the measured height
 * of the bottom button. The body shows a loader, an error view or the result list depending on
 * uiState, and shows a confirmation dialog when alertDialog is non-null.
 */
@Composable
fun MultiSelectSearchScreen(
    selectedCount: Int,
    selectionLimit: Int,
    uiState: State<MultiSelectSearchUiModel>,
    alertDialog: MultiSelectSearchViewModel.AlertDialog?,
    config: StockSnackbarConfig?,
    onSearchKeywordChange: (String) -> Unit,
    onBackPress: () -> Unit,
    onQuitConfirm: () -> Unit,
    onClearHistoryConfirm: () -> Unit,
    onAlertDialogDismiss: () -> Unit,
    onSearchAgain: (query: String) -> Unit,
    onClearHistoryClick: () -> Unit,
    onSearchItemClick: (MultiSelectSearchUiModel.SearchItem) -> Unit,
    onCompleteClick: () -> Unit,
) {
    // The keyword lives here so the top bar can show it and the error view's retry can send the
    // same text back through onSearchAgain.
    var searchKeyword by remember { mutableStateOf("") }
    // Starts at 0.dp and is set only once the action button is laid out in the Success branch. It
    // feeds snackbarMarginBottom so a snackbar sits above the button instead of covering it.
    var actionButtonHeight by remember { mutableStateOf(0.dp) }

    val keyboardController = LocalSoftwareKeyboardController.current

    // System back and the top bar's back arrow both call the same onBackPress, so whatever the
    // caller does on back happens the same way on either path.
    BackHandler(enabled = true, onBack = onBackPress)

    StockScaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = {
            StockSearchTopAppBar(
                text = searchKeyword,
                onTextChange = {
                    searchKeyword = it
                    onSearchKeywordChange(searchKeyword)
                },
                controller = keyboardController,
                onBackPress = onBackPress
            )
        },
        snackbarConfig = config,
        snackbarMarginBottom = actionButtonHeight,
    ) { paddingValues ->
        // Content
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Sits outside the state switch, so the selected/limit count stays visible while
            // loading, on error and on success.
            SelectedCountHeader(selectedCount = selectedCount, selectionLimit = selectionLimit)

            when (uiState) {
                is State.Loading -> {
                    StockLoader(modifier = Modifier.fillMaxSize())
                }
                is State.Error -> {
                    // A labelled return leaves the whole scaffold content lambda, not just this
                    // branch, when the Error state carries no error object.
                    val error = uiState.errorOrNull() ?: return@StockScaffold
                    // The retry action is offered only for Error.Default; every other error type
                    // gets null and so no action button. Retry resends the current searchKeyword
                    // rather than an empty query.
                    StockEmptyView(
                        error = error,
                        modifier = Modifier
                            .fillMaxSize(),
                        onActionClick = if (error is Error.Default) {
                            { onSearchAgain(searchKeyword) }
                        } else null
                    )
                }
                is State.Success -> {
                    // weight(1f) makes the list take all height left in the Column, which keeps
                    // the ActionButton below it pinned at the bottom instead of pushed off screen
                    // by a long list.
                    LazyColumn(
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(
                                weight = 1f,
                            ),
                    ) {
                        // The header is the first lazy item, so it scrolls away with the results
                        // rather than staying fixed.
                        item {
                            ModeHeader(
                                mode = uiState.data.mode,
                                onClearClick = onClearHistoryClick
                            )
                        }

                        val searchItems = uiState.data.items

                        // The index is needed only for the divider check below. With 3 items,
                        // dividers follow indexes 0 and 1, and none follows index 2.
                        itemsIndexed(
                            items = searchItems,
                        ) { index, item ->
                            SearchItem(
                                item = item,
                                onClick = { onSearchItemClick(item) }
                            )

                            // No divider after the last item
                            if (index != uiState.data.items.size - 1) {
                                StockDivider()
                            }
                        }
                    }

                    // Density is read here in composable scope because the onGloballyPositioned
                    // callback below is not composable and cannot read CompositionLocals.
                    val density = LocalDensity.current
                    // Completing is possible only when at least one item is selected; at a count
                    // of zero the button is disabled.
                    ActionButton(
                        enabled = selectedCount > 0,
                        onClick = onCompleteClick,
                        modifier = Modifier.onGloballyPositioned {
                            // Converts the laid-out pixel height to dp. For example, 228 px at
                            // density 3 gives 76.dp. Writing the state recomposes the scaffold
                            // with the new snackbar margin.
                            actionButtonHeight = with(density) {
                                it.size.height.toDp()
                            }
                        }
                    )
                }
            }
        }

        // A null dialog, like any value not matched here, falls to else and shows nothing. The
        // dialog is drawn inside the scaffold content, after the Column.
        when (alertDialog) {
            // Quit has a title but no message. Cancel goes to onAlertDialogDismiss, so the caller
            // must clear alertDialog for the dialog to go away.
            MultiSelectSearchViewModel.AlertDialog.Quit -> {
                StockAlertDialog(
                    title = stringResource(R.string.multiple_select_search_quit_confirm_message),
                    positiveButtonText = stringResource(R.string.action_quit),
                    onPositiveButtonClick = onQuitConfirm,
                    negativeButtonText = stringResource(R.string.action_cancel),
                    onNegativeButtonClick = onAlertDialogDismiss,
                )
            }
            // Confirming calls onClearHistoryConfirm, which is separate from onClearHistoryClick:
            // the header button and the confirmation are two distinct callbacks.
            MultiSelectSearchViewModel.AlertDialog.ClearHistory -> {
                StockAlertDialog(
                    title = stringResource(R.string.clear_history_title),
                    message = stringResource(R.string.clear_history_message),
                    positiveButtonText = stringResource(R.string.clear_history_confirm),
                    onPositiveButtonClick = onClearHistoryConfirm,
                    negativeButtonText = stringResource(R.string.action_cancel),
                    onNegativeButtonClick = onAlertDialogDismiss,
                )
            }
            else -> {}
        }
    }
}

/**
 * A one-line band on a level-3 background, with a title on the left and the count/limit text on
 * the right.
 */
@Composable
private fun SelectedCountHeader(
    selectedCount: Int,
    selectionLimit: Int,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(color = StockTheme.colors.backgroundLevel3)
            .padding(horizontal = 20.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) lets the title take the free width, pushing the count text to the right edge.
        Text(
            modifier = Modifier
                .padding(end = 8.dp)
                .weight(weight = 1f),
            text = stringResource(R.string.multiple_select_search_selected_count_title),
            color = StockTheme.colors.textPrimary,
            fontSize = 16.sp,
        )

        // The format string receives two arguments in this order, for example 2 selected of a
        // limit of 5.
        Text(
            text = stringResource(
                R.string.multiple_select_search_selected_count_capacity,
                selectedCount,
                selectionLimit
            ),
            color = StockTheme.colors.textSecondary,
            fontSize = 16.sp
        )
    }
}

/**
 * One result row with name, symbol and a checkbox icon whose look follows item.status. The whole
 * row is clickable for every status, including Disabled, so any handling of disabled items is left
 * to onClick.
 */
@Composable
private fun SearchItem(item: MultiSelectSearchUiModel.SearchItem, onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(StockTheme.colors.backgroundLevel1)
            .clickable(onClick = { onClick() })
            .padding(horizontal = 20.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(
            modifier = Modifier
                .weight(weight = 1f)
                .padding(end = 8.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = item.name,
                color = StockTheme.colors.textPrimary,
                fontSize = 18.sp,
            )

            Spacer(modifier = Modifier.height(height = 4.dp))

            // When the symbol has no originalId, the data_empty string is shown so the second line
            // is never blank.
            Text(
                text = item.ysSymbol.originalId ?: stringResource(id = R.string.data_empty),
                color = StockTheme.colors.textSecondary,
                fontSize = 14.sp,
            )
        }

        // Only Selected uses the checked drawable. UnSelected and Disabled share the unchecked
        // drawable and differ only by the tint below.
        Image(
            painter = painterResource(
                if (item.status == MultiSelectSearchUiModel.SearchItem.Status.Selected) {
                    R.drawable.ic_selected_checkbox
                } else {
                    R.drawable.ic_unselected_checkbox
                }
            ),
            contentDescription = null,
            modifier = Modifier
                .size(48.dp)
                .padding(12.dp),
            colorFilter = when (item.status) {
                // No filter, so the selected checkbox keeps the drawable's own colors.
                MultiSelectSearchUiModel.SearchItem.Status.Selected -> null
                MultiSelectSearchUiModel.SearchItem.Status.UnSelected -> ColorFilter.tint(StockTheme.colors.iconSecondary)
                MultiSelectSearchUiModel.SearchItem.Status.Disabled -> ColorFilter.tint(StockTheme.colors.iconDisabled)
            }
        )
    }
}

/**
 * Titles the list as history or results. Only history gets a clear button.
 */
@Composable
private fun ModeHeader(
    mode: MultiSelectSearchUiModel.Mode,
    onClearClick: () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 48.dp)
            .background(StockTheme.colors.backgroundLevel1)
            .padding(start = 20.dp, top = 16.dp, end = 20.dp, bottom = 8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            modifier = Modifier
                .weight(weight = 1f)
                .padding(end = 8.dp),
            text = when (mode) {
                MultiSelectSearchUiModel.Mode.History -> stringResource(id = R.string.search_header_title_history)
                MultiSelectSearchUiModel.Mode.Result -> stringResource(id = R.string.search_header_title_result)
            },
            color = StockTheme.colors.textSecondary,
            fontSize = 16.sp,
        )

        // Clearing is offered only over history, not over search results.
        if (mode == MultiSelectSearchUiModel.Mode.History) {
            StockButton(
                text = stringResource(id = R.string.search_header_action_clear),
                size = StockButtonSize.Medium,
                type = StockButtonType.Text,
                onClick = onClearClick
            )
        }
    }
}

/**
 * The caller's modifier is applied first, so its onGloballyPositioned measures the whole Box,
 * including background, padding and the 76.dp minimum. That measured height is what the snackbar
 * margin uses.
 */
@Composable
private fun ActionButton(
    enabled: Boolean,
    onClick: () -> Unit,
    modifier: Modifier,
) {
    Box(
        modifier = modifier
            .background(StockTheme.colors.backgroundLevel2)
            .heightIn(min = 76.dp)
            .padding(horizontal = 20.dp, vertical = 16.dp),
        contentAlignment = Alignment.Center,
    ) {
        // The button fills the Box width minus 20.dp padding on each side and takes its enabled
        // state straight from the caller.
        StockButton(
            text = stringResource(R.string.multiple_select_search_complete_button),
            size = StockButtonSize.Large,
            type = StockButtonType.Primary,
            enabled = enabled,
            onClick = onClick,
            modifier = Modifier.fillMaxWidth(),
        )
    }
}
