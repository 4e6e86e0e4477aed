/*
 * Builds the screen-view record for the ranking screen by combining fixed page labels with a
 * market sub-section and a ranking category, each chosen through its own enum.
 */
package com.yahoo.mobile.client.android.twstock.tracking.events

import com.yahoo.mobile.client.android.twstock.tracking.Yi13nScreenView

class RankingScreenView(
    val params: Map<String, String>
) : Yi13nScreenView() {
    override val name: String
        get() = "ranking_screen"

    /**
     * The fixed entries come first and params is added with +, so any key in params replaces the
     * fixed value of the same key; create only adds p_subsec and pstcat, which do not clash.
     */
    override val paramMap: Map<String, String>
        get() = mapOf(
            "_sn" to name,
            "pt" to "utility",
            "p_sec" to "ranking"
        ) + params

    override val breadCrumb: String
        get() = "name: $name, params: $params"

    override val spaceId: Long
        get() = 964309679L

    companion object {
        fun create(
            pSubSec: PSubSec,
            pStCat: PStCat,
        ) = RankingScreenView(
            mapOf(
                "p_subsec" to pSubSec.string,
                "pstcat" to pStCat.string
            )
        )
    }

    enum class PSubSec(val string: String) {
        Tse("tse"),
        Otc("otc")
    }

    enum class PStCat(val string: String) {
        Volume("volume"),
        Price("price"),
        ChangeUp("change-up"),
        ChangeDown("change-down"),
        FiveDayHigh("5-day-high")
    }
}
