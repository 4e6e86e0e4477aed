/*
 * Parses volume text: for Emerging, Fusa and TwOption it parses a decimal times 1,000 ("1.5" →
 * 1500), and for others an integer, with null when unparsable.
 */
package com.yahoo.mobile.client.android.twstock.quote

import com.yahoo.mobile.client.android.twstock.model.ServiceType

fun String.toVolume(type: ServiceType?): Int? {
    return when (type) {
        ServiceType.Emerging,
        ServiceType.Fusa,
        ServiceType.TwOption -> toDoubleOrNull()?.times(1_000)?.toInt()
        else -> toIntOrNull()
    }
}
