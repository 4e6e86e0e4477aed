/*
 * Shows a one-line result count as a list item in a LazyColumn. The count is read from the Success
 * data of the fetch state and formatted into the result-count string resource. Content must only
 * be composed while fetchResultState is UiState.Success. Any other state makes the cast throw a
 * ClassCastException.
 */
package com.yahoo.mobile.client.android.twstock.etf

import androidx.compose.foundation.background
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
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.util.toDpTextUnit
import com.yahoo.mobile.client.android.twstock.util.StringUtils
import com.yahoo.mobile.client.android.twstock.view.UiState

/**
 * The warning is silenced for the generic cast of fetchResultState to UiState.Success.
 */
@Suppress("UNCHECKED_CAST")
internal class EtfFilterStickyHeader(
    private val fetchResultState: UiState<EtfFilterUiModel>,
) {
    @Composable
    fun LazyItemScope.Content() {
        // The row fills the width and is at least 48dp tall. It has a backgroundLevel1 fill and
        // padding of 20dp on each side, 16dp on top and 8dp on the bottom. The text sits at the
        // start and top.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 48.dp)
                .background(color = StockTheme.colors.backgroundLevel1)
                .padding(
                    start = 20.dp,
                    top = 16.dp,
                    end = 20.dp,
                    bottom = 8.dp,
                ),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // A resultsTotal of 37 becomes the Int 37 and is formatted into
            // etf_filter_edit_result_count. A null resultsTotal skips stringResource, and null is
            // passed to StringUtils.orDataEmptyCompose instead.
            Text(
                text = StringUtils.orDataEmptyCompose(
                    (fetchResultState as UiState.Success)
                        .data
                        .resultsTotal
                        ?.toInt()
                        ?.let {
                            stringResource(
                                id = R.string.etf_filter_edit_result_count,
                                it
                            )
                        }
                ),
                color = StockTheme.colors.textSecondary,
                fontSize = 16.toDpTextUnit()
            )
        }
    }
}
