/*
 * Describes the screen view for an ETF ticker list: fixed section keys are merged with a pstcat
 * value taken from the chosen EtfListPStCat, and the breadcrumb shows the name and that extra map.
 */
package com.yahoo.mobile.client.android.twstock.tracking.events

import com.yahoo.mobile.client.android.twstock.tracking.Yi13nScreenView

class EtfListScreenView private constructor(val params: Map<String, String>) : Yi13nScreenView() {
    override val name: String
        get() = "etf-ticker-list_screen"
    override val paramMap: Map<String, String>
        get() = mapOf(
            "_sn" to name,
            "pt" to "utility",
            "p_sec" to "etf",
            "p_subsec" to "etf-ticker-list"
        ) + params

    override val spaceId: Long
        get() = 964321680
    /**
     * Initialized after the constructor sets params, so the breadcrumb text includes the pstcat
     * entry.
     */
    override val breadCrumb = "name: $name, params: $params"

    companion object {
        fun create(etfListPStCat: EtfListPStCat) = EtfListScreenView(
            mapOf("pstcat" to etfListPStCat.trackingValue)
        )
    }
}
