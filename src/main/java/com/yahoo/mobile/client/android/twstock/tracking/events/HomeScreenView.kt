/*
 * Describes the home page screen view with a fixed name, parameter map and space id; create just
 * returns a new instance.
 */
package com.yahoo.mobile.client.android.twstock.tracking.events

import com.yahoo.mobile.client.android.twstock.tracking.Yi13nScreenView

class HomeScreenView : Yi13nScreenView() {
    override val name: String
        get() = "home_screen"
    override val paramMap: Map<String, String>
        get() = mapOf(
            "_sn" to name,
            "pt" to "home",
            "p_sec" to "home"
        )
    /**
     * Same space id as HomeMoreTap uses.
     */
    override val spaceId: Long
        get() = 964309732

    companion object {
        fun create(): HomeScreenView {
            return HomeScreenView()
        }
    }
}
