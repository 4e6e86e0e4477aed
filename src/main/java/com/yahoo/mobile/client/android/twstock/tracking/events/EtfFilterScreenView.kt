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

    override val spaceId: Long get() = 964321680
    override val name: String get() = "etf_filter_screen"
    override val breadCrumb: String get() = "name: ${name}"

    override val paramMap: Map<String, String> get() = mapOf("_sn" to name,
        "pt" to "utility",
        "p_sec" to "etf",
        "p_subsec" to "etf_filter")
}
