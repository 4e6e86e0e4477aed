/*
 * Enum of top-level market sectors, each pairing a category keyword with a resource-resolved
 * display name that also serves as its tab name.
 */
package com.yahoo.mobile.client.android.twstock.sectors

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

enum class RootSector(
    val categoryKeyword: String,
    val displayName: String
) : SectorTabProvider {
    Tai("Yahoo_CateIndex_TWSE", string(R.string.sectors_tai)),
    Two("Yahoo_CateIndex_OTC", string(R.string.sectors_two)),
    Emerging("7A_S0", string(R.string.sectors_emerging)),
    ;

    override val tabName: String
        get() = displayName

    /**
     * Starts at 0 for every entry; the private setter means code outside this enum can only read
     * it.
     */
    var serviceId: Byte = 0
        private set
}
