package com.yahoo.mobile.client.android.twstock.portfolio.customView

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.StockBottomSheetHeader
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButton
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButtonSize
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButtonType
import com.yahoo.mobile.client.android.twstock.compose.ui.StockDivider
import com.yahoo.mobile.client.android.twstock.compose.ui.StockRadioButton
import com.yahoo.mobile.client.android.twstock.portfolio.ViewMode

/**
 * Bottom sheet for picking a portfolio view mode. The selection is held by the caller: clicks are
 * reported through onModeClick, and the caller passes the new mode back in as selectedMode.
 */
@Composable
fun CustomViewBottomSheetScreen(
        model: CustomViewViewModel,
        onDismiss: () -> Unit,
        onConfirm: (ViewMode?) -> Unit,
        onAddClick: () -> Unit,
        onManageClick: () -> Unit,
        selectedMode: ViewMode,
        onModeClick: (ViewMode) -> Unit,
) {
    // The flows are collected with lifecycle awareness, so the list and the button rules update
    // whenever the view model emits.
    val modes by model.allViewModes.collectAsStateWithLifecycle()
    val customViewModes by model.customViewModes.collectAsStateWithLifecycle()
    val customViewEnabled by model.customViewEnabled.collectAsStateWithLifecycle()
    // Only the top corners are rounded. The bottom corners stay square.
    val topCornersRounded = RoundedCornerShape(topStart = 8.dp, topEnd = 8.dp, bottomStart = 0.dp, bottomEnd = 0.dp)
    Column(
            modifier = Modifier
                    .fillMaxWidth()
                    .background(
                            color = StockTheme.colors.backgroundLevel2,
                            shape = topCornersRounded
                    ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
    ) {
        StockBottomSheetHeader(
                title = stringResource(id = R.string.portfolio_custom_view_bottom_sheet_title),
                onDismiss = onDismiss,
                shouldShowDivider = true
        )
        Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
        ) {
            // A row counts as selected when its mode equals selectedMode. Both the whole row and
            // the radio button report the same click.
            modes.forEach { mode ->
                Row(
                        modifier = Modifier
                                .fillMaxWidth()
                                .selectable(
                                        selected = mode == selectedMode,
                                        onClick = { onModeClick(mode) },
                                        role = Role.RadioButton,
                                )
                                .padding(16.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                ) {
                    // The radio button is enabled for every mode that is not VIP-only, and for
                    // VIP-only modes only when customViewEnabled is true.
                    StockRadioButton(
                            selected = mode == selectedMode,
                            onClick = { onModeClick(mode) },
                            enabled = customViewEnabled || !mode.isVipOnly()
                    )
                    Spacer(modifier = Modifier.width(4.dp))
                    Text(
                            text = mode.name,
                            color = StockTheme.colors.textPrimary,
                            fontSize = 18.sp,
                    )
                }
                // A divider follows every mode row, including the last one, which separates it
                // from the action row.
                StockDivider()
            }
            Row(
                    modifier = Modifier
                            .fillMaxWidth()
                            .heightIn(min = 56.dp)
                            .background(color = StockTheme.colors.backgroundLevel2)
                            .padding(horizontal = 20.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
            ) {
                // Adding is offered only while fewer than 5 custom views exist. At 5 or more the
                // add button and its spacer are left out, and Manage moves to the start of the
                // row.
                if (customViewModes.size < 5) {
                    StockButton(
                            text = stringResource(R.string.portfolio_custom_view_bottom_sheet_add),
                            icon = R.drawable.ic_add,
                            size = StockButtonSize.Medium,
                            type = StockButtonType.Text,
                            onClick = onAddClick
                    )
                    Spacer(modifier = Modifier.width(16.dp))
                }

                StockButton(
                        text = stringResource(R.string.portfolio_custom_view_bottom_sheet_manage),
                        icon = R.drawable.ic_listing,
                        size = StockButtonSize.Medium,
                        type = StockButtonType.Text,
                        onClick = onManageClick
                )
                Spacer(modifier = Modifier.width(16.dp))
            }
        }
        // A null result means the user confirmed the mode that is already current, so the caller
        // can tell "nothing changed" apart from a real switch.
        StockButton(
                text = stringResource(id = R.string.portfolio_custom_view_complete),
                modifier = Modifier.padding(vertical = 16.dp, horizontal = 20.dp).fillMaxWidth(),
                size = StockButtonSize.Large,
                type = StockButtonType.Primary,
                onClick = { onConfirm(if (selectedMode == model.getCurrentViewMode()) null else selectedMode) }
        )

    }
}
