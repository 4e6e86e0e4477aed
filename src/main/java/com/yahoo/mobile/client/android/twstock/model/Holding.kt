package com.yahoo.mobile.client.android.twstock.model

import android.os.Parcelable
import com.google.gson.annotations.Expose
import kotlinx.parcelize.Parcelize

// 持股資訊主模型
@Parcelize
data class Holding(
    val avgCost: String? = null,
    val baseCurrency: String? = null,
    @Expose
    val holdingId: Int? = null,
    @Expose
    val holdingType: String? = null,
    val lotCount: Int? = null,
    val marketValue: String? = null,
    val realizedGain: String? = null,
    val realizedGainPercent: String? = null,
    val shares: Double? = null,
    @Expose
    val symbol: String? = null,
    @Expose
    val symbolName: String? = null,
    val unrealizedGain: String? = null,
    val unrealizedGainPercent: String? = null,
    val lots: List<Lot>? = null,
    val advancedSymbolData: Map<String, FormattedSortValue>? = null,
    val price: FormattedSortValue? = null,
    val change: FormattedSortValue? = null,
    val changePercent: FormattedSortValue? = null,
    val limitUp: Boolean? = null,
    val limitDown: Boolean? = null,
    val chart: List<Chart>? = null
) : Parcelable
