/*
 * A list item that renders the Section at a given index of items under a divider, using the symbol
 * name and VIP flag from uiModel.
 */
package com.yahoo.mobile.client.android.twstock.qsp.analysis

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.yahoo.mobile.client.android.twstock.compose.ui.StockModuleDivider

internal class QspAnalysisSectionItem(
    private val items: List<Any?>,
    private val uiModel: QspAnalysisUiModel,
    private val onIndexDetailClick: (QspIndex) -> Unit
) {

    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        // The entry at index must be a Section; any other value throws ClassCastException, and an
        // out-of-range index throws before the cast.
        val section = items[index] as QspAnalysisUiModel.Section
        StockModuleDivider()
        Section(
            uiModel.symbolName,
            section,
            uiModel.isVipUser,
            onIndexDetailClick
        )
    }
}
