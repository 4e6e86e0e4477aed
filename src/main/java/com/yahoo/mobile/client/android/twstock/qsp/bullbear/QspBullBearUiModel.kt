/*
 * Holds a bull/bear indicator table in titled sections, each row pairing an optional bull
 * indicator with an optional bear one; the getters recompute the totals across all sections on
 * every read.
 */
package com.yahoo.mobile.client.android.twstock.qsp.bullbear

import androidx.annotation.StringRes

data class QspBullBearUiModel(
    val sections: List<Section>
) {

    /**
     * A null side means the row has no indicator there, so the counts skip it.
     */
    data class Section(
        @StringRes val titleRes: Int,
        val rows: List<Pair<Indicator?, Indicator?>>
    )

    data class Indicator(
        @StringRes val titleRes: Int,
        val match: Boolean
    )

    val bullIndicatorCount: Int
        get() = sections.sumOf { section -> section.rows.count { it.first != null } }

    val bearIndicatorCount: Int
        get() = sections.sumOf { section -> section.rows.count { it.second != null } }

    /**
     * Counts only present indicators whose match is true; rows (A true, null) and (B false, C
     * true) give 1 matched bull and 1 matched bear.
     */
    val matchedBullIndicatorCount: Int
        get() = sections.sumOf { section -> section.rows.count { it.first?.match == true } }

    val matchedBearIndicatorCount: Int
        get() = sections.sumOf { section -> section.rows.count { it.second?.match == true } }
}
