/*
 * Maps a flat lazy-list item index to either a section header or a row within a section. Headers
 * go to sectionContent. For rows, the user's rowContent is composed first, and a FinalRowContent
 * with the shared width and scroll states is composed only if that emits no layout nodes. The
 * chosen nodes are measured with the incoming constraints and stacked at the origin.
 */
package com.yahoo.mobile.client.android.twstock.symbolpk

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.layout.SubcomposeLayout

/**
 * SymbolPkTableItemContent - Lazy 列表項目內容組合器
 */
internal class SymbolPkTableItemContent(
    private val sectionAccSizeList: List<Int>,
    private val uiSpec: SymbolPkTableUiSpec,
    private val sectionContent: @Composable LazyItemScope.(section: Int) -> Unit,
    private val rowContent: @Composable LazyItemScope.(section: Int, row: Int) -> Unit,
    private val rowTitleContent: @Composable BoxScope.(section: Int, row: Int) -> Unit,
    private val cellContent: @Composable BoxScope.(section: Int, row: Int, column: Int) -> Unit,
    private val adjustedColumnWidth: MutableIntState,
    private val scrollItemIndex: MutableIntState,
    private val scrollItemOffset: MutableIntState
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // sectionAccSizeList holds each section's starting flat index; with [0, 3, 7], index 4
        // first falls below 7 at position 2, giving section 1. index is expected to be below the
        // last entry.
        val sectionIndex = sectionAccSizeList.indexOfFirst {
            index < it
        } - 1
        // Continuing the example, the row is 4 - 3 - 1 = 0, while index 3 gives -1, which marks
        // the section's header item.
        val rowIndex = index - sectionAccSizeList.getOrElse(sectionIndex) {0} - 1
        // Rows listed in largeRowIndices by (section, row) get height 64, all others 40.
        val rowHeightDp = if (uiSpec.largeRowIndices.contains(sectionIndex to rowIndex)) 64 else 40
        if (rowIndex < 0) {
            sectionContent(scope, sectionIndex)
        } else {
            // SubcomposeLayout lets the user row be composed and checked for content during
            // measurement, before deciding whether to compose the fallback.
            SubcomposeLayout { constraints ->
                val userDefineRow = subcompose("user_define_row") {
                    UserDefineRowContent(rowContent, scope, sectionIndex, rowIndex)()
                }
                // ifEmpty composes the fallback slot only when the user slot emitted nothing, so
                // any user row fully replaces the default one.
                val measurablesToUse = userDefineRow.ifEmpty {
                    subcompose("fallback_row") {
                        FinalRowContent(
                            uiSpec = uiSpec,
                            rowHeight = rowHeightDp,
                            rowIndex = rowIndex,
                            sectionIndex = sectionIndex,
                            adjustedColumnWidth = adjustedColumnWidth,
                            scrollItemIndex = scrollItemIndex,
                            scrollItemOffset = scrollItemOffset,
                            rowTitleContent = rowTitleContent,
                            cellContent = cellContent
                        ).invoke()
                    }
                }

                val placeables = measurablesToUse.map { measurable ->
                    measurable.measure(constraints)
                }

                // 取最大尺寸
                val width = placeables.maxOfOrNull { it.width } ?: 0
                // The layout takes the largest width and height among the measured children, or 0
                // by 0 when there are none.
                val height = placeables.maxOfOrNull { it.height } ?: 0
                layout(width, height) {
                    // Every child is placed at the top start corner, so several children overlap.
                    placeables.forEach { placeable ->
                        placeable.placeRelative(0, 0)
                    }
                }
            }
        }
    }
}
