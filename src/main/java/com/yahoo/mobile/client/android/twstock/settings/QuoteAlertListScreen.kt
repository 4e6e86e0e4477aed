/*
 * Renders the quote-alert settings screen from the view model's state flows. A header with the
 * alert count comes first, then a loader, an error or empty view, or the alert list, depending on
 * uiState. Edit mode is local UI state that is shared with the top-bar edit button and cleared by
 * back. In edit mode each row swaps its switch for a delete icon and a drag handle. Handle drags
 * feed a drag-drop list state that reports from/to indexes to viewModel.moveItem. Migration is
 * driven by two flags: a popup that offers it, and a loader dialog shown while it runs.
 */
package com.yahoo.mobile.client.android.twstock.settings

import androidx.activity.compose.BackHandler
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.account.AccountHelper
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.StockEmptyView
import com.yahoo.mobile.client.android.twstock.compose.ui.StockLoader
import com.yahoo.mobile.client.android.twstock.compose.ui.StockLoaderDialog
import com.yahoo.mobile.client.android.twstock.compose.ui.StockQuoteAlertMigrationPopup
import com.yahoo.mobile.client.android.twstock.compose.ui.StockScaffold
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSwitch
import com.yahoo.mobile.client.android.twstock.compose.ui.StockTopAppBarNavigationIcon
import com.yahoo.mobile.client.android.twstock.compose.util.rememberDragDropListState
import com.yahoo.mobile.client.android.twstock.util.StringUtils
import com.yahoo.mobile.client.android.twstock.util.launchChromeTabsIntent
import com.yahoo.mobile.client.android.twstock.view.Error
import com.yahoo.mobile.client.android.twstock.view.State

