/*
 * Defines the fixed screen view for the ETF filter page. Every instance reports the same space id,
 * name and four constant parameters, since nothing is passed in.
 */
package com.yahoo.mobile.client.android.twstock.tracking.events

import com.yahoo.mobile.client.android.twstock.tracking.Yi13nScreenView

class EtfFilterScreenView private constructor() : Yi13nScreenView() {
    companion object {
        fun create(): EtfFilterScreenView = EtfFilterScreenView()
    }

    override fun getSpaceId(): Long = 964321680
    override fun getName(): String = "etf_filter_screen"
    override fun getBreadCrumb(): String = "name: ${getName()}"

    override fun getParamMap(): Map<String, String> = mapOf("_sn" to getName(),
        "pt" to "utility",
        "p_sec" to "etf",
        "p_subsec" to "etf_filter")
}
