/*
 * Builds an analytics session trigger (type, name, ncid, referring URL) from the Intent that
 * launched an Activity. createFromActivity is the only place that fills the fields. When the
 * Intent carries a type extra, it reads the type, the legacy name extra and the options extra.
 * Otherwise it falls back to resolveReferrer, which classifies the activity's referrer Uri. The
 * setters are private, so the values are fixed once the factory returns.
 */
package com.quatador.mobile.analytics

import android.app.Activity
import android.content.Intent
import android.util.Log

class SessionTriggerInternal {
    private var sessionType: SessionTrigger.Type = SessionTrigger.Type.UNKNOWN
    var name: String = DEFAULT_SESSION_TRIGGER_NAME
        private set
    var ncid: String? = null
        private set
    var referringUrl: String? = null
        private set

    /**
     * Exposes the enum's string form, so DEEP_LINK gives "deeplink" and the default gives
     * "unknown".
     */
    val type: String
        get() = sessionType.toString()

    /**
     * Check if the app has been re-opened as a result of a deep link and the referrer.
     */

    private fun resolveReferrer(activity: Activity): Boolean {
        var didResolve = false
        val referrer = SnoopyUtils.getReferrer(activity)
        val categories = activity.intent?.categories
        if (referrer != null) {
            // An android-app referrer counts as LAUNCHER only when its authority contains
            // "launcher" or the intent has the launcher category; otherwise type and name stay
            // "unknown", yet the method still returns true.
            if (SCHEME_ANDROID_APP.equals(referrer.scheme, true)) {
                if ((referrer.authority != null && referrer.authority!!.contains(LAUNCHER_TEXT)) ||
                        (categories != null && categories.contains(Intent.CATEGORY_LAUNCHER))) {
                    sessionType = SessionTrigger.Type.LAUNCHER
                    name = referrer.toString()
                    referringUrl = referrer.toString()
                }
            } else {
                // Only consider non-android-app url to be deeplink
                sessionType = SessionTrigger.Type.DEEP_LINK
                name = referrer.toString()
                referringUrl = referrer.toString()
            }

            didResolve = true
        }
        return didResolve
    }

    companion object {
        const val DEFAULT_SESSION_TRIGGER_NAME = "unknown"
        const val SCHEME_ANDROID_APP = "android-app"
        const val LAUNCHER_TEXT = "launcher"

        /**
         * Factory creation method: Construct a SessionTriggerInternal from an activity and
         * returns the session trigger.
         */
        @JvmStatic
        fun createFromActivity(activity: Activity): SessionTriggerInternal {
            val sessionTriggerInternal = SessionTriggerInternal()
            val intent = activity.intent
            val typeText = intent?.getStringExtra(SessionTrigger.EXTRA_SESSION_TRIGGER_TYPE)
            // Only an explicit type extra turns on reading the name and options extras; without it
            // the referrer is the sole source.
            if (typeText != null) {
                try {
                    sessionTriggerInternal.sessionType = SessionTrigger.Type.fromValue(typeText)
                } catch (e: IllegalArgumentException) {
                    // An unrecognised type string is logged and leaves the type UNKNOWN, while the
                    // name and options below are still applied.
                    Log.e("SessionTriggerInternal", "Error: Invalid session trigger type: " + typeText)
                }

                val name = intent.getStringExtra(SessionTrigger.EXTRA_SESSION_TRIGGER_NAME)
                if (!name.isNullOrEmpty()) {
                    sessionTriggerInternal.name = name
                }

                // Options are applied after the legacy name, so a non-empty options name overrides
                // it. Their ncid and referringUrl are copied even when null. An object of another
                // class under this key raises a ClassCastException, which is caught and logged
                // here, keeping whatever was already set.
                try {
                    val sessionTriggerOptions = intent.getSerializableExtra(SessionTrigger.EXTRA_SESSION_TRIGGER_OPTIONS)
                    if (sessionTriggerOptions != null) {
                        if ((sessionTriggerOptions as SessionTrigger.SessionTriggerOptions).name.isNotEmpty()) {
                            sessionTriggerInternal.name = sessionTriggerOptions.name
                        }
                        sessionTriggerInternal.ncid = sessionTriggerOptions.ncid
                        sessionTriggerInternal.referringUrl = sessionTriggerOptions.referringUrl
                    }
                } catch (e: Exception) {
                    Log.e("SessionTriggerInternal", "Error: The class we are trying to deserialize from the key `EXTRA_SESSION_TRIGGER_OPTIONS` is no longer valid.")
                }
            } else {
                sessionTriggerInternal.resolveReferrer(activity)
            }
            return sessionTriggerInternal
        }
    }

}
