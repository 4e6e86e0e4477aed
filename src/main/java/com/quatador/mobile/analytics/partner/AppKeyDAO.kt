package com.quatador.mobile.analytics.partner

import android.content.Context
import android.provider.Settings

/**
 * Allows access to a region to store and retrieve application specific key-value data.
 */
class AppKeyDAO
/**
 * A class for the performing read access to data from OOHSDK.
 */

{
    companion object {
        /** Helper used to encrypt keys and decrypt values. */
        private var cryptoUtil: CryptoUtil? = null

        /** The key prefix for accessing the data.  */
        const val YAHOO_APP_KEY_SETTINGS_KEY_PREFIX = "com.yahoo.applications."
        /**
         * Reading data from OOH.
         * @param context the context of the package
         * @param prefix the key prefix for accessing the data
         * @param key name of the data
         * @return data value being read
         */
        @JvmStatic
        fun readString(context: Context, prefix: String, key: String): String? {
            // Built on the first read and kept for later calls, even if a different context is
            // passed.
            if (cryptoUtil == null) {
                cryptoUtil = CryptoUtil(context)
            }
            // All keys are encrypted
            // read the encrypted value from the OOH using the encrypted key
            // decrypt the read value and return
            val strValue =
                Settings.Secure.getString(context.contentResolver, YAHOO_APP_KEY_SETTINGS_KEY_PREFIX + prefix + cryptoUtil?.encrypt(key))
            // The setting name is the fixed prefix, then the caller's prefix, then the encrypted
            // key, for example META with PARTNER_ID. Returns null when no such setting exists. A
            // value that fails to decrypt comes back as stored.
            return strValue?.let { value -> cryptoUtil?.decrypt(value) }
        }

        /** The key prefix for meta data.  */
        const val META = "meta."
        /** The prefix for installation data.  */
        const val INSTALLATION = "installation."
        /** The key for referrer.  */
        const val PARTNER_ID = "partner_id"
        /** The key for partner pre-installed.  */
        const val PREINSTALLED = "preinstalled"
    }
}
