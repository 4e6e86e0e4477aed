/*
 * Builds the full-screen editor for a custom portfolio view together with the rows and hint bar it
 * is made from. CustomViewEditScreen holds only one piece of local state, whether the quit prompt
 * is showing. It passes uiState and every callback on to CustomViewEditButtonRowContent and
 * CustomViewEditContent, so each edit reaches the caller only through those callbacks and shows up
 * once a new uiState arrives. The dialog dismiss, system back and the close icon all go through
 * one guard that checks uiState.hasChange before closing. FieldItem, SelectableFieldItem and
 * VipHintBottomBar only draw and forward clicks or drag gestures.
 */
package com.yahoo.mobile.client.android.twstock.portfolio.customView

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.Image
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.StockAlertDialog
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButton
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButtonSize
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButtonType
import com.yahoo.mobile.client.android.twstock.compose.ui.StockFullScreenDialog
import com.yahoo.mobile.client.android.twstock.compose.ui.StockVipIcon
import com.yahoo.mobile.client.android.twstock.compose.ui.StockScaffold
import com.yahoo.mobile.client.android.twstock.compose.ui.StockTopAppBarNavigationIcon
import com.yahoo.mobile.client.android.twstock.portfolio.CustomField
import com.yahoo.mobile.client.android.twstock.portfolio.CustomFieldGroup

/**
 * Design-time preview of the quit confirmation dialog on its own, with fixed strings and no-op
 * buttons; it does not render the edit screen.
 */
@Preview(name = "EditAlertDialog")
@Composable
private fun Previews() {
    StockTheme(true) {
        StockAlertDialog(
            title = "Test Title",
            message = "Test Text",
            positiveButtonText = "Confirm",
            onPositiveButtonClick = {},
            negativeButtonText = "Cancel",
            onNegativeButtonClick = {},
        )
    }
}

@Composable
fun CustomViewEditScreen(
    uiState: EditCustomView,
    customViewEnabled: Boolean,
    onClose: () -> Unit,
    onAdd: (CustomField)  -> Unit,
    onRemove: (CustomField) -> Unit,
    onAddAll: (CustomFieldGroup) -> Unit,
    onNameValueChange: (String) -> Unit,
    onComplete: () -> Unit,
    onMove: (Int, Int) -> Unit,
    onShowVipPopup: () -> Unit,
    onShowVipPage: () -> Unit,
) {
    // remember keeps the flag across recompositions, but it starts again as false if the screen
    // leaves composition.
    var showEditAlertDialog by remember { mutableStateOf(false)}
    // Ask before discarding unsaved changes
    val safelyOnClose: () -> Unit = {
        if (uiState.hasChange) {
            // This only raises the prompt; onClose runs later, from the prompt's positive button.
            showEditAlertDialog = true
        } else {
            onClose()
        }
    }

    // A null viewId means a new view is being created; this flag picks the title and is handed to
    // the focus effect.
    val isCreateMode = uiState.viewId == null

    // The dialog's own dismiss also goes through safelyOnClose, so every close route applies the
    // same unsaved-change check.
    StockFullScreenDialog(onClose = safelyOnClose) {

        // Declared inside the dialog content so that system back is caught while this screen is
        // showing, instead of skipping the check.
        BackHandler(onBack = safelyOnClose)

        // Cancel clears the flag. Quit calls onClose without clearing it, so removing the screen
        // is left to the caller.
        if (showEditAlertDialog) {
            StockAlertDialog(
                title = stringResource(R.string.screener_create_quit_title),
                positiveButtonText = stringResource(R.string.action_quit),
                onPositiveButtonClick = onClose,
                negativeButtonText = stringResource(R.string.action_cancel),
                onNegativeButtonClick = {showEditAlertDialog = false}
            )
        }

        // Read once and passed both to the top bar actions and to the content, so both see the
        // same name during this composition.
        val name = uiState.name

        // The same instance goes to CustomViewEditContent and to requestNameFocusOnCreate, which
        // ties the effect to whatever the content attaches it to.
        val focusRequester = remember {
            FocusRequester()
        }

        StockScaffold(
            topBarTitle = if (isCreateMode) {
                stringResource(R.string.portfolio_custom_view_create)
            } else {
                stringResource(R.string.portfolio_custom_view_edit)
            },
            navigationIcon = StockTopAppBarNavigationIcon.Close,
            onNavigationIconClick = safelyOnClose,
            // The content classes are called as composables here: a class standing for a composable
            // function type has no invoke that the scaffold's lambda call reaches.
            topBarActions = { CustomViewEditButtonRowContent(name, uiState, onComplete)(this) },
            content = { padding ->
                CustomViewEditContent(
                    uiState,
                    onMove,
                    customViewEnabled,
                    onShowVipPopup,
                    name,
                    onNameValueChange,
                    onRemove,
                    onAddAll,
                    onAdd,
                    onShowVipPage,
                    focusRequester
                )(padding)
            },
        )
        // The key is the constant true, so the block starts once when the screen enters
        // composition. It keeps the customViewEnabled and isCreateMode values it was built with,
        // and later changes do not restart it.
        LaunchedEffect(
            key1 = true,
            block = requestNameFocusOnCreate(
                customViewEnabled,
                isCreateMode,
                focusRequester
            )
        )
    }
}

