package com.quatador.mobile.analytics

import android.util.Base64
import androidx.annotation.RestrictTo
import androidx.annotation.RestrictTo.Scope.LIBRARY_GROUP_PREFIX
import androidx.annotation.VisibleForTesting
import com.yahoo.mobile.client.share.logging.Log
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import kotlin.jvm.JvmStatic

internal object Util {
    @JvmStatic
    internal fun hashInputWithSeedSHA256Base64(inputStr: String, seedStr: String): String {
        // The seed string's bytes are the HMAC key. The 32-byte digest becomes 44 Base64
        // characters, and NO_WRAP keeps out line breaks.
        val mac = Mac.getInstance("HmacSHA256")
        val seed = seedStr.toByteArray()
        mac.init(SecretKeySpec(seed , "HmacSHA256"))
        return Base64.encodeToString(mac.doFinal(inputStr.toByteArray()), Base64.NO_WRAP)
    }

    /**
     * checks a string value whether it is null or empty
     * @param value the string which is to be tested
     * @return true if string has content otherwise false
     */
    @JvmStatic
    @RestrictTo(LIBRARY_GROUP_PREFIX)
    fun isNotEmpty(value: String?): Boolean {
        // Whitespace-only strings also count as empty and return false.
        if (value.isNullOrBlank()) {
            printStacktraceInDebug(IllegalArgumentException("The given value cannot be null or empty"))
            return false
        }
        return true
    }

    /**
     * Method to perform printStackTrace on Exception object.
     * @param e The exception on which printStackTrace is to be performed
     */
    @JvmStatic
    @RestrictTo(LIBRARY_GROUP_PREFIX)
    fun printStacktraceInDebug(e: RuntimeException) {
        // isDebugMode always returns false, so this never prints.
        if (isDebugMode()) {
            e.printStackTrace()
        }
    }

    /**
     * Method to check if the debug mode is on or off.
     * Always returns false.
     * @return the result of debug check
     */
    @VisibleForTesting
    @JvmStatic
    fun isDebugMode(): Boolean {
        return false
    }

    /**
     * Utility class with checks to ensure that valid data is available
     * before continuing.
     */

    internal object Preconditions {
        private val LOG_TAG = Preconditions::class.java.simpleName

        /**
         * Checks to ensure that the given object is not null.
         *
         * @return the non-null object that has been passed into this method
         * @throws NullPointerException if the object is null
         */
        @JvmStatic
        @RestrictTo(LIBRARY_GROUP_PREFIX)
        fun <T> checkNotNull(reference: T?, errorMessage: Any?): T {
            if (reference == null) {
                // A null errorMessage becomes the text "null" rather than failing here.
                throw NullPointerException(errorMessage.toString())
            }
            return reference
        }

        /**
         * Checks to see if the given Map is null or empty.
         *
         * @return the default Map if the given Map is null or empty, otherwise the given Map
         */
        @JvmStatic
        @RestrictTo(LIBRARY_GROUP_PREFIX)
        fun <T : Map<*, *>?> defaultIfNullOrEmpty(configuredMap: T, defaultMap: T): T {
            // defaultMap is returned unchecked, so it may itself be null or empty.
            if (configuredMap.isNullOrEmpty()) {
                return defaultMap
            }
            return configuredMap
        }

        /**
         * Only logs; the reference comes back unchanged, so callers still get null.
         */
        @JvmStatic
        @RestrictTo(LIBRARY_GROUP_PREFIX)
        fun <T : Any?> logIfNull(reference: T?, logMessage: Any?): T? {
            if (reference == null) {
                Log.e(LOG_TAG, logMessage.toString())
            }
            return reference
        }

        /**
         * T is nullable, so a null defaultValue can still produce null.
         */
        @JvmStatic
        @RestrictTo(LIBRARY_GROUP_PREFIX)
        fun <T : Any?> defaultIfNull(obj: T?, defaultValue: T): T {
            if (obj == null) {
                return defaultValue
            }
            return obj
        }
    }
}
