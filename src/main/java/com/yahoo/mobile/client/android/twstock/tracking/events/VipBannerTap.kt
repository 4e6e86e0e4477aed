/*
 * Builds a tap event for a VIP banner. create combines the page's p_sec, the button title and the
 * banner style into parameters and takes the spaceId from the chosen Page, and paramMap adds a
 * fixed "sec" of vip-banner.
 */
package com.yahoo.mobile.client.android.twstock.tracking.events

import com.quatador.mobile.analytics.Config
import com.yahoo.mobile.client.android.twstock.tracking.Yi13nEvent

class VipBannerTap private constructor(
    val params: Map<String, String>,
    override val spaceId: Long,
) : Yi13nEvent() {

    /**
     * Each page carries its own spaceId: Home and Qsp use the same values as the Home and Quote
     * sections in StreamSlotClick.
     */
    enum class Page(
        val pSec: String,
        val spaceId: Long,
    ) {
        Home("home", 964309732),
        Qsp("qsp", 964309687),
        Portfolio("portfolio", 964309672)
    }

    enum class BannerType(
        val pd: String
    ) {
        Simple("simple"),
        Rich("rich")
    }

    companion object {
        fun create(
            page: Page,
            buttonTitle: String,
            bannerType: BannerType
        ): VipBannerTap {
            val params = mapOf(
                "p_sec" to page.pSec,
                "slk" to buttonTitle,
                "pd" to bannerType.pd,
            )
            return VipBannerTap(
                params = params,
                spaceId = page.spaceId
            )
        }
    }

    override val name: String = "vip-banner_tap"

    override val paramMap: Map<String, String> = mapOf("sec" to "vip-banner") + params

    override val eventTrigger: Config.EventTrigger = Config.EventTrigger.TAP

    override val eventType: Config.EventType = Config.EventType.STANDARD
}
