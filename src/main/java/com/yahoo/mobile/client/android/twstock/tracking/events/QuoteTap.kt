/*
 * Builds a standard tap event for a ticker tapped somewhere in the app, where the screen location
 * comes from a Section. create copies the Section's labels into the parameter map, adding optional
 * keys only when they are present, and passes the Section's spaceId on to the event. The
 * predefined Sections in Section's companion name the known locations, and communityTrend builds
 * one per trend.
 */
package com.yahoo.mobile.client.android.twstock.tracking.events

import com.quatador.mobile.analytics.Config
import com.yahoo.mobile.client.android.twstock.manager.TickerListManager
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.tracking.Yi13nEvent

/**
 * spaceId defaults to null; create always passes the Section's value, which is null for Undefined
 * and for any Section built without one.
 */
class QuoteTap private constructor(
    val params: Map<String, String?>,
    override val spaceId: Long? = null,
) : Yi13nEvent() {
    override val eventType: Config.EventType = Config.EventType.STANDARD
    override val eventTrigger: Config.EventTrigger = Config.EventTrigger.TAP
    override val name: String = "quote_tap"
    override val paramMap: Map<String, String?> = params

    companion object {
        fun create(
            section: Section,
            symbol: YSSymbol,
            pageTitle: String? = null,
        ): QuoteTap {
            // The map is mutable so the optional keys below can be added after the two that are
            // always present; ticker may be null when there is neither a yahooId nor a cached
            // entity id.
            val params = mutableMapOf(
                "p_sec" to section.pSec,
                "ticker" to (symbol.yahooId ?: TickerListManager.cachedEntityMap[symbol]?.id),
            )
            // Optional keys are written only when non-null, so a Section without sec, such as
            // Portfolio, produces no "sec" entry at all rather than one holding null.
            if (section.sec != null) {
                params["sec"] = section.sec
            }
            if (section.pSubSec != null) {
                params["p_subsec"] = section.pSubSec
            }
            // The page title goes under "subsec", separate from the Section's "p_subsec"; for
            // example, ScreenerResult with pageTitle "X" yields p_sec screener, p_subsec
            // screener-list, sec ticker-list and subsec X.
            if (pageTitle != null) {
                params["subsec"] = pageTitle
            }
            return QuoteTap(
                params = params,
                spaceId = section.spaceId,
            )
        }
    }

    /**
     * Describes where a quote tap happened: pSec is always written, pSubSec and sec only when set,
     * and spaceId is handed to the event unchanged. Being a data class, two Sections with equal
     * fields compare equal.
     */
    data class Section(
        val pSec: String,
        val pSubSec: String? = null,
        val sec: String? = null,
        val spaceId: Long? = null,
    ) {
        companion object {
            val SearchHistory = Section(
                pSec = "search",
                sec = "search_history",
                spaceId = 964309676L,
            )
            val SearchResult = Section(
                pSec = "search",
                sec = "search_results",
                spaceId = 964309676L,
            )
            val QuoteCoViewTickers = Section(
                pSec = "quote",
                sec = "coview_tickers",
                spaceId = 964309687L,
            )
            val HomeIndex = Section(
                pSec = "home",
                sec = "home_index",
                spaceId = 964309732L,
            )
            val HomeRanking = Section(
                pSec = "home",
                sec = "home_ranking",
                spaceId = 964309732L,
            )
            val HomeIntl = Section(
                pSec = "home",
                sec = "home_intlmarket",
                spaceId = 964309732L,
            )
            val Portfolio = Section(
                pSec = "portfolio",
                spaceId = 964309672L,
            )
            val RelatedTickers = Section(
                pSec = "news",
                sec = "related-tickers",
                spaceId = 964309694L,
            )
            val ScreenerResult = Section(
                pSec = "screener",
                pSubSec = "screener-list",
                sec = "ticker-list",
                spaceId = 964320978L
            )
            val ScreenerResultChange = Section(
                pSec = "screener",
                pSubSec = "screener-result-change",
                sec = "change-quote",
                spaceId = 964320978L
            )
            val Sectors = Section(
                pSec = "sectors",
                sec = "ticker-list",
                spaceId = 964309678L
            )
            val Etf = Section(
                pSec = "etf",
                sec = "ticker-list",
                spaceId = 964321680L
            )
            val PortfolioLot = Section(
                pSec = "portfolio_lot",
                spaceId = 964309672L
            )
            val HomeScreener = Section(
                pSec = "home",
                sec = "home_screener",
                spaceId = 964309732L,
            )
            val SupplyChain = Section(
                pSec = "quote",
                pSubSec = "supplychain",
                sec = "ticker-list",
                spaceId = 964309687L
            )
            val OptionsFutures = Section(
                pSec = "options-futures",
                sec = "ticker-list",
                spaceId = 991471013L,
            )
            /**
             * The community trends ticker list; the trend's name goes under p_subsec.
             */
            fun communityTrend(pSubSec: String) = Section(
                pSec = "community-trends",
                pSubSec = pSubSec,
                sec = "ticker-list",
                spaceId = 964309732L,
            )
            /**
             * Undefined writes empty strings for p_sec and sec instead of leaving the keys out,
             * because an empty sec is non-null; it also carries no spaceId.
             */
            val Undefined = Section(
                pSec = "",
                sec = "",
            )
        }
    }
}
