/*
 * Renders a text-style button that toggles a shared edit-mode flag. Its label comes from that
 * flag, and whether it can be pressed depends on the list's load state. Both are held in
 * caller-owned Compose state, so the caller sees each click and the button recomposes when either
 * value changes.
 */
package com.yahoo.mobile.client.android.twstock.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.res.stringResource
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButton
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButtonSize
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButtonType
import com.yahoo.mobile.client.android.twstock.view.State as ViewState

class QuoteAlertListEditButton(
    private val editMode: MutableState<Boolean>,
    private val uiState: State<ViewState<QuoteAlertListModel>>
) {

    @Composable
    fun RowScope.Content() {
        // Enabled only when the list state is Success or edit mode is already on, so once editing
        // the user can always leave it. For example, Loading while editing stays enabled, and
        // Loading while not editing is disabled.
        StockButton(
            text = stringResource(if (editMode.value) R.string.menu_complete else R.string.menu_edit),
            size = StockButtonSize.Medium,
            type = StockButtonType.Text,
            enabled = uiState.value is ViewState.Success || editMode.value,
            onClick = {
                editMode.value = !editMode.value
            }
        )
    }
}
