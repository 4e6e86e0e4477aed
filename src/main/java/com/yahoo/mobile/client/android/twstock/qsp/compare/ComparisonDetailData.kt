/*
 * Immutable data holders for a comparison detail view: one item per symbol, with its target values
 * and nullable ranks, plus time-period labels that each carry a selection flag.
 */
package com.yahoo.mobile.client.android.twstock.qsp.compare

import com.yahoo.mobile.client.android.twstock.model.TargetValue

data class ComparisonDetailData(
    val detailItems: List<DetailSymbolItem>,
    val timePeriods: List<DetailPeriodItem>,
) {

    data class DetailSymbolItem(
        val isHostSymbol: Boolean,
        val symbolId: String,
        val symbolName: String,
        val targetValueList: List<TargetValue>,
        val rankList: List<Int?>,
        val isAddedInPortfolio: Boolean = false,
    )

    data class DetailPeriodItem(
        val timeString: String,
        val isSelected: Boolean
    )
}
