/*
 * Parcelable entry for a related ETF, holding its weight and its total assets in millions.
 */
package com.yahoo.mobile.client.android.twstock.qsp.overview.uimodel

import android.os.Parcelable
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import kotlinx.parcelize.Parcelize

@Parcelize
data class RelatedEtfSymbol(
    val name: String,
    val percentage: Double,
    val totalAssetsM: Double,
    val ysSymbol: YSSymbol
) : Parcelable {
    /**
     * For example, 2500.0 gives 25.0.
     */
    val totalAssets100M: Double
        get() = totalAssetsM / 100.0
}
