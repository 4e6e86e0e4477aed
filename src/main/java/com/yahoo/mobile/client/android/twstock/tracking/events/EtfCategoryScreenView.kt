/*
 * Describes the screen view for the ETF category page: the name, every parameter and the space id
 * are fixed, so each instance reports identical values.
 */
package com.yahoo.mobile.client.android.twstock.tracking.events

import com.yahoo.mobile.client.android.twstock.tracking.Yi13nScreenView

class EtfCategoryScreenView : Yi13nScreenView() {
    override val name: String
        get() = "etf-category_screen"
    override val paramMap: Map<String, String>
        get() = mapOf(
            "_sn" to name,
            "pt" to "utility",
            "p_sec" to "etf",
            "p_subsec" to "etf_category",
            "pstcat" to "tw-etf-category"
        )
    override val spaceId: Long
        get() = 964321679
    /**
     * Built once at construction from name, whose getter returns a constant, giving name:
     * etf-category_screen.
     */
    override val breadCrumb: String = "name: $name"

    companion object {
        fun create(): EtfCategoryScreenView {
            return EtfCategoryScreenView()
        }
    }
}
