/*
 * Describes the quote screen view. Each factory fills a map of page keys, and the instance puts
 * fixed keys for the quote page beneath them to form paramMap. The nested enums hold the exact
 * strings written for each key, and breadCrumb echoes only the factory map.
 */
package com.yahoo.mobile.client.android.twstock.tracking.events

import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.tracking.Yi13nScreenView

class QuoteScreenView(val params: Map<String, String?>) : Yi13nScreenView() {
    companion object {
        /**
         * Nullable arguments still add their key, with a null value, since mapOf keeps entries
         * whose value is null.
         */
        fun create(
            pSubSec: PSubSec?,
            pD: PD,
            symbolId: String?,
            pStCat: PStCat?,
            pgName: PgName?
        ) = QuoteScreenView(
            params = mapOf(
                "p_subsec" to pSubSec?.string,
                "pd" to pD.string,
                "ticker" to symbolId,
                "pstcat" to pStCat?.string,
                "pg_name" to pgName?.string
            )
        )

        /**
         * An empty list gives an empty-string ticker; pl1 lists every trackingId joined by comma
         * and space, with a null id left as an empty slot, so ids A, null, B give "A, , B".
         */
        fun createForPk(
            symbolList: List<YSSymbol>
        ) = QuoteScreenView(
            params = mapOf(
                "p_subsec" to PSubSec.Pk.string,
                "pd" to PD.Modern.string,
                // The first symbol stands as the main ticker
                "ticker" to (symbolList.firstOrNull()?.trackingId ?: ""),
                "pstcat" to PStCat.Equities.string,
                "pg_name" to PgName.Pk.string,
                "pl1" to symbolList.joinToString(", ") { it.trackingId ?: "" },
            )
        )

        /**
         * With no factory keys, paramMap holds only the four fixed entries.
         */
        fun createForMain() = QuoteScreenView(params = emptyMap())

        /**
         * Leaves out ticker and pstcat, so those keys are absent rather than null.
         */
        fun createForRelatedEtf() = QuoteScreenView(
            params = mapOf(
                "p_subsec" to PSubSec.RelatedEtf.string,
                "pd" to PD.Modern.string,
                "pg_name" to PgName.RelatedEtf.string,
            )
        )
    }

    override val name: String = "quote_screen"

    /**
     * name must be declared above this initializer, or _sn would read it before it is set; factory
     * keys come after the defaults and replace any key with the same name.
     */
    override val paramMap: Map<String, String?> = run {
        mapOf(
            "_sn" to name,
            "p_sec" to "quote",
            "pt" to "utility",
            "pct" to "qsp"
        ) + params
    }

    /**
     * Uses the factory map only, so the fixed keys do not appear in the breadcrumb.
     */
    override val breadCrumb: String = "name: ${name}, params: $params"

    override val spaceId: Long = 964309687

    /**
     * Each constant's string is the value written under p_subsec. These strings are kept apart
     * from PgName, where the same constant name can carry a different string, as QuoteAlert does.
     */
    enum class PSubSec(val string: String) {
        Summary("summary"),
        Chart("chart"),
        Chips("chips"),
        Dividend("dividend"),
        Financials("financials"),
        Profile("profile"),
        Performance("performance"),
        Holdings("holdings"),
        SectorComparison("sector-comparison"),
        History("history"),
        Calendar("calendar"),
        Pk("pk"),
        HealthCheck("health-check"),
        PriceValuations("price-valuations"),
        StreamGraph("streamgraph"),
        QuoteAlert("quote_alert"),
        SupplyChain("supplychain"),
        BullBearIndicator("bull-bear-indicator"),
        Community("community"),
        RelatedEtf("related-etf")
    }

    enum class PD(val string: String) {
        Legacy("legacy"),
        Modern("modern")
    }

    enum class PStCat(val string: String) {
        Equities("equities"),
        Indices("indices"),
        ETFs("etfs"),
        Warrants("warrants"),
        Futures("futures"),
        Options("options"),
        Currencies("currencies"),
        CryptoCurrencies("cryptocurrencies")
    }

    enum class PgName(val string: String) {
        Summary("summary"),
        Chart("chart"),
        Chips("chips"),
        InstitutionalTrading("institutional-trading"),
        Margin("margin"),
        Dividend("dividend"),
        Profile("profile"),
        Performance("performance"),
        Holdings("holdings"),
        Financials("financials"),
        Revenue("revenue"),
        Eps("eps"),
        IncomeStatement("income-statement"),
        BalanceSheet("balance-sheet"),
        CashFlowStatement("cash-flow-statement"),
        IndustryChain("industry-chain"),
        Calendar("calendar"),
        BrokerTrading("broker-trading"),
        SectorComparison("sector-comparison"),
        SectorRank("sector-rank"),
        TimeSales("time-sales"),
        Pk("pk"),
        HealthCheck("health-check"),
        PriceValuations("price-valuations"),
        StreamGraph("streamgraph"),
        QuoteAlert("quote-alert"),
        SupplyChain("supplychain"),
        BullBearIndicator("bull-bear-indicator"),
        RedGreenVote("red-green-vote"),
        VoteHistory("vote-history"),
        RelatedEtf("related-etf")
    }
}