@Composable
fun QuoteAlertListScreen(
    viewModel: QuoteAlertListViewModel,
    modifier: Modifier = Modifier,
    onBackPress: () -> Unit,
    onRefresh: () -> Unit,
    onEmptyActionClick: () -> Unit,
    onItemClick: (QuoteAlertListModel.Item) -> Unit,
) {
    // Each flow is collected only while the lifecycle is at least STARTED, and every emission
    // recomposes the screen with the new value.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val isMigrating: Boolean by viewModel.isMigrating.collectAsStateWithLifecycle()
    val snackbarConfig by viewModel.snackbarConfig.collectAsStateWithLifecycle()
    val showMigrationPopup: Boolean by viewModel.showMigrationPopup.collectAsStateWithLifecycle()
    // Held with remember rather than rememberSaveable, so edit mode survives recomposition but
    // resets to false when the activity is recreated; the State object itself is handed to the
    // edit button so it can flip the flag.
    val isEditMode = remember { mutableStateOf(false) }

    // Shared by the system back and the top-bar back icon: while editing, the first back only
    // leaves edit mode, and a second back reaches onBackPress.
    val onBack = {
        if (isEditMode.value) {
            isEditMode.value = false
        } else {
            onBackPress()
        }
    }

    // Intercept the back event, do the case of editMode == true
    BackHandler { onBack() }

    // uiState is wrapped in rememberUpdatedState so the edit button reads the latest screen state
    // through one stable State object instead of a captured snapshot.
    StockScaffold(
        topBarTitle = stringResource(id = R.string.setting_title_quote_alert),
        navigationIcon = StockTopAppBarNavigationIcon.Back,
        onNavigationIconClick = onBack,
        modifier = modifier.fillMaxSize(),
        topBarActions = {
            with(QuoteAlertListEditButton(editMode = isEditMode, uiState = rememberUpdatedState(uiState))) {
                Content()
            }
        },
        snackbarConfig = snackbarConfig,
    ) { paddingValues ->
        val activity = LocalContext.current as AppCompatActivity
        // Requires the composition's context to be an AppCompatActivity; the cast just above
        // throws a ClassCastException otherwise.
        val onMigrationMore = { activity.launchChromeTabsIntent(viewModel.getMigrationMoreLink()) }
        // viewModel.migrate() is not called directly but passed as the block to
        // AccountHelper.checkLoginAndDo. The trailing Unit fixes the lambda type to () -> Unit, so
        // it fits beside onEmptyActionClick and onRefresh in the onAction when below.
        val onMigrate = {
            AccountHelper.checkLoginAndDo(activity = activity) { viewModel.migrate() }
            Unit
        }
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(color = StockTheme.colors.backgroundLevel1)
                .padding(paddingValues),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Don't show Header if showMigrationEmptyView
            val error = (uiState as? State.Error)?.error
            // The header is skipped for the forced-migration error. Otherwise count is 0 for an
            // EmptyData error and the list size on success. It is null while loading or for any
            // other error, and Header formats null through StringUtils.orDataEmptyCompose.
            if (error != QuoteAlertActivity.forceMigrationError) Header(
                count = if (uiState.errorOrNull() is Error.EmptyData) {
                    0   // isEmpty
                } else {
                    uiState.getOrNull()?.alertItems?.size
                },
            )

            // Exactly one body is drawn below the header, chosen by the current uiState subtype.
            when (uiState) {
                is State.Loading -> {
                    StockLoader(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(paddingValues = paddingValues)
                    )
                }

                is State.Error -> {
                    // Explicit cast because uiState is a delegated property, which Kotlin cannot
                    // smart-cast even inside this branch.
                    val error = (uiState as State.Error).error
                    // OnAction by Error
                    val onAction = when (error) {
                        // Maps each known error to its action callback; any other error passes
                        // null as onActionClick.
                        QuoteAlertActivity.emptyDataError -> onEmptyActionClick
                        QuoteAlertActivity.forceMigrationError -> onMigrate
                        Error.Default -> onRefresh
                        else -> null
                    }
                    // OnMigrationMoreAction by Error
                    val onMigrationMoreAction =
                        onMigrationMore.takeIf { error == QuoteAlertActivity.forceMigrationError }
                    // Prepare Error display
                    val errorDisplay = when (error) {
                        // For forced migration, the incoming error is replaced with an empty view
                        // carrying the migration description and two action labels. Its secondary
                        // action is the only case where onMigrationMoreAction is non-null.
                        QuoteAlertActivity.forceMigrationError -> {
                            Error(
                                Error.PresentType.EmptyView(
                                    iconRes = R.drawable.img_empty_cloud_portfolio_login,
                                    title = viewModel.getMigrationPopupDescription(),
                                    actionText = stringResource(R.string.quote_alert_migration_action),
                                    secondaryActionText = stringResource(R.string.action_know_more)
                                )
                            )
                        }

                        else -> error
                    }
                    // Hides the view only for emptyDataError while in edit mode. For example, if
                    // edit mode is on and the list reports empty data, nothing is drawn under the
                    // header, while every other error still shows its view.
                    if (!isEditMode.value || error != QuoteAlertActivity.emptyDataError) StockEmptyView(
                        error = errorDisplay,
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(paddingValues = paddingValues),
                        onActionClick = onAction,
                        onSecondaryActionClick = onMigrationMoreAction,
                    )
                }

                is State.Success -> {
                    // Same delegated-property cast as above; every row callback forwards straight
                    // to the matching view model method.
                    Content(
                        list = (uiState as State.Success<QuoteAlertListModel>).data.alertItems,
                        editMode = isEditMode.value,
                        onItemClick = onItemClick,
                        onItemEnabledChange = { item: QuoteAlertListModel.Item, enabled: Boolean ->
                            viewModel.updateItemEnableStatus(item, enabled)
                        },
                        onItemDelete = { item: QuoteAlertListModel.Item ->
                            viewModel.deleteItem(item)
                        },
                        onItemMove = { from, to ->
                            viewModel.moveItem(from, to)
                        },
                        modifier = Modifier.fillMaxSize()
                    )
                }
            }
        }

        // Drawn after the Column, so it sits over the content for as long as isMigrating stays
        // true.
        if (isMigrating) StockLoaderDialog(
            message = stringResource(id = R.string.quote_alert_migrating),
            minWidth = 184.dp
        )

        // The primary button dismisses the popup before starting onMigrate. The secondary button
        // opens the more-info link and leaves the popup showing.
        if (showMigrationPopup) {
            StockQuoteAlertMigrationPopup(
                description = viewModel.getMigrationPopupDescription(),
                onDismissRequest = { viewModel.dismissPopup() },
                onPrimaryButtonClick = { viewModel.dismissPopup(); onMigrate() },
                onSecondaryButtonClick = onMigrationMore,
            )
        }
    }
}

/**
 * Lays out a fixed title that takes all spare width through weight(1f), followed by the count text
 * sized to its own content.
 */
@Composable
private fun Header(count: Int?) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 40.dp)
            .background(color = StockTheme.colors.backgroundLevel3)
            .padding(horizontal = 20.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = stringResource(id = R.string.quote_alert_header_title),
            modifier = Modifier.weight(1f),
            color = StockTheme.colors.textPrimary,
            fontSize = 16.sp,
        )
        Text(
            text = stringResource(
                id = R.string.quote_alert_header_item_count,
                StringUtils.orDataEmptyCompose(count?.toString())
            ),
            modifier = Modifier.wrapContentSize(),
            color = StockTheme.colors.textSecondary,
            fontSize = 16.sp,
        )
    }
}

