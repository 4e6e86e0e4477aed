/*
 * Draws one lazy-list item: a column with a text-style edit button, labelled by the
 * screener_edit_saved string and shown with the edit icon, that calls onEditClick when tapped.
 */
package com.yahoo.mobile.client.android.twstock.screener

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButton
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButtonSize
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButtonType

class SavedScreenerEditItemContent(
    private val onEditClick: () -> Unit
) {
    /**
     * This is an extension on LazyItemScope, so it can only be called where a LazyItemScope
     * receiver is in scope, such as inside an item block.
     */
    @Composable
    operator fun LazyItemScope.invoke() {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Puts 12dp of space at the top of the column, above the button.
            Spacer(modifier = Modifier.size(12.dp))

            // The 20dp horizontal padding sets the button in from both sides of the column.
            StockButton(
                text = stringResource(R.string.screener_edit_saved),
                modifier = Modifier.padding(horizontal = 20.dp),
                iconStart = R.drawable.ic_edit,
                size = StockButtonSize.Medium,
                type = StockButtonType.Text,
                onClick = onEditClick
            )
        }
    }
}
