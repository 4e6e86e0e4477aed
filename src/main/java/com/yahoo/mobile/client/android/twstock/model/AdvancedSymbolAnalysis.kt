/*
 * Holds a stock's advanced analysis as an immutable tree of data classes in which every property
 * is nullable and no class has behavior of its own. The root groups four scored sections plus one
 * count. Each section repeats the same eight summary fields (pass flag, counts, rates and sector
 * comparison), followed by named metrics. Each metric is an Item that pairs its own pass flag with
 * a list of detail rows, and the row type differs from metric to metric. Apart from the counts,
 * the numbers are stored as strings, so the code that reads them does any parsing or formatting,
 * and a null means the value is absent.
 */
package com.yahoo.mobile.client.android.twstock.model

/**
 * Data-class equality compares all five properties, and lists and nested data classes compare
 * structurally, so two analyses are equal only when every section and every detail row matches.
 */
data class AdvancedSymbolAnalysis(
    /** 3 Profit Margin 獲利三率 */
    val threeProfitMargin: ThreeProfitMargin?,
    /** Stock Price 股價基本面 */
    val stockPrice: StockPrice?,
    /** Chip 籌碼面 */
    val chip: Chip?,
    /** Dividend 現金股利 */
    val dividend: Dividend?,
    /** 高於同業平均數的比率項目數量 */
    val passedRatesAboveAverage: Int?,
) {
    /**
     * passedCount and totalCount are Ints while sectorPassedCount is a String, so the same-sector
     * count must be parsed before it can be compared with them.
     */
    data class ThreeProfitMargin constructor(
        /** 結果 */
        val isPassed: Boolean?,
        /** 符合項目數量 */
        val passedCount: Int?,
        /** 總共項目 */
        val totalCount: Int?,
        /** 通過率 */
        val passedRate: String?,
        /** 在同業別下同跑道符合項目數量 */
        val sectorPassedCount: String?,
        /** 在同業別下同跑道通過率 */
        val sectorPassedRate: String?,
        /** 優於/等於 同業別的平均通過率 */
        val aboveAverageBySector: Boolean?,
        /** 高於同業別累積比率 */
        val exceedingPercentile: String?,
        /** 毛利率YoY */
        val grossMarginYoYQuarter: Item<GrossMarginDetail>?,
        /** 營業利益率YoY */
        val operatingMarginYoYQuarter: Item<OperatingMarginDetail>?,
        /** 稅前純益率YoY */
        val incomeBeforeTaxMarginYoYQuarter: Item<IncomeBeforeTaxMarginDetail>?,
        /** 稅後純益率YoY */
        val netIncomeMarginYoYQuarter: Item<NetIncomeMarginDetail>?,
        /** 營業利益率 */
        val operatingMarginQuarter: Item<OperatingMarginDetail>?,
    ) {
        /**
         * Each row carries the gross margin itself next to its YoY change, both as text.
         */
        data class GrossMarginDetail constructor(
            val date: String?,
            val formattedPeriod: String?,
            val grossMarginYoY: String?,
            val grossMargin: String?,
        )

        /**
         * Both operatingMarginYoYQuarter and operatingMarginQuarter use this row type, so either
         * metric's rows expose the YoY change, the margin and the three-year average, and the
         * reader picks the field that fits the metric.
         */
        data class OperatingMarginDetail constructor(
            val date: String?,
            val formattedPeriod: String?,
            val operatingMarginYoY: String?,
            val operatingMargin: String?,
            val averageOperatingMargin3Y: String?,
        )

        /**
         * Same shape as the gross margin row: a date, a period label, the YoY change and the
         * margin.
         */
        data class IncomeBeforeTaxMarginDetail constructor(
            val date: String?,
            val formattedPeriod: String?,
            val incomeBeforeTaxMarginYoY: String?,
            val incomeBeforeTaxMargin: String?,
        )

        /**
         * Same shape as the pre-tax row, with net income margin values.
         */
        data class NetIncomeMarginDetail constructor(
            val date: String?,
            val formattedPeriod: String?,
            val netIncomeMarginYoY: String?,
            val netIncomeMargin: String?,
        )
    }

    /**
     * per and perPriceHigh share PriceDetail, and so do pbr and pbrPriceHigh, so each of these
     * four metrics' rows carries both PER and PBR fields.
     */
    data class StockPrice constructor(
        /** 結果 */
        val isPassed: Boolean?,
        /** 符合項目數量 */
        val passedCount: Int?,
        /** 總共項目 */
        val totalCount: Int?,
        /** 通過率 */
        val passedRate: String?,
        /** 在同業別下同跑道符合項目數量 */
        val sectorPassedCount: String?,
        /** 在同業別下同跑道通過率 */
        val sectorPassedRate: String?,
        /** 優於/等於 同業別的平均通過率 */
        val aboveAverageBySector: Boolean?,
        /** 高於同業別累積比率 */
        val exceedingPercentile: String?,
        /** PER股價比較 */
        val perPriceHigh: Item<PriceDetail>?,
        /** PER */
        val per: Item<PriceDetail>?,
        /** PBR股價比較 */
        val pbrPriceHigh: Item<PriceDetail>?,
        /** PBR */
        val pbr: Item<PriceDetail>?,
        /** 現金殖利率 */
        val ytmCash: Item<YtmCashDetail>?,
        /** 三年平均殖利率 */
        val averageYtmCash3Y: Item<YtmCashDetail>?,
    ) {
        /**
         * The sector averages sit in the same row as the stock's own ratios, so a comparison needs
         * no second lookup.
         */
        data class PriceDetail constructor(
            val date: String?,
            val formattedPeriod: String?,
            val per: String?,
            val avgSectorPer: String?,
            val pbr: String?,
            val avgSectorPbr: String?,
        )

        /**
         * Both yield metrics of StockPrice use this row, which holds one yield field, while
         * Dividend's averageYtmCash3Y uses the wider DividendDetail.
         */
        data class YtmCashDetail constructor(
            val date: String?,
            val formattedPeriod: String?,
            val ytmCashAccByPayDateY: String?,
        )
    }

    /** 籌碼面 */
    data class Chip constructor(
        /** 結果 */
        val isPassed: Boolean?,
        /** 符合項目數量 */
        val passedCount: Int?,
        /** 總共項目 */
        val totalCount: Int?,
        /** 通過率 */
        val passedRate: String?,
        /** 在同業別下同跑道符合項目數量 */
        val sectorPassedCount: String?,
        /** 在同業別下同跑道通過率 */
        val sectorPassedRate: String?,
        /** 優於/等於 同業別的平均通過率 */
        val aboveAverageBySector: Boolean?,
        /** 高於同業別累積比率 */
        val exceedingPercentile: String?,
        /** 買賣超 */
        val tradeTotalDiffVolK: Item<TradeTotalDiffVolKDetail>?,
        /** 分點多空淨額 */
        val brokerTradeTotalOverdiffVolK: Item<BrokerTradeTotalOverdiffVolKDetail>?,
        val mainHoldPercent: Item<HoldPercentDetail>?,
        val dirSupHoldPercent: Item<HoldPercentDetail>?,
        /** 投信持股比例 */
        val investmentTrustHoldPercent: Item<HoldPercentDetail>?,
        /** 外資持股比例 */
        val foreignHoldPercent: Item<HoldPercentDetail>?,
    ) {
        /**
         * Unlike the margin and price rows, chip rows have no formattedPeriod, only a date string.
         */
        data class TradeTotalDiffVolKDetail constructor(
            val date: String?,
            val totalDiffVolK: String?,
            val foreignDiffVolK: String?,
            val investmentTrustDiffVolK: String?,
            val dealerDiffVolK: String?
        )

        /**
         * Holds the net figure together with the buy and sell totals it sits beside.
         */
        data class BrokerTradeTotalOverdiffVolKDetail constructor(
            val date: String?,
            val totalOverdiffVolK: String?,
            val totalOverbuyVolK: String?,
            val totalOversellVolK: String?,
        )

        /**
         * Four holdings metrics share this row, and each row carries all five percentages, so the
         * metric it came from decides which field applies.
         */
        data class HoldPercentDetail constructor(
            val date: String?,
            val foreignHoldPercent: String?,
            val investmentTrustHoldPercent: String?,
            val dealerHoldPercent: String?,
            val mainHoldPercent: String?,
            val dirSupHoldPercent: String?,
        )
    }

    /**
     * All five metrics share DividendDetail, so each row holds every dividend field even when the
     * metric uses only one.
     */
    data class Dividend constructor(
        /** 結果 */
        val isPassed: Boolean?,
        /** 符合項目數量 */
        val passedCount: Int?,
        /** 總共項目 */
        val totalCount: Int?,
        /** 通過率 */
        val passedRate: String?,
        /** 在同業別下同跑道符合項目數量 */
        val sectorPassedCount: String?,
        /** 在同業別下同跑道通過率 */
        val sectorPassedRate: String?,
        /** 優於/等於 同業別的平均通過率 */
        val aboveAverageBySector: Boolean?,
        /** 高於同業別累積比率 */
        val exceedingPercentile: String?,
        /** 三年平均殖利率 */
        val averageYtmCash3Y: Item<DividendDetail>?,
        /** 近三年現金股利 */
        val cash3Y: Item<DividendDetail>?,
        /** 恢復本利 */
        val completeRecovery: Item<DividendDetail>?,
        /** 恢復本利所需天數 */
        val recoveryDays: Item<DividendDetail>?,
        /** 配息率 */
        val dividendPayoutRatio: Item<DividendDetail>?,
    ) {
        /**
         * year and period are separate strings, next to the combined formattedPeriod and the date.
         */
        data class DividendDetail constructor(
            val date: String?,
            val year: String?,
            val period: String?,
            val formattedPeriod: String?,
            val cash: String?,
            val ytmCashAccByPayDateY: String?,
            val ytmCashByExDate: String?,
            val recoveryDays: String?,
            val dividendPayoutRatio: String?,
            val eps: String?,
        )
    }

    /**
     * Generic wrapper for all metrics. The class puts no rule on how isPassed relates to details,
     * which may be null or empty, and imposes no order or size on the list.
     */
    data class Item<T> constructor(
        val isPassed: Boolean?,
        val details: List<T>?,
    )
}
