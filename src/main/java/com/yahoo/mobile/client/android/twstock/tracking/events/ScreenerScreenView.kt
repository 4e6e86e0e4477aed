/*
 * Builds screen-view tracking for the screener screens through two factories. create serves the
 * modern flow and sets pd to modern, while createForLegacy sets pd to legacy. Each factory builds
 * a map whose values may be null, and paramMap appends it after the fixed _sn, pt and p_sec keys.
 */
package com.yahoo.mobile.client.android.twstock.tracking.events

import com.yahoo.mobile.client.android.twstock.tracking.Yi13nScreenView

class ScreenerScreenView private constructor(val params: Map<String, String?>) : Yi13nScreenView() {
    override val spaceId: Long get() = 964320978L

    override val name get() = "screener_screen"

    override val paramMap get() = mapOf(
        "_sn" to name,
        "pt" to "utility",
        "p_sec" to "screener"
    ) + params

    override val breadCrumb: String get() = "name: $name, params: $params"

    companion object {
        fun create(
            pSubSec: PSubSec?,
            pStCat: String? = null,
            pgName: String? = null
        ): ScreenerScreenView {
            // The p_subsec key is always present, but its value is null when pSubSec is null. The
            // optional keys below are left out entirely when their argument is null.
            val map = mutableMapOf<String, String?>("p_subsec" to pSubSec?.string)

            map["pd"] = PD.Modern.string

            if (pStCat != null) {
                map["pstcat"] = pStCat
            }

            if (pgName != null) {
                map["pg_name"] = pgName
            }

            return ScreenerScreenView(map)
        }

        fun createForLegacy(listType: String, type: String?): ScreenerScreenView {
            // Legacy views have no p_subsec key. listType goes into pstcat, and type, when given,
            // goes into pg_name.
            val map = mutableMapOf<String, String?>("pstcat" to listType)
            if (type != null) {
                map["pg_name"] = type
            }

            map["pd"] = PD.Legacy.string

            return ScreenerScreenView(map)
        }
    }

    enum class PD(val string: String) {
        Legacy("legacy"),
        Modern("modern")
    }

    enum class PSubSec(val string: String) {
        ScreenerList("screener-list"),
        ScreenerListEdit("screener-list-edit"),
        ScreenerResult("screener-result"),
        Criteria("criteria"),
        CriteriaEdit("criteria-edit"),
        CriteriaDetailEdit("criteria-detail-edit"),
        ScreenerResultChange("screener-result-change")
    }
}
