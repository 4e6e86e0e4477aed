/*
 * Defines string constants for nine partners. Each partner has a partner id, a campaign id and a
 * partner name, and the constants are grouped by kind with the same suffix for each partner.
 */
package com.quatador.mobile.analytics.partner

object PartnerConstants {
    /**
     * Partner ids are short lowercase codes.
     */
    const val PARTNER_ID_MEDIATEK: String = "mediatek"

    const val PARTNER_ID_CYANOGEN: String = "cya"

    const val PARTNER_ID_ATT: String = "att"

    const val PARTNER_ID_ZTE: String = "zte"

    const val PARTNER_ID_VERIZON: String = "verizon"

    const val PARTNER_ID_HPMOBILE: String = "hpmobile"

    const val PARTNER_ID_BLU: String = "blu"

    const val PARTNER_ID_ORANGE: String = "orange"

    const val PARTNER_ID_TURKCELL: String = "turkcell"

    /**
     * Campaign ids need not match partner ids: ZTE uses "zspace" and Verizon uses
     * "10-tablet-preload".
     */
    const val CAMPAIGN_ID_MEDIATEK: String = "mediatek"

    const val CAMPAIGN_ID_CYANOGEN: String = "cya"

    const val CAMPAIGN_ID_ATT: String = "att"

    const val CAMPAIGN_ID_ZTE: String = "zspace"

    const val CAMPAIGN_ID_VERIZON: String = "10-tablet-preload"

    const val CAMPAIGN_ID_HPMOBILE: String = "mekong"

    const val CAMPAIGN_ID_BLU: String = "blu"

    const val CAMPAIGN_ID_ORANGE: String = "scale"

    const val CAMPAIGN_ID_TURKCELL: String = "turkcell_weather"

    /**
     * Some names repeat the partner id ("att", "blu"), while others are capitalized ("ZTE",
     * "Orange").
     */
    const val PARTNER_NAME_MEDIATEK: String = ""

    const val PARTNER_NAME_CYANOGEN: String = "Cyanogen"

    const val PARTNER_NAME_ATT: String = "att"

    const val PARTNER_NAME_ZTE: String = "ZTE"

    const val PARTNER_NAME_VERIZON: String = "Verizon"

    const val PARTNER_NAME_HPMOBILE: String = "hpmobile"

    const val PARTNER_NAME_BLU: String = "blu"

    const val PARTNER_NAME_ORANGE: String = "Orange"

    const val PARTNER_NAME_TURKCELL: String = "turkcell"
}
