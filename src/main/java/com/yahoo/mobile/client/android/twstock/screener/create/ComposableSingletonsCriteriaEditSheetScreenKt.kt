/*
 * Defines a static composable lazy-list item that shows the criteria edit description as one row
 * of 12sp primary-coloured text. The text sits in a full-width row with a minimum height of 30dp
 * and 20dp/12dp padding. Being a constant field, the lambda is created once and reused instead of
 * being rebuilt on each composition.
 */
package com.yahoo.mobile.client.android.twstock.screener.create

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme

internal object ComposableSingletonsCriteriaEditSheetScreenKt {
    /**
     * The field is exposed directly to Java callers, with no getter.
     */
    @JvmField
    val lambda1: @Composable LazyItemScope.() -> Unit =
        @Composable {
            Row(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .heightIn(min = 30.dp)
                        .padding(horizontal = 20.dp, vertical = 12.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // weight(1f) lets the text take the row's remaining width so long descriptions
                // wrap inside the padding.
                Text(
                    text = stringResource(R.string.screener_edit_description),
                    modifier = Modifier.weight(1f),
                    color = StockTheme.colors.textPrimary,
                    style = StockTheme.typography.normal.copy(fontSize = 12.sp),
                )
            }
        }
}
