/*
 * Builds the screen-view event for a sector's symbol list. create returns null unless the sector
 * kind, its label or root and the display mode all map to known tracking values. The params add
 * p_subsec, pstcat and pg_name after the fixed _sn, pt and p_sec keys.
 */
package com.yahoo.mobile.client.android.twstock.tracking.events

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.sectors.BaseSector
import com.yahoo.mobile.client.android.twstock.sectors.Category
import com.yahoo.mobile.client.android.twstock.sectors.Label
import com.yahoo.mobile.client.android.twstock.sectors.RootSector
import com.yahoo.mobile.client.android.twstock.sectors.Sector
import com.yahoo.mobile.client.android.twstock.sectors.SectorSymbolsFragment
import com.yahoo.mobile.client.android.twstock.tracking.Yi13nScreenView

class SectorSymbolsScreenView private constructor(
    val params: Map<String, String?>
) : Yi13nScreenView() {
    override val spaceId: Long get() = 964309695L

    override val name: String get() = "sectors-symbols_screen"

    override val paramMap get() = mapOf(
        "_sn" to name,
        "pt" to "utility",
        "p_sec" to "sectors"
    ) + params

    override val breadCrumb: String get() = "name: $name, params: $params"

    enum class PSubSec(val string: String) {
        Twse("twse-symbols"),
        Tpex("tpex-symbols"),
        Emerging("emerging-symbols"),
        Industry("industry-symbols"),
        Concept("concept-symbols"),
        Group("group-symbols");
    }

    /**
     * Each PgName value is a string resource, resolved once when the enum is loaded. create
     * compares these strings with the mode's title text.
     */
    enum class PgName(val string: String) {
        Quote(R.string.sector_symbols_mode_quote.string()),
        Fundamental(R.string.sector_symbols_mode_fundamental.string()),
        Trade(R.string.sector_symbols_mode_trade.string()),
        BrokerTradeSummary(R.string.sector_symbols_mode_broker_trade_summary.string()),
        HolderStats(R.string.sector_symbols_mode_holder_stats.string());
    }

    companion object {
        fun create(baseSector: BaseSector, mode: SectorSymbolsFragment.Mode): SectorSymbolsScreenView? {
            // Only Sector and Category are handled, and any other BaseSector returns null. The
            // trailing elvis also returns null when the mapping itself yields null.
            val pSubSec = when (baseSector) {
                is Sector -> baseSector.toPSubSec()
                is Category -> baseSector.toPSubSec()
                else -> return null
            } ?: return null

            // The mode's title must equal one PgName string exactly. A title that matches none of
            // them produces no event.
            val pgName = PgName.values().firstOrNull { it.string == mode.title } ?: return null

            return SectorSymbolsScreenView(
                mapOf(
                    "p_subsec" to pSubSec.string,
                    "pstcat" to baseSector.sectorName,
                    "pg_name" to pgName.string
                )
            )
        }

        private fun Sector.toPSubSec(): PSubSec? {
            // The when has no else branch, so it must cover every RootSector value. Each value
            // maps to a listing sub-section, so in practice this never gives null.
            return when (rootSector) {
                RootSector.Tai -> PSubSec.Twse
                RootSector.Two -> PSubSec.Tpex
                RootSector.Emerging -> PSubSec.Emerging
            }
        }

        private fun Category.toPSubSec(): PSubSec? {
            // An unmatched label text gives null. So does any label other than Electronic, Concept
            // or Group.
            val label = Label.values().firstOrNull { it.label == this.label }
            return when (label) {
                Label.Electronic -> PSubSec.Industry
                Label.Concept -> PSubSec.Concept
                Label.Group -> PSubSec.Group
                else -> null
            }
        }
    }
}
