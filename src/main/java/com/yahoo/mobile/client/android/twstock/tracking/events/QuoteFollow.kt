/*
 * Builds the analytics event for a tap on a symbol's follow star. create resolves the symbol's
 * ticker id and fills in the page and section names from a Section entry. It adds pl1 or pl2 for
 * the add or remove case. The Section also supplies the space id the event is reported under,
 * while type, trigger and name are fixed on every instance.
 */
package com.yahoo.mobile.client.android.twstock.tracking.events

import com.quatador.mobile.analytics.Config
import com.yahoo.mobile.client.android.twstock.manager.TickerListManager
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.tracking.Yi13nEvent

/**
 * A tap on a symbol's follow star; pl1 carries the symbol when it is added to a portfolio and pl2
 * when it is removed.
 */
class QuoteFollow private constructor(
    val params: Map<String, String?> = emptyMap(),
    override val spaceId: Long? = null
) : Yi13nEvent() {
    companion object {
        /**
         * Both flags default to false, which sends neither pl1 nor pl2. Passing both as true sends
         * both keys with the same id.
         */
        fun create(
            section: Section,
            symbol: YSSymbol,
            added: Boolean = false,
            removed: Boolean = false
        ): QuoteFollow {
            // Uses the symbol's own yahooId first, then the cached entity map keyed by the symbol.
            // If both are missing, ticker and any pl value are null.
            val yahooId = symbol.yahooId ?: TickerListManager.getCachedEntityMap()[symbol]?.id
            val params = mutableMapOf<String, String?>(
                "p_sec" to section.pSec,
                "sec" to section.sec,
                "ticker" to yahooId
            ).apply {
                // p_subsec is left out entirely when the section has none, rather than sent as
                // null.
                section.pSubsec?.let { put("p_subsec", it) }
                if (added) put("pl1", yahooId)
                if (removed) put("pl2", yahooId)
            }
            return QuoteFollow(params = params, spaceId = section.spaceId)
        }
    }

    override val eventType: Config.EventType = Config.EventType.STANDARD
    override val eventTrigger: Config.EventTrigger = Config.EventTrigger.TAP
    override val name: String = "quote_follow"

    override val paramMap: Map<String, String?> = params

    /**
     * Where the star was tapped. An enum, so that screens can pass it in their arguments.
     */
    enum class Section(val pSec: String, val pSubsec: String?, val sec: String, val spaceId: Long?) {
        /**
         * Space ids are set per entry, so sections with different p_sec values can share one, as
         * Ranking, IntlMarket and the community-trends entries do.
         */
        Quote("quote", null, "quote_header", 964309687L),
        QuoteCoViewTickers("quote", null, "coview_tickers", 964309687L),
        SupplyChain("quote", "supplychain", "ticker-list", 964309687L),
        SectorCompare("quote", "sector-compare", "ticker-list", 964309687L),
        SearchHistory("search", null, "search_history", 964309676L),
        SearchResult("search", null, "search_results", 964309676L),
        Sectors("sectors", null, "ticker-list", 964309678L),
        Etf("etf", null, "ticker-list", 964321680L),
        Ranking("ranking", null, "ticker-list", 964309732L),
        IntlMarket("intlmarket", null, "ticker-list", 964309732L),
        Screener("screener", "screener-list", "ticker-list", 964320978L),
        ScreenerResultChange("screener", "screener-result-change", "change-quote", 964320978L),
        CommunityTrendPv("community-trends", "pv", "ticker-list", 964309732L),
        CommunityTrendPvWow("community-trends", "pv-wow", "ticker-list", 964309732L),
        CommunityTrendHotFollow("community-trends", "hot-follow", "ticker-list", 964309732L),
        CommunityTrendHotSearch("community-trends", "hot-search", "ticker-list", 964309732L),
        /**
         * Sends empty p_sec and sec strings and no space id.
         */
        Undefined("", null, "", null),
    }
}
