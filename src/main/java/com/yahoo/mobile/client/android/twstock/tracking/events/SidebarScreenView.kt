/*
 * Fixed screen-view record for the sidebar.
 */
package com.yahoo.mobile.client.android.twstock.tracking.events

import com.yahoo.mobile.client.android.twstock.tracking.Yi13nScreenView

class SidebarScreenView : Yi13nScreenView() {
    override val spaceId: Long = 964309675L
    override val name: String = "sidebar_screen"

    /**
     * Built once at construction from name; this works because name is declared above, and if
     * moved below it, name would still be null here.
     */
    override val paramMap: Map<String, String> = mapOf("_sn" to name, "pt" to "utility", "p_sec" to "sidebar")

    companion object {
        fun create(): SidebarScreenView =
                SidebarScreenView()
    }
}
