/*
 * Enumerates the two river kinds, each bundling the string resources for its title, interval
 * label, chart legend, table column headers and info text.
 */
package com.yahoo.mobile.client.android.twstock.qsp.river

import androidx.annotation.StringRes
import com.yahoo.mobile.client.android.TWStock.R

/**
 * Each constructor value is a string resource id, and the annotation lets lint check that callers
 * pass string resources.
 */
enum class RiverType(
    @StringRes val titleResId: Int,
    @StringRes val intervalTitleRes: Int,
    @StringRes val chartLegendTitleRes: Int,
    @StringRes val tableColumnTitleFirstRes: Int,
    @StringRes val tableColumnTitleSecondRes: Int,
    @StringRes val infoRes: Int,
) {
    PER(
        titleResId = R.string.per_river_title,
        intervalTitleRes = R.string.river_per_interval,
        chartLegendTitleRes = R.string.river_month_avg_price,
        tableColumnTitleFirstRes = R.string.river_per_table_column_title_first,
        tableColumnTitleSecondRes = R.string.river_per_table_column_title_second,
        infoRes = R.string.river_per_info
    ),
    /**
     * PBR reuses PER's monthly average price legend, while its other five resources are its own.
     */
    PBR(
        titleResId = R.string.pbr_river_title,
        intervalTitleRes = R.string.river_pbr_interval,
        chartLegendTitleRes = R.string.river_month_avg_price,
        tableColumnTitleFirstRes = R.string.river_pbr_table_column_title_first,
        tableColumnTitleSecondRes = R.string.river_pbr_table_column_title_second,
        infoRes = R.string.river_pbr_info
    )
}
