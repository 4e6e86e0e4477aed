package com.quatador.mobile.analytics

import android.app.Activity
import android.net.Uri
import java.io.Serializable

object SessionTrigger {

    /**
     * Use this as a key to pass in the session type as an extra parameter
     * in [android.content.Intent.putExtra].
     *
     * Valid values for this key include (defined in [SessionTrigger.Type]):
     *
     * - deeplink (use for activities launched via deeplink)
     * - notification (use for activities launched via notification)
     * - widget (use for widget taps)
     */
    @JvmField
    val EXTRA_SESSION_TRIGGER_TYPE = "com.quatador.mobile.analytics.session_type"

    /**
     * Use this as a key to pass in the session trigger name (deepLink URL, notification id) as an extra parameter in
     * [android.content.Intent.putExtra].
     */
    @Deprecated("Set Session Trigger name using the SessionTriggerOptions class. Setting the name in the Options class will override the name set using this key.")
    @JvmField
    val EXTRA_SESSION_TRIGGER_NAME = "com.quatador.mobile.analytics.session_name"

    /**
     * Use this as a key for [SessionTriggerOptions] element to add to an Intent.
     *
     * @see [SessionTriggerOptions] for details on the fields supported.
     */
    @JvmField
    val EXTRA_SESSION_TRIGGER_OPTIONS = "com.quatador.mobile.analytics.session_options"

    /**
     * The lowercase string, not the enum name, is what toString returns and what fromValue matches
     * against intent extras.
     */
    enum class Type(private val type: String) {
        UNKNOWN("unknown"),
        DEEP_LINK("deeplink"),
        LAUNCHER("launcher"),
        MULTITASK("multitask"),
        NOTIFICATION("notification"),
        WIDGET("widget");

        override fun toString(): String {
            return type
        }

        companion object {
            /**
             * Matching is exact and case-sensitive. "DEEP_LINK" or "Deeplink" throws instead of
             * mapping to UNKNOWN.
             */
            @JvmStatic
            internal fun fromValue(strType: String): Type
                    = values().firstOrNull { it.toString() == strType }
                ?: throw IllegalArgumentException("Unknown type $strType")
        }
    }

    /**
     * Serializable so it can travel as an intent extra under EXTRA_SESSION_TRIGGER_OPTIONS. An
     * empty name here leaves any name from EXTRA_SESSION_TRIGGER_NAME in place.
     */
    class SessionTriggerOptions : Serializable {
        // Can use below methods as a chain call like:
        // SessionTriggerOptions().name("testName").ncid("testID");
        internal var name: String = ""
        internal var ncid: String? = null
        internal var referringUrl: String? = null

        fun name(name: String): SessionTriggerOptions {
            this.name = name
            return this
        }

        fun ncid(ncid: String?): SessionTriggerOptions {
            this.ncid = ncid
            return this
        }

        fun referringUrl(referringUrl: String?): SessionTriggerOptions {
            this.referringUrl = referringUrl
            return this
        }
    }

    /**
     * Check if the app has been re-opened as a result of a deep link and the referrer.
     *
     * @return The referrer [Uri] or null.
     */
    @JvmStatic
    fun getReferrer(activity: Activity?): Uri? {
        return SnoopyUtils.getReferrer(activity)
    }
}