@Composable
private fun Content(
    list: List<QuoteAlertListModel.Item>,
    editMode: Boolean,
    onItemClick: (QuoteAlertListModel.Item) -> Unit,
    onItemEnabledChange: (QuoteAlertListModel.Item, Boolean) -> Unit,
    onItemDelete: (QuoteAlertListModel.Item) -> Unit,
    onItemMove: (Int, Int) -> Unit,
    modifier: Modifier = Modifier,
) {
    // onMove receives from/to list indexes that are forwarded to viewModel.moveItem. Drag events
    // are consumed before reaching the drag state so the same gesture is not handled elsewhere as
    // well. Drag end and cancel both reset the drag through onDragCancelOrEnd.
    val dragDropListState = rememberDragDropListState(onMove = onItemMove).apply {
        // Runs on every recomposition, so the draggable range always follows the current list:
        // three items give 0..2, and an empty list gives an empty range.
        draggableRangeState.value = list.indices
    }
    LazyColumn(
        modifier = modifier,
        state = dragDropListState.listState,
    ) {
        // Rows are keyed by symbol, so each row keeps its identity while the view model reorders
        // the list, and the drag is started by symbol rather than position. LazyColumn throws if
        // two items share a key, so symbols must be unique in the list.
        itemsIndexed(list, key = { _, item -> item.symbol }) { index, item ->
            Item(
                subtitle = StringUtils.orDataEmptyCompose(item.symbol.originalId),
                title = item.name,
                checked = item.enable,
                editMode = editMode,
                onClick = { onItemClick(item) },
                onCheckedChange = { enabled -> onItemEnabledChange(item, enabled) },
                onDelete = { onItemDelete(item) },
                onDragStart = { dragDropListState.onDragStart(item.symbol) },
                onDragEnd = { dragDropListState.onDragCancelOrEnd() },
                onDragCancel = { dragDropListState.onDragCancelOrEnd() },
                onDrag = { change, offset ->
                    change.consume()
                    dragDropListState.onDrag(offset)
                },
            )
        }
    }
}

/**
 * Builds one alert row: the whole row is clickable, and edit mode decides whether the leading
 * delete icon and trailing drag handle replace the plain inset and switch.
 */
@Composable
private fun Item(
    subtitle: String,
    title: String,
    checked: Boolean,
    editMode: Boolean,
    onClick: () -> Unit,
    onCheckedChange: (Boolean) -> Unit,
    onDelete: () -> Unit,
    onDragStart: (Offset) -> Unit,
    onDragEnd: () -> Unit,
    onDragCancel: () -> Unit,
    onDrag: (PointerInputChange, Offset) -> Unit,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .heightIn(min = 72.dp)
            .background(color = StockTheme.colors.backgroundLevel1)
            .clickable { onClick() },
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Both branches keep the text aligned to a fixed start: edit mode uses 8 + 48 + 4 = 60dp
        // before the text, while normal mode uses a 20dp inset.
        if (editMode) {
            Spacer(modifier = Modifier.width(8.dp))
            // This clickable is nested inside the row's clickable, so a tap on the icon runs
            // onDelete rather than onClick.
            Image(
                painter = painterResource(id = R.drawable.ic_delete),
                contentDescription = null,
                modifier = Modifier
                    .size(48.dp)
                    .padding(12.dp)
                    .clickable { onDelete() },
            )
            Spacer(modifier = Modifier.width(4.dp))
        } else {
            Spacer(modifier = Modifier.width(20.dp))
        }
        Column(
            modifier = Modifier
                .weight(1f)
                .wrapContentHeight()
                .padding(vertical = 16.dp),
            verticalArrangement = Arrangement.Center,
        ) {
            Text(
                text = title,
                color = StockTheme.colors.textPrimary,
                fontSize = 18.sp,
            )
            Text(
                text = subtitle,
                color = StockTheme.colors.textSecondary,
                fontSize = 16.sp,
            )
        }
        // The switch is shown only outside edit mode. Inside edit mode it becomes a drag handle,
        // so enable state cannot be changed while reordering.
        if (!editMode) {
            StockSwitch(checked, onCheckedChange, Modifier.padding(12.dp))
        } else {
            // Drag handle for reordering
            Icon(
                painter = painterResource(id = R.drawable.ic_dragbar),
                contentDescription = null,
                modifier = Modifier
                    .size(48.dp)
                    .padding(12.dp)
                    .pointerInput(Unit) {
                        // The callbacks are passed positionally in detectDragGestures' parameter
                        // order: start, end, cancel, drag. Because pointerInput is keyed on Unit,
                        // the detector keeps the callbacks from its first composition until the
                        // handle leaves composition.
                        detectDragGestures(onDragStart, onDragEnd, onDragCancel, onDrag)
                    },
                tint = StockTheme.colors.iconPrimary,
            )
        }
        // Trailing gap that closes every row, whether it ends in the switch or the drag handle.
        Spacer(modifier = Modifier.width(8.dp))
    }
}

/**
 * Shows a header with count 1 above a single row in normal mode, at a 360dp width.
 */
@Preview(widthDp = 360)
@Composable
private fun Preview() {
    StockTheme(true) {
        Column {
            Header(count = 1)
            Item(
                subtitle = "0000",
                title = "Sample",
                checked = true,
                editMode = false,
                onClick = {},
                onCheckedChange = {},
                onDelete = {},
                onDragStart = {},
                onDragEnd = {},
                onDragCancel = {},
                onDrag = { _, _ -> },
            )
        }
    }
}
