/*
 * Describes the portfolio screen view for tracking, keyed by which part of the portfolio is shown.
 * create packs the sub-section and the pd value into a map; pd defaults to Pfv2, its only option.
 * paramMap appends that map to the fixed entries on every read.
 */
package com.yahoo.mobile.client.android.twstock.tracking.events

import com.yahoo.mobile.client.android.twstock.tracking.Yi13nScreenView

class PortfolioScreenView(val params: Map<String, String>) :
    Yi13nScreenView() {

    override val name = "portfolio_screen"
    override val spaceId = 964309672L

    /**
     * Recomputed on each read. On a key collision, entries from params replace the fixed ones.
     */
    override val paramMap
        get() = mapOf(
            "_sn" to name,
            "pt" to "utility",
            "p_sec" to "portfolio",
        ) + params

    override val breadCrumb get() = "name: $name, params: $params"

    companion object {
        fun create(
            pSubSec: PSubSec,
            pD: PD = PD.Pfv2,
        ): PortfolioScreenView {
            return PortfolioScreenView(
                mapOf(
                    "p_subsec" to pSubSec.string,
                    "pd" to pD.string,
                )
            )
        }
    }

    enum class PSubSec(val string: @Param String) {
        Summary("summary"),
        Holdings("holdings"),
        Editing("editing"),
        HoldingsPortrait("holdings-portrait"),
        HoldingsLandscape("holdings-landscape"),
        CustomField("custom-field"),
    }

    enum class PD(val string: @Param String) {
        Pfv2("pfv2"),
    }
}
