/*
 * Describes the portfolio-lot screen view for tracking. create builds a one-entry map holding the
 * chosen sub-section. paramMap then places that map after the fixed screen name, page type and
 * section entries, so a caller key with the same name replaces the fixed value.
 */
package com.yahoo.mobile.client.android.twstock.tracking.events

import com.yahoo.mobile.client.android.twstock.tracking.Yi13nScreenView

class PortfolioLotScreenView(val params: Map<String, String>) :
    Yi13nScreenView() {

    override val name = "portfolio-lot_screen"
    override val spaceId = 964309672L

    override val paramMap
        get() = mapOf(
            "_sn" to name,
            "pt" to "utility",
            "p_sec" to "portfolio_lot",
        ) + params

    override val breadCrumb get() = "name: $name, params: $params"

    companion object {
        /**
         * @param pSubSec "listing" or "editing".
         */
        fun create(pSubSec: PSubSec): PortfolioLotScreenView {
            return PortfolioLotScreenView(
                mapOf(
                    "p_subsec" to pSubSec.string,
                )
            )
        }
    }

    enum class PSubSec(val string: @Param String) {
        Listing("listing"),
        Editing("editing"),
    }
}
