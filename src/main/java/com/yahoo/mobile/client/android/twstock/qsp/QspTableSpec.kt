package com.yahoo.mobile.client.android.twstock.qsp

/**
 * Spec of the table header (including header of the corner and columns)
 */
class QspTableSpec(
    val corner: ColumnSpec,
    val columns: List<ColumnSpec>
) {
    /**
     * Each header cell pairs its title text with a fixed width.
     */
    class ColumnSpec(
        val title: String,
        val width: Int
    )
}