/**
 * Row for a field already in the view. Whole-row taps report the field through onClick, and the
 * drag handle only forwards raw gesture callbacks, so the caller must track positions and
 * reordering.
 */
@Composable
internal fun FieldItem(
    modifier: Modifier = Modifier,
    field: CustomField,
    enabled: Boolean,
    onClick: (CustomField) -> Unit,
    onDragStart: (Offset) -> Unit,
    onDragEnd: () -> Unit,
    onDragCancel: () -> Unit,
    onDrag: (PointerInputChange, Offset) -> Unit
    ) {
    // clickable comes before padding, so the tap area includes the 20dp and 10dp padding.
    // SelectableFieldItem orders these the other way round.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .heightIn(48.dp)
            .clickable { onClick(field) }
            .background(StockTheme.colors.backgroundLevel1)
            .padding(horizontal = 20.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // enabled changes only which icon is drawn; the row stays clickable either way.
        Image(
            modifier = Modifier.size(24.dp),
            painter = painterResource(
                if (enabled) {
                    R.drawable.ic_removable
                } else {
                    R.drawable.ic_removable_disabled
                }
            ),
            contentDescription = null
        )
        Spacer(modifier = Modifier.width(12.dp))
        // weight(1f) takes the width left over after the fixed icons and spacers, which keeps the
        // drag handle pinned to the end even for long names.
        Text(
            modifier = Modifier
                .weight(1f)
                .padding(end = 12.dp),
            text = field.displayName,
            style = StockTheme.typography.itemSubtitle.copy(color = StockTheme.colors.textPrimary),
        )
        Spacer(modifier = Modifier.width(20.dp))
        // Drags are detected only on this 24dp handle, so dragging elsewhere on the row does not
        // start a move. The Unit key keeps the detector from restarting on recomposition.
        Icon(
            modifier = Modifier
                .size(24.dp)
                .pointerInput(Unit) {
                    detectDragGestures(
                        onDragStart = onDragStart,
                        onDragEnd = onDragEnd,
                        onDragCancel = onDragCancel,
                        onDrag = onDrag
                    )
                },
            painter = painterResource(id = R.drawable.ic_dragbar),
            tint = if (enabled) StockTheme.colors.iconPrimary else StockTheme.colors.iconDisabled,
            contentDescription = null
        )
    }
}

/**
 * Row for a field that can be added. It has no drag handle and no background of its own.
 */
@Composable
internal fun SelectableFieldItem(
    enabled: Boolean,
    modifier: Modifier = Modifier,
    field: CustomField,
    onClick: (CustomField) -> Unit,
) {
    // Here padding comes before clickable, so the 20dp and 12dp margins are outside the tap area.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .heightIn(48.dp)
            .padding(horizontal = 20.dp, vertical = 12.dp)
            .clickable { onClick(field) },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Image(
            modifier = Modifier.size(24.dp),
            painter = painterResource(
                if (enabled) {
                    R.drawable.ic_addable
                } else {
                    R.drawable.ic_addable_disabled
                }
            ),
            contentDescription = null
        )
        Spacer(modifier = Modifier.width(8.dp))
        Text(
            modifier = Modifier
                .weight(1f)
                .padding(end = 12.dp),
            text = field.displayName,
            style = StockTheme.typography.itemSubtitle.copy(color = StockTheme.colors.textPrimary),
        )
    }
}

@Composable
internal fun VipHintBottomBar(
    onClick: () -> Unit
) {
    // Prompt bar with text, VIP icon and a text-style button, drawn on the level-2 background so
    // it stands apart from the level-1 field rows.
    return Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 48.dp)
            .background(StockTheme.colors.backgroundLevel2)
            .padding(horizontal = 20.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = stringResource(id = R.string.portfolio_custom_view_vip_hint_bar),
            color = StockTheme.colors.textPrimary,
            fontSize = 14.sp,
            modifier = Modifier.heightIn(min = 20.dp)
        )

        Spacer(modifier = Modifier.width(8.dp))

        StockVipIcon(modifier = Modifier.size(20.dp))

        // The weighted spacer absorbs the remaining width and pushes the button to the end of the
        // bar.
        Spacer(modifier = Modifier.weight(1f))

        // The button only calls onClick; what it opens is up to the caller.
        StockButton(
            text = stringResource(id = R.string.subscription_action),
            size = StockButtonSize.Small,
            type = StockButtonType.Text,
            onClick = onClick
        )
    }
}
