/*
 * Builds the Compose screens for editing the saved screener list: a full-screen list dialog, a
 * delete confirmation, a rename dialog and a popup shown when editing is forbidden.
 * ScreenerEditScreen remembers three states and hands them to the list content; when a row sets
 * one, the matching dialog composes above the list. Each dialog's buttons call the caller's
 * handler and then clear that state. EditScreenerItem is one row with delete, edit and drag
 * controls, and in remove-only mode its edit and drag-start paths call onForbidEditing instead.
 * ScreenerNamingDialog and its private content lay out the name and description fields, while the
 * caller keeps the text.
 */
package com.yahoo.mobile.client.android.twstock.screener

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.StockAlertDialog
import com.yahoo.mobile.client.android.twstock.compose.ui.StockFullScreenDialog
import com.yahoo.mobile.client.android.twstock.compose.ui.StockScaffold
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSnackbarConfig
import com.yahoo.mobile.client.android.twstock.compose.ui.StockTextField
import com.yahoo.mobile.client.android.twstock.compose.ui.StockTopAppBarNavigationIcon
import com.yahoo.mobile.client.android.twstock.compose.ui.StockVipFeaturePopup
import com.yahoo.mobile.client.android.twstock.tracking.Tracker
import com.yahoo.mobile.client.android.twstock.tracking.events.ScreenerScreenView

/**
 * Confirmation with isAlert set: Delete calls onDeleteClick and Cancel calls onDismiss, and each
 * caller clears its own pending state in those lambdas.
 */
@Composable
fun DeleteAlertDialog(onDismiss: () -> Unit, onDeleteClick: () -> Unit) {
    StockAlertDialog(
        title = stringResource(id = R.string.screener_delete_screener_dialog_title),
        message = stringResource(id = R.string.screener_delete_screener_dialog_desc),
        positiveButtonText = stringResource(id = R.string.action_delete),
        onPositiveButtonClick = onDeleteClick,
        isAlert = true,
        negativeButtonText = stringResource(id = R.string.action_cancel),
        onNegativeButtonClick = onDismiss
    )
}

/**
 * The caller owns the list and performs every removal, edit and move; this composable only decides
 * which overlay is showing and forwards the chosen action with its id or edited copy.
 */
@Composable
fun ScreenerEditScreen(
    list: List<ScreenerItem>,
    isRemoveOnly: Boolean,
    snackbarConfig: StockSnackbarConfig?,
    onClose: () -> Unit,
    onRemove: (screenerId: String) -> Unit,
    onEdit: (screener: ScreenerItem) -> Unit,
    onMove: (from: Int, to: Int) -> Unit,
    onShowSubscriptionInfoClick: () -> Unit
) {
    // The list's rows (ScreenerEditScreenContent) write these states; the dialogs below read them.
    val deletingState = remember { mutableStateOf<String?>(null) }
    // Holds the screener being renamed; null keeps the naming dialog out of composition.
    val editingState = remember { mutableStateOf<ScreenerItem?>(null) }
    // True shows the subscription popup that rows raise when editing or reordering is refused.
    val forbidEditingState = remember { mutableStateOf(false) }
    // These delegates read and write the same MutableState objects passed to the list, so a row
    // setting one recomposes this screen and opens the dialog.
    var deletingScreenerId by deletingState
    var editingScreener by editingState
    var showForbidEditingPopup by forbidEditingState

    // A non-null id shows the dialog. Confirm passes the id to onRemove before clearing it,
    // because the non-null assertion would throw if the state were cleared first.
    if (deletingScreenerId != null) {
        DeleteAlertDialog(
            onDismiss = { deletingScreenerId = null },
            onDeleteClick = {
                onRemove(deletingScreenerId!!)
                deletingScreenerId = null
            }
        )
    }

    if (editingScreener != null) {
        // These states are remembered inside the branch, so they are dropped when editingScreener
        // becomes null. Reopening the dialog starts again from the screener's stored title and
        // desc, and a cancelled draft is not kept.
        var title by remember { mutableStateOf(editingScreener?.title ?: "") }
        var desc by remember { mutableStateOf(editingScreener?.desc ?: "") }
        // Confirm sends a copy holding only the edited title and desc, then clears the state to
        // close the dialog. For example, renaming "A" to "B" calls onEdit(screener.copy(title =
        // "B", desc = desc)). An empty title is passed through unchanged.
        ScreenerNamingDialog(
            nameValue = title,
            descValue = desc,
            onNameValueChange = { text -> title = text },
            onDescValueChange = { text -> desc = text },
            onConfirmClick = {
                onEdit(editingScreener!!.copy(title = title, desc = desc))
                editingScreener = null
            },
            onCancelClick = {
                editingScreener = null
            }
        )
    }

    // Dismissing only clears the flag. The primary button calls onShowSubscriptionInfoClick and
    // leaves the flag set, so what happens next is up to that handler.
    if (showForbidEditingPopup) {
        StockVipFeaturePopup(
            title = stringResource(id = R.string.subscription_screener_saved_exceed_capacity_title),
            description = stringResource(
                id = R.string.subscription_screener_saved_exceed_capacity_description
            ),
            yi13nScreenView = ScreenerScreenView.create(ScreenerScreenView.PSubSec.ScreenerListEdit),
            onDismissRequest = { showForbidEditingPopup = false },
            onPrimaryButtonClick = onShowSubscriptionInfoClick
        )
    }

    // Closing through the dialog or the top bar's Close icon both go to onClose; this screen keeps
    // no state of its own to reset.
    StockFullScreenDialog(
        onClose = onClose
    ) {
        StockScaffold(
            topBarTitle = stringResource(id = R.string.screener_edit_saved),
            navigationIcon = StockTopAppBarNavigationIcon.Close,
            onNavigationIconClick = onClose,
            snackbarConfig = snackbarConfig
        ) { padding ->
            // The list keeps below the top bar, under its "My screeners" capacity header.
            ScreenerEditScreenContent(onMove, list, isRemoveOnly, deletingState, editingState, forbidEditingState)(padding)
        }
    }

    // The constant key makes the effect run once when the screen enters composition, not on each
    // recomposition. It logs again only if the screen leaves and re-enters composition.
    LaunchedEffect(true) {
        Tracker.logScreenView(ScreenerScreenView.create(ScreenerScreenView.PSubSec.ScreenerListEdit), true)
    }
}

