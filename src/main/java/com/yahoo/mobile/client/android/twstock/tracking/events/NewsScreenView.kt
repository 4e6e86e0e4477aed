/*
 * Describes the news screen view for analytics. create turns a news category into the pstcat
 * parameter, and paramMap and breadCrumb are rebuilt from name and params on each read rather than
 * stored. Unlike the event classes, the constructor is public, so params can also be passed in
 * directly.
 */
package com.yahoo.mobile.client.android.twstock.tracking.events

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.tracking.Yi13nScreenView

class NewsScreenView(
    val params: Map<String, String>
) : Yi13nScreenView() {

    /**
     * Each constant's string is computed once, when the enum class is first loaded, and every
     * create call reuses it.
     */
    enum class PStCat(val string: String) {
        Breaking(string(R.string.news_title_breaking_news)),
        Portfolio(string(R.string.news_title_portfolio_news)),
        TwMarket(string(R.string.news_title_tw_market)),
        IntlMarket(string(R.string.news_title_intl_markets)),
        ContractReporter(string(R.string.news_title_contract_reporter)),
        Research(string(R.string.news_title_research)),
        PersonalFinance(string(R.string.news_title_personal_finance)),
        Funds(string(R.string.news_title_funds_news)),
        Column(string(R.string.news_title_column)),
        Videos(string(R.string.news_title_videos))
    }

    /**
     * Shows params only, not the fixed _sn, pt and p_sec keys.
     */
    override val breadCrumb: String
        get() = "name: ${this.name}, params: $params"

    override val spaceId: Long
        get() = 964309673L

    override val name: String
        get() = "news_screen"

    override val paramMap: Map<String, String>
        get() = mapOf(
            "_sn" to name,
            "pt" to "minihome",
            "p_sec" to "news",
        ) + params

    companion object {
        fun create(pStCat: PStCat): NewsScreenView {
            return NewsScreenView(mapOf("pstcat" to pStCat.string))
        }
    }
}
