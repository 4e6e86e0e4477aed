/*
 * Screen view with no inputs whose params are three fixed entries: the screen name under _sn, plus
 * pt and p_sec.
 */
package com.yahoo.mobile.client.android.twstock.tracking.events

import com.yahoo.mobile.client.android.twstock.tracking.Yi13nScreenView

class MoreScreenView : Yi13nScreenView() {

    override val spaceId: Long = 964323904L

    override val name: String
        get() = "more_screen"

    /**
     * As a getter, this map is rebuilt on each read.
     */
    override val paramMap: Map<String, String>
        get() = mapOf(
                "_sn" to name,
                "pt" to "utility",
                "p_sec" to "more")

    companion object {
        fun create() = MoreScreenView()
    }
}