/**
 * Drag callbacks are forwarded untouched to the parent, which owns reordering; the row only gates
 * the start of editing and dragging on isRemoveOnly.
 */
@Composable
fun EditScreenerItem(
    modifier: Modifier = Modifier,
    screener: ScreenerItem,
    isRemoveOnly: Boolean,
    onRemoveButtonClick: (String) -> Unit,
    onEditClick: (ScreenerItem) -> Unit,
    onDragStart: (Offset) -> Unit,
    onDragEnd: () -> Unit,
    onDragCancel: () -> Unit,
    onDrag: (PointerInputChange, Offset) -> Unit,
    onForbidEditing: () -> Unit
) {
    // IntrinsicSize.Max sizes the row to its tallest child, and heightIn keeps it at least 56dp
    // tall even with a short title.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(StockTheme.colors.backgroundLevel1)
            .height(IntrinsicSize.Max)
            .heightIn(min = 56.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Spacer(modifier = Modifier.width(20.dp))

        // Delete stays active in remove-only mode too, and it sends only the screener's id.
        Image(
            painter = painterResource(id = R.drawable.ic_delete),
            contentDescription = null,
            modifier = Modifier
                .size(24.dp)
                .clickable { onRemoveButtonClick(screener.screenerId) }
        )

        Spacer(modifier = Modifier.width(16.dp))

        // weight(1f) gives the title all leftover width, so the icons stay pinned right; a long
        // title is cut to one line with an ellipsis.
        Text(
            modifier = Modifier
                .padding(end = 20.dp)
                .weight(1f),
            text = screener.title,
            color = StockTheme.colors.textPrimary,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = StockTheme.typography.itemTitle
        )

        // In remove-only mode, editing and reordering are forbidden
        Icon(
            painter = painterResource(R.drawable.ic_edit),
            contentDescription = null,
            modifier = Modifier
                .size(24.dp)
                .clickable {
                    if (isRemoveOnly) {
                        onForbidEditing()
                    } else {
                        onEditClick(screener)
                    }
                },
            tint = StockTheme.colors.iconPrimary
        )

        Spacer(modifier = Modifier.width(20.dp))

        // The drag handle is the only area that starts a reorder gesture; dragging elsewhere on
        // the row does nothing here.
        Icon(
            painter = painterResource(id = R.drawable.ic_dragbar),
            contentDescription = null,
            modifier = Modifier
                .size(24.dp)
                .pointerInput(isRemoveOnly) {
                    // pointerInput is keyed on isRemoveOnly, so the detector restarts with the new
                    // value when the mode changes. Without the key, the running gesture block
                    // would keep the value it captured first.
                    detectDragGestures(
                        onDragStart = {
                            if (isRemoveOnly) {
                                // Only onDragStart is gated; later onDrag, onDragEnd and
                                // onDragCancel events are still forwarded to the parent as they
                                // are.
                                onForbidEditing()
                            } else {
                                onDragStart(it)
                            }
                        },
                        onDragEnd = onDragEnd,
                        onDragCancel = onDragCancel,
                        onDrag = onDrag
                    )
                },
            tint = StockTheme.colors.iconPrimary
        )
        Spacer(modifier = Modifier.width(20.dp))
    }
}

