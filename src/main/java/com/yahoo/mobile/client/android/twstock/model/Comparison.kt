/*
 * Models how a stock compares with its sector across six metrics: Trade, RevenueYoY, Eps, Per,
 * YtmCash and ChangePercent. Each metric has a Comparison subclass that pairs a list of Summary
 * entries with a list of Symbol entries of the matching kind. Each Symbol entry nests its own list
 * of Summary entries of that same kind. The base class exposes both lists as summaryList and
 * rankingList, so callers can read them for any metric without casting. Every field is nullable
 * except Symbol.sectorId.
 */
package com.yahoo.mobile.client.android.twstock.model

/**
 * Subclasses pass their own two lists up here, so summaryList and rankingList hold the same
 * references as the subclass properties. Reaching the metric-specific fields still requires a
 * cast.
 */
sealed class Comparison(
    val summaryList: List<Summary>?,
    val rankingList: List<Symbol>?
) {

    /**
     * Not a data class, so equals compares references. Code matching entries must compare fields
     * such as symbol and date directly.
     */
    sealed class Summary(
        val symbol: String?,
        val sectorId: String?,
        val rank: Int?,
        val totalRanks: Int?,
        val date: String?
    ) {

        /**
         * Only Trade, RevenueYoY and ChangePercent carry a PeriodSum. Eps, Per and YtmCashs do
         * not.
         */
        class Trade(
            symbol: String?,
            sectorId: String?,
            rank: Int?,
            totalRanks: Int?,
            date: String?,
            val periodSum: PeriodSum?,
            val totalDiffVolK: Int?,
            val totalDiffVolumeRatio: Double?
        ) : Summary(symbol, sectorId, rank, totalRanks, date)

        /**
         * Pairs the stock's own value with the sector average, the same pattern Eps, Per, YtmCashs
         * and ChangePercent follow.
         */
        class RevenueYoY(
            symbol: String?,
            sectorId: String?,
            rank: Int?,
            totalRanks: Int?,
            date: String?,
            val periodSum: PeriodSum?,
            val revenueYoY: Double?,
            val avgSectorRevenueYoY: Double?
        ) : Summary(symbol, sectorId, rank, totalRanks, date)

        class Eps(
            symbol: String?,
            sectorId: String?,
            rank: Int?,
            totalRanks: Int?,
            date: String?,
            val eps: Double?,
            val avgSectorEps: Double?
        ) : Summary(symbol, sectorId, rank, totalRanks, date)

        class Per(
            symbol: String?,
            sectorId: String?,
            rank: Int?,
            totalRanks: Int?,
            date: String?,
            val per: Double?,
            val avgSectorPer: Double?
        ) : Summary(symbol, sectorId, rank, totalRanks, date)

        class YtmCashs(
            symbol: String?,
            sectorId: String?,
            rank: Int?,
            totalRanks: Int?,
            date: String?,
            val ytmCash: Double?,
            val avgSectorYtmCash: Double?
        ) : Summary(symbol, sectorId, rank, totalRanks, date)

        class ChangePercent(
            symbol: String?,
            sectorId: String?,
            rank: Int?,
            totalRanks: Int?,
            date: String?,
            val periodSum: PeriodSum?,
            val changePercent: Double?,
            val avgSectorChangePercent: Double?
        ) : Summary(symbol, sectorId, rank, totalRanks, date)
    }

    /**
     * Unlike Summary, sectorId is non-null, so every Symbol must be built with a sector id.
     */
    sealed class Symbol(
        val symbol: String?,
        val symbolName: String?,
        val sectorId: String,
        val date: String?
    ) {

        /**
         * The nested list's element type ties each Symbol kind to its Summary kind, so one Symbol
         * cannot mix metrics.
         */
        class Trade(
            symbol: String?,
            symbolName: String?,
            sectorId: String,
            date: String?,
            val trades: List<Summary.Trade>?
        ) : Symbol(symbol, symbolName, sectorId, date)

        class RevenueYoY(
            symbol: String?,
            symbolName: String?,
            sectorId: String,
            date: String?,
            val revenueYoYs: List<Summary.RevenueYoY>?
        ) : Symbol(symbol, symbolName, sectorId, date)

        class Eps(
            symbol: String?,
            symbolName: String?,
            sectorId: String,
            date: String?,
            val epss: List<Summary.Eps>?
        ) : Symbol(symbol, symbolName, sectorId, date)

        class Per(
            symbol: String?,
            symbolName: String?,
            sectorId: String,
            date: String?,
            val pers: List<Summary.Per>?
        ) : Symbol(symbol, symbolName, sectorId, date)

        /**
         * Named YtmCash while its elements are Summary.YtmCashs, so the two names differ by one
         * letter.
         */
        class YtmCash(
            symbol: String?,
            symbolName: String?,
            sectorId: String,
            date: String?,
            val ytmCashs: List<Summary.YtmCashs>?
        ) : Symbol(symbol, symbolName, sectorId, date)

        class ChangePercent(
            symbol: String?,
            symbolName: String?,
            sectorId: String,
            date: String?,
            val changePercents: List<Summary.ChangePercent>?
        ) : Symbol(symbol, symbolName, sectorId, date)
    }

    /**
     * As a data class, equals, hashCode and copy use only trades and symbols. Since the elements
     * are plain classes, two Trades are equal only when they hold the same entry objects.
     */
    data class Trades(
        val trades: List<Summary.Trade>?,
        val symbols: List<Symbol.Trade>?
    ) : Comparison(trades, symbols)

    data class RevenueYoYs(
        val revenueYoYs: List<Summary.RevenueYoY>?,
        val symbols: List<Symbol.RevenueYoY>?
    ) : Comparison(revenueYoYs, symbols)

    data class Epss(
        val epss: List<Summary.Eps>?,
        val symbols: List<Symbol.Eps>?
    ) : Comparison(epss, symbols)

    data class Pers(
        val pers: List<Summary.Per>?,
        val symbols: List<Symbol.Per>?
    ) : Comparison(pers, symbols)

    /**
     * copy() passes its lists to the base constructor again, so summaryList and rankingList stay
     * in step with ytmCashs and symbols.
     */
    data class YtmCashs(
        val ytmCashs: List<Summary.YtmCashs>?,
        val symbols: List<Symbol.YtmCash>?
    ) : Comparison(ytmCashs, symbols)

    /**
     * Follows the same pattern as the other five subclasses.
     */
    data class ChangePercents(
        val changePercents: List<Summary.ChangePercent>?,
        val symbols: List<Symbol.ChangePercent>?
    ) : Comparison(changePercents, symbols)
}
