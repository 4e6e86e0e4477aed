/*
 * Draws a group header row for a lazy list, with the group name on the left and a select-all text
 * button at the end. The button is enabled only when the custom view is enabled and the group has
 * at least one field. Its click adds the whole group through onAddAll, or shows the VIP popup when
 * the custom view is off.
 */
package com.yahoo.mobile.client.android.twstock.portfolio.customView

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButton
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButtonSize
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButtonType
import com.yahoo.mobile.client.android.twstock.portfolio.CustomFieldGroup

internal class FieldGroupHeader(
    private val group: CustomFieldGroup,
    private val customViewEnabled: Boolean,
    private val onAddAll: (CustomFieldGroup) -> Unit,
    private val onShowVipPopup: () -> Unit,
) : @Composable (LazyItemScope) -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope) {
        // Padding comes before heightIn, so the 40dp minimum applies to the content inside the
        // padding. That makes the row at least 40 + 16 + 8 = 64dp tall.
        val modifier = Modifier
            .fillMaxWidth()
            .padding(start = 20.dp, top = 16.dp, end = 20.dp, bottom = 8.dp)
            .heightIn(min = 40.dp)

        Row(
            modifier = modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Weight 1f gives the name all the width the button leaves over, which pushes the
            // button to the end of the row.
            Text(
                text = group.name,
                modifier = Modifier.weight(1f),
                color = StockTheme.colors.textSecondary,
                fontSize = 16.sp,
            )

            val selectAllLabel = stringResource(id = R.string.portfolio_custom_view_select_all)
            // The click lambda is remembered on its four inputs, so a new lambda is built only
            // when one of them changes.
            StockButton(
                text = selectAllLabel,
                size = StockButtonSize.Medium,
                type = StockButtonType.Text,
                enabled = customViewEnabled && group.fields.isNotEmpty(),
                onClick = remember(customViewEnabled, onAddAll, group, onShowVipPopup) {
                    {
                        if (customViewEnabled)
                            onAddAll(group)
                        else
                            onShowVipPopup()
                    }
                },
            )
        }
    }
}