/**
 * Stateless: the caller holds both strings and updates them through the change callbacks.
 * onDismissRequest defaults to onCancelClick, so closing the dialog and tapping Close behave alike
 * unless overridden.
 */
@Composable
fun ScreenerNamingDialog(
    nameValue: String,
    descValue: String,
    onNameValueChange: (String) -> Unit,
    onDescValueChange: (String) -> Unit,
    onConfirmClick: () -> Unit,
    onCancelClick: () -> Unit,
    onDismissRequest: () -> Unit = onCancelClick
) {
    StockFullScreenDialog(
        onClose = onDismissRequest
    ) {
        // The controller is read inside the dialog content and passed down so the fields' Done
        // action can hide the keyboard; it may be null.
        val keyboardController = LocalSoftwareKeyboardController.current
        // The confirm action receives the current name along with onConfirmClick, so it recomposes
        // as the name is typed.
        StockScaffold(
            topBarTitle = stringResource(id = R.string.screener_edit_screener_dialog_title),
            navigationIcon = StockTopAppBarNavigationIcon.Close,
            onNavigationIconClick = onDismissRequest,
            topBarActions = {
                with(ScreenerNamingConfirmButton(nameValue = nameValue, onConfirmClick = onConfirmClick)) { Content() }
            }
        ) { innerPadding ->
            // The scaffold's inner padding keeps the fields below the top bar.
            Box(modifier = Modifier.padding(innerPadding)) {
                ScreenerNamingDialogContent(
                    keyboardController = keyboardController,
                    nameValue = nameValue,
                    onNameValueChange = onNameValueChange,
                    descValue = descValue,
                    onDescValueChange = onDescValueChange
                )
            }
        }
    }
}

/**
 * Renders the delete dialog inside StockTheme called with true, with no-op callbacks.
 */
@Preview(name = "EditAlertDialog")
@Composable
private fun Previews() {
    StockTheme(true) {
        DeleteAlertDialog(onDismiss = { }, onDeleteClick = {})
    }
}

/**
 * The name and description fields of the naming dialog. Done on the keyboard hides it.
 */
@Composable
private fun ScreenerNamingDialogContent(
    keyboardController: SoftwareKeyboardController?,
    nameValue: String,
    onNameValueChange: (String) -> Unit,
    descValue: String,
    onDescValueChange: (String) -> Unit
) {
    // One KeyboardActions is shared by both fields. Done only hides the keyboard and does not
    // confirm or move focus, and it does nothing when the controller is null.
    val keyboardActions = KeyboardActions(onDone = { keyboardController?.hide() })
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(StockTheme.colors.backgroundLevel1)
            .padding(horizontal = 20.dp, vertical = 16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        // The name field sets no singleLine value, so it uses StockTextField's default, with a
        // 40dp minimum height.
        StockTextField(
            value = nameValue,
            onValueChange = onNameValueChange,
            textAlign = TextAlign.Start,
            fontSize = 16.sp,
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
            keyboardActions = keyboardActions,
            modifier = Modifier.fillMaxWidth().heightIn(min = 40.dp),
            placeholder = stringResource(R.string.screener_naming_name)
        )
        // The description allows multiple lines and reserves at least 80dp, twice the name field's
        // minimum.
        StockTextField(
            value = descValue,
            onValueChange = onDescValueChange,
            textAlign = TextAlign.Start,
            fontSize = 16.sp,
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
            keyboardActions = keyboardActions,
            modifier = Modifier.fillMaxWidth().heightIn(min = 80.dp),
            singleLine = false,
            placeholder = stringResource(R.string.screener_naming_description)
        )
    }
}
