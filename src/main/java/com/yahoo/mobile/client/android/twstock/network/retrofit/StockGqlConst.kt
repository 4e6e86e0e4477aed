package com.yahoo.mobile.client.android.twstock.network.retrofit

import com.google.gson.annotations.SerializedName

/**
 * Values of the GQL query parameters. EnumConverterFactory sends each constant as its
 * SerializedName value.
 */
object StockGqlConst {

    enum class Exchange {
        @SerializedName("TAI") TAI,
        @SerializedName("TWO") TWO,
        @SerializedName("OES") OES,
        @SerializedName("TFE") TFE,
        @SerializedName("TOE") TOE,
        @SerializedName("ALL") ALL,
    }

    enum class ChartPeriod {
        @SerializedName("1m") OneMin,
        @SerializedName("15m") FifteenMin,
        @SerializedName("1d") OneDay,
        @SerializedName("1wk") OneWeek,
    }

    /**
     * In the order of the range segments that the chart screens offer.
     */
    enum class ChartRange(val defaultPeriod: ChartPeriod) {
        @SerializedName("1d") OneDay(ChartPeriod.OneMin),
        @SerializedName("5d") FiveDay(ChartPeriod.FifteenMin),
        @SerializedName("3mo") ThreeMonth(ChartPeriod.OneDay),
        @SerializedName("6mo") SixMonth(ChartPeriod.OneDay),
        @SerializedName("1y") OneYear(ChartPeriod.OneDay),
        @SerializedName("5y") FiveYear(ChartPeriod.OneWeek),
        @SerializedName("max") Max(ChartPeriod.OneWeek);

        /**
         * The most time labels a chart of this range shows on its axis.
         */
        val maxTimeLabelCount: Int = 5
    }

    enum class RankingSortBy {
        @SerializedName("volume") Volume,
        @SerializedName("price") Price,
        @SerializedName("changePercent") ChangePercent,
        @SerializedName("-changePercent") ChangePercentRev,
    }

    enum class RankingFilter {
        @SerializedName("fiveDayHigh") FiveDayHigh,
    }

    enum class DividendsByYearSortBy {
        @SerializedName("divYear") DivYear,
        @SerializedName("payYear") PayYear,
    }

    enum class TrendType {
        @SerializedName("pageView") PageView,
        @SerializedName("pageViewWow") PageViewWow,
        @SerializedName("hotFollow") HotFollow,
        @SerializedName("hotSearch") HotSearch,
    }

    /**
     * queryName starts the rank level of the buy/sell rank query; the OverType name follows it.
     */
    enum class InvestorType(val queryName: String) {
        Foreign("foreign"),
        InvestmentTrust("investmentTrust"),
        Dealer("dealer"),
    }

    enum class OverType {
        Overbought,
        Oversold,
    }
}
