/*
 * Composes one criteria row of a lazy list by index. It casts the entry at that index in items to
 * EtfFilterCriteriaUiModel and the one in isExpands to MutableState<Boolean>. It then passes both,
 * with a toggle, to FilterCriteria. The two lists must be parallel and hold those types, or the
 * casts fail.
 */
package com.yahoo.mobile.client.android.twstock.etf

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.yahoo.mobile.client.android.twstock.compose.ui.StockDivider

@Suppress("UNCHECKED_CAST")
internal class EtfFilterCriteriaItemContent(
    private val items: List<*>,
    private val isExpands: List<*>,
    private val onCriteriaUpdate: (EtfFilterCriteriaUiModel) -> Unit,
    private val criteriaList: List<*>,
) {
    @Composable
    fun LazyItemScope.Content(index: Int) {
        val item = items[index] as EtfFilterCriteriaUiModel
        val isExpand = (isExpands[index] as MutableState<Boolean>).value
        // Keyed on the list and the index, so recompositions reuse the same toggle object instead
        // of building a new one.
        val onExpandToggle = remember(isExpands, index) {
            EtfFilterCriteriaToggle(isExpands as List<MutableState<Boolean>>, index)
        }

        FilterCriteria(
            model = item,
            expanded = isExpand,
            onClick = onExpandToggle,
            onCriteriaUpdate = onCriteriaUpdate
        )
        // With three criteria, rows 0 and 1 get a divider and row 2 does not. The last index comes
        // from criteriaList, not items.
        if (index != criteriaList.lastIndex) {
            StockDivider()
        }
    }
}
