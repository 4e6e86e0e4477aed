/*
 * Holds the display state for a stock's analysis screen: titled sections with optional pass counts
 * and rates, radar chart indices, and flags for data validity and VIP access.
 */
package com.yahoo.mobile.client.android.twstock.qsp.analysis

import android.os.Parcelable
import androidx.annotation.StringRes
import com.yahoo.mobile.client.android.twstock.compose.ui.StockRadarChartIndex
import kotlinx.parcelize.Parcelize

data class QspAnalysisUiModel(
    val symbolName: String,
    val sections: List<Section>,
    val radarChartIndices: List<StockRadarChartIndex>,
    val isDataValid: Boolean,
    val isVipUser: Boolean,
    val passedRatesAboveAverage: Int?,
) {
    /**
     * Only title, description and isVipOnly must be given; every other field defaults to null or
     * an empty list, so a section can carry just its text.
     */
    data class Section(
        @StringRes val title: Int,
        @StringRes val description: Int,
        @StringRes val result: Int? = null,
        val isPassed: Boolean? = null,
        val passedCount: Int? = null,
        val totalCount: Int? = null,
        val passedRate: String? = null,
        val sectorPassedCount: String? = null,
        val sectorPassedRate: String? = null,
        val aboveAverageBySector: Boolean? = null,
        val exceedingPercentile: String? = null,
        val indices: List<Index> = emptyList(),
        val isVipOnly: Boolean,
    ) {
        /**
         * Parcelize generates the Parcelable code, so index rows can be put into a Bundle.
         */
        @Parcelize
        data class Index(
            val isPassed: Boolean?,
            @StringRes val title: Int,
            val details: List<List<String>>? = null
        ) : Parcelable
    }

}

/** The index rows of a section, under the name the section list items use. */
internal typealias QspIndex = QspAnalysisUiModel.Section.Index
