/*
 * Enum of sector tabs whose labels come from string resources and are exposed to SectorTabProvider
 * as tabName.
 */
package com.yahoo.mobile.client.android.twstock.sectors

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

enum class Label(val label: String) : SectorTabProvider {
    /**
     * Each label is resolved once, when the enum class is first initialized.
     */
    Electronic(string(R.string.sectors_electronic)),
    Concept(string(R.string.sectors_concept)),
    Group(string(R.string.sectors_group));

    override val tabName: String
        get() = label
}
