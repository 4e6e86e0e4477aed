/*
 * Holds one portfolio as Gson data: its holdings, type, flags and value and gain figures kept as
 * strings.
 */
package com.yahoo.mobile.client.android.twstock.model

import android.os.Parcelable
import com.google.gson.annotations.Expose
import kotlinx.parcelize.Parcelize

data class Portfolio(
    @Expose
    val cashCurrency: String? = null,
    @Expose
    val holding: List<Holding>? = null,
    @Expose
    val isDefault: Boolean? = null,
    @Expose
    val portfolioId: Int? = null,
    @Expose
    val portfolioName: String? = null,
    @Expose
    val portfolioType: PortfolioType? = null,
    @Expose
    val updateDate: String? = null,

    val marketValue: String? = null,
    val gain: String? = null,
    val gainPercent: String? = null,
    val realizedGain: String? = null,
    val realizedGainPercent: String? = null,
    val unrealizedGain: String? = null,
    val unrealizedGainPercent: String? = null,
) {
    /**
     * A null portfolioType counts as TW; only GLOBAL returns false.
     */
    fun isTwType(): Boolean = portfolioType != PortfolioType.GLOBAL

    @Parcelize
    enum class PortfolioType : Parcelable {
        TW,
        GLOBAL
    }
}
