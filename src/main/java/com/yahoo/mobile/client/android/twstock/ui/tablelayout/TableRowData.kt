/*
 * Holds one table row: a title, its cells, and a mutable visibility flag.
 */
package com.yahoo.mobile.client.android.twstock.ui.tablelayout

data class TableRowData(
        val rowTitleData: Any,
        val rowItems: List<Any>,
        var visible: Boolean = true
)
