/*
 * Builds the sidebar tap event: create takes a Function entry and copies its two strings into
 * "p_subsec" and "slk", which paramMap joins with the fixed page keys once, at construction.
 */
package com.yahoo.mobile.client.android.twstock.tracking.events

import com.quatador.mobile.analytics.Config
import com.yahoo.mobile.client.android.twstock.tracking.Yi13nEvent

class SidebarTap private constructor(
        val params: Map<String, String>
) : Yi13nEvent() {
    override val spaceId = 964309675L
    override val name: String = "sidebar_tap"
    override val eventType = Config.EventType.STANDARD
    override val eventTrigger = Config.EventTrigger.TAP

    override val paramMap: Map<String, String> = mapOf(
            "pt" to "utility",
            "p_sec" to "sidebar"
    ) + params

    /**
     * Each entry pairs a sub-section code with the link text sent as slk; for example, Faq sends
     * p_subsec "faq".
     */
    enum class Function(val pSubSec: String, val slk: String) {
        NonVip("nonvip", "升級VIP"),
        Vip("vip", "管理VIP"),
        Setting("setting", "通知設定"),
        ReportBug("reportbug", "問題回報"),
        Faq("faq", "疑難排解"),
        Rating("rating", "給這App評分"),
        NewFeature("newfeature", "新功能導覽")
    }

    companion object {
        fun create(function: Function): SidebarTap = SidebarTap(mapOf(
                "p_subsec" to function.pSubSec,
                "slk" to function.slk
        ))
    }
}
