/*
 * Describes the VIP purchase completion screen view with a fixed spaceId and fixed parameters,
 * built through a factory that takes no arguments.
 */
package com.yahoo.mobile.client.android.twstock.tracking.events

import com.yahoo.mobile.client.android.twstock.tracking.Yi13nScreenView

class VipCompleteScreenView private constructor() : Yi13nScreenView() {

    companion object {
        fun create(): VipCompleteScreenView = VipCompleteScreenView()
    }

    override val spaceId: Long = 991470906

    override val name: String = "vip-complete"

    /**
     * name is initialized above this map, so "_sn" reads "vip-complete"; placing this property
     * above name would make it read null.
     */
    override val paramMap: Map<String, String> = mapOf(
        "_sn" to name,
        "pt" to "utility",
        "p_sec" to "vip-iap"
    )
}
