/*
 * Resolves a region code by trying the network country from TelephonyManager, then the SIM
 * country, and finally the default locale's country.
 */
package com.dratemex.mobile.client.android.videoconfig.util

import android.content.Context
import android.telephony.TelephonyManager
import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.log.TinyLoggerBase
import java.util.Locale

@InternalApi
object LocaleUtil {
    private val logTag = LocaleUtil::class.java.simpleName

    @JvmStatic
    fun getRegion(applicationContext: Context?): String {
        try {
            if (applicationContext != null) {
                val manager = applicationContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                val carrierCountry = manager.networkCountryIso
                // Only a two-letter value is accepted, so null or other lengths fall through; for
                // example, "us" becomes "US", and Locale.ROOT keeps the case change independent of
                // device locale rules.
                if (carrierCountry != null && carrierCountry.length == 2) {
                    return carrierCountry.uppercase(Locale.ROOT)
                }
                val simCountry = manager.simCountryIso
                if (simCountry != null && simCountry.length == 2) {
                    return simCountry.uppercase(Locale.ROOT)
                }
            }
        } catch (e: Exception) {
            TinyLoggerBase.logE(LocaleUtil.logTag, "Exception on using TelephonyManager", e)
        }
        // Reached for a null context, when neither code has two letters, or after a caught
        // exception.
        return Locale.getDefault().country
    }
}
