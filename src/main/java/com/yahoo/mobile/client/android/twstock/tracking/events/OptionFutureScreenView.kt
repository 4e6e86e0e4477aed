/*
 * Describes the options-futures screen view for analytics. The title is sent as p_subsec and an
 * optional subtitle as pstcat, on top of fixed screen keys.
 */
package com.yahoo.mobile.client.android.twstock.tracking.events

import com.yahoo.mobile.client.android.twstock.tracking.Yi13nScreenView

class OptionFutureScreenView(val params: Map<String, String>) : Yi13nScreenView() {
    companion object {
        @Suppress("UNCHECKED_CAST")
        fun create(title: String, subTitle: String? = null) =
            OptionFutureScreenView(
                mapOf(
                    "p_subsec" to title,
                    "pstcat" to subTitle
                ) as Map<String, String>)
    }

    override val spaceId: Long
        get() = 991471013L

    override val name: String
        get() = "options-futures_screen"

    /**
     * Rebuilt on each read, and params is added last so its entries override the fixed keys on a
     * clash.
     */
    override val paramMap: Map<String, String>
        get() = mapOf(
            "_sn" to name,
            "pt" to "utility",
            "p_sec" to "options-futures"
        ) + params
}
