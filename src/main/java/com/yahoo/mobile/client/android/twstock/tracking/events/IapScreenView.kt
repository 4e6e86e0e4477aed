/*
 * Describes the screen view for the VIP introduction page, with all values fixed at construction.
 */
package com.yahoo.mobile.client.android.twstock.tracking.events

import com.yahoo.mobile.client.android.twstock.tracking.Yi13nScreenView

/**
 * The private constructor leaves create as the only way to obtain an instance from outside the
 * class.
 */
class IapScreenView private constructor() : Yi13nScreenView() {
    override val spaceId: Long = 991470746
    override val name: String = "vip-intro_screen"
    override val paramMap: Map<String, String> = mapOf(
        "_sn" to name,
        "pt" to "utility",
        "p_sec" to "vip-iap"
    )

    companion object {
        fun create(): IapScreenView {
            return IapScreenView()
        }
    }
}
