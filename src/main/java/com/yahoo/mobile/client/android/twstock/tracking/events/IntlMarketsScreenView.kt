/*
 * Screen view for intl-markets tagged with a pstcat value from create; its public constructor also
 * accepts any params map.
 */
package com.yahoo.mobile.client.android.twstock.tracking.events

import com.yahoo.mobile.client.android.twstock.tracking.Yi13nScreenView

class IntlMarketsScreenView(val params: Map<String, String>) : Yi13nScreenView() {

    override val spaceId: Long = 964309683L

    override val name: String
        get() = "intl-markets_screen"

    override val breadCrumb: String
        get() = "name: $name, params: $params"

    /**
     * As a getter, this map is rebuilt on each read; _sn repeats name, and params is merged last.
     */
    override val paramMap: Map<String, String>
        get() = mapOf(
                "_sn" to name,
                "pt" to "utility",
                "p_sec" to "intl-markets") + params

    companion object {
        fun create(pStCat: String) = IntlMarketsScreenView(mapOf(
                "pstcat" to pStCat))
    }
}
