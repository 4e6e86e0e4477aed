/*
 * Shows a drop-down list of Matrix criteria, shifted sideways by a pixel offset, with the current
 * entry highlighted. The menu keeps its own expanded flag and opens as soon as it is composed.
 */
package com.yahoo.mobile.client.android.twstock.screener.create

import androidx.compose.foundation.background
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp

import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.screener.criteria.CriteriaGroup

@Composable
fun CriteriaMatrixDropDownMenu(
    xOffset: Float,
    currentItem: CriteriaGroup.Category.Criteria.Matrix,
    items: List<CriteriaGroup.Category.Criteria.Matrix>,
    onItemClick: (CriteriaGroup.Category.Criteria.Matrix) -> Unit,
    onDismissRequest: () -> Unit,
) {
    // Starts true so the menu is open on first composition; remember keeps the flag across
    // recompositions.
    var menuExpanded by remember { mutableStateOf(true) }

    val density = LocalDensity.current
    // xOffset is in pixels and is converted with the current density, then 32 dp is added; for
    // example, 96 px at density 3 gives 32 dp, so the menu sits at 64 dp.
    val offsetX = 32.dp + with(density) { xOffset.toDp() }
    DropdownMenu(
        expanded = menuExpanded,
        onDismissRequest = {
            menuExpanded = false
            onDismissRequest()
        },
        modifier = Modifier.background(color = StockTheme.colors.backgroundLevel4),
        offset = DpOffset(offsetX, 8.dp),
    ) {
        items.forEach { item ->
            val backgroundColor = if (currentItem == item) {
                StockTheme.colors.backgroundLevel3
            } else {
                StockTheme.colors.backgroundLevel4
            }
            DropdownMenuItem(
                text = {
                    Text(
                        text = item.title,
                        color = StockTheme.colors.textPrimary,
                        style = StockTheme.typography.itemTitle,
                    )
                },
                onClick = {
                    menuExpanded = false
                    onItemClick.invoke(item)
                    onDismissRequest.invoke()
                },
                modifier = Modifier.background(color = backgroundColor)
            )
        }
    }
}
