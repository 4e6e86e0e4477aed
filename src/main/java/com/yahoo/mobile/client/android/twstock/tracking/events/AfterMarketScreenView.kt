/*
 * Describes the screen view for the after-market analysis screen, tagged with one of five category
 * labels. create turns a PStCat into the single "pstcat" entry, and paramMap lays that entry over
 * fixed screen, page-type and section keys each time it is read.
 */
package com.yahoo.mobile.client.android.twstock.tracking.events

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.tracking.Yi13nScreenView

class AfterMarketScreenView private constructor(
    val params: Map<String, String>
) : Yi13nScreenView() {

    companion object {
        fun create(pStCat: PStCat): AfterMarketScreenView {
            return AfterMarketScreenView(
                mapOf(
                    "pstcat" to pStCat.string
                )
            )
        }
    }

    override val name: String
        get() = "after-market-analysis_screen"

    /**
     * With map plus, the right side wins on a shared key. params holds only "pstcat", so the three
     * fixed keys are never replaced.
     */
    override val paramMap: Map<String, String>
        get() = mapOf(
            "_sn" to name,
            "pt" to "utility",
            "p_sec" to "after-market-analysis"
        ) + params

    override val spaceId: Long
        get() = 964309682L

    /**
     * Each label is resolved through string() once, when the enum is first used.
     */
    enum class PStCat(val string: String) {
        InstitutionalInvestors(R.string.aftermarket_institutional_trading.string()),
        Foreign(R.string.aftermarket_foreign_investor.string()),
        InvestmentTrust(R.string.aftermarket_investment_trust.string()),
        Dealer(R.string.aftermarket_dealer.string()),
        MarginBalance(R.string.aftermarket_margin_balance.string())
    }
}
