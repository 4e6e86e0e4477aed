/*
 * Chooses a FormatType for a ticker, checking the exchange code first and then the sector code.
 */
@file:JvmName("FormatTypeKt")

package com.yahoo.mobile.client.android.twstock.model

import com.yahoo.mobile.client.android.twstock.database.TickerEntity

fun TickerEntity?.getFormatType(): FormatType {
    return if (this?.exchangeId == "901" || this?.exchangeId == "902") {
        FormatType.Default
    } else {
        // A null ticker or an unlisted sector falls to ThreeLevelsFrom50, and exchange 901 or 902
        // overrides any sector.
        when (this?.sectorId) {
            "31", "32", "51", "52", "165", "166", "167", "168" -> FormatType.ThreeLevelsFrom10
            "163" -> FormatType.TwoLevels
            "0", "26", "29", "33", "48", "172", "173" -> FormatType.TwoDecimal
            else -> FormatType.ThreeLevelsFrom50
        }
    }
}
