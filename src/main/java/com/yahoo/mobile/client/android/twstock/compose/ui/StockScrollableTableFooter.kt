/*
 * Shows the table's optional footer as the final lazy-list item, inside a full-width box aligned
 * to the top start.
 */
package com.yahoo.mobile.client.android.twstock.compose.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

internal class StockScrollableTableFooter(
    private val footerContent: (@Composable BoxScope.() -> Unit)?,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(item: LazyItemScope) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentSize(),
            contentAlignment = Alignment.TopStart,
        ) {
            // When footerContent is null the box has no children. It then takes only full width
            // and no content height.
            footerContent?.invoke(this)
        }
    }
}
