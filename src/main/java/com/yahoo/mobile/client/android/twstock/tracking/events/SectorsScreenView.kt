/*
 * Builds the screen-view record for the sectors screen, tagged with the tab shown. create maps a
 * tab provider to a PSubSec value and passes its string as "p_subsec", and paramMap puts that over
 * the fixed page keys. Providers other than the six listed get no record.
 */
package com.yahoo.mobile.client.android.twstock.tracking.events

import com.yahoo.mobile.client.android.twstock.sectors.Label
import com.yahoo.mobile.client.android.twstock.sectors.RootSector
import com.yahoo.mobile.client.android.twstock.sectors.SectorTabProvider
import com.yahoo.mobile.client.android.twstock.tracking.Yi13nScreenView

class SectorsScreenView private constructor(
        val params: Map<String, String>
) : Yi13nScreenView() {
    override val spaceId: Long
        get() = 964309678L
    override val name: String
        get() = "sectors_screen"

    /**
     * Shows only the extra params, not the fixed keys that paramMap adds.
     */
    override val breadCrumb: String
        get() = "name: $name, params: $params"

    override val paramMap: Map<String, String>
        get() = mapOf("_sn" to name, "pt" to "utility", "p_sec" to "sectors") + params

    companion object {
        /**
         * The null return exits create itself, so callers must handle tabs that are not tracked;
         * for example, RootSector.Two gives "p_subsec" = "tpex".
         */
        fun create(tabProvider: SectorTabProvider): SectorsScreenView? =
                when (tabProvider) {
                    RootSector.Tai -> PSubSec.Twse
                    RootSector.Two -> PSubSec.Tpex
                    RootSector.Emerging -> PSubSec.Emerging
                    Label.Concept -> PSubSec.Concept
                    Label.Electronic -> PSubSec.Industry
                    Label.Group -> PSubSec.Group

                    else -> return null
                }.let {
                    SectorsScreenView(mapOf("p_subsec" to it.string))
                }
    }

    enum class PSubSec(val string: String) {
        Twse("twse"),
        Tpex("tpex"),
        Emerging("emerging"),

        Industry("industry"),
        Concept("concept"),
        Group("group")
    }
}
