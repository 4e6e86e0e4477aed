/*
 * Collects stateless helpers used across the SDK: Play services and app-links checks, JWT payload
 * decoding, host allow-list matching, typed access to two SharedPreferences files, cookie JSON
 * parsing and validation, and a delimiter-based list codec. The nested objects keep no fields of
 * their own; the only shared state is the preference files on disk. Preference writes go through
 * Editor.apply(), so a value is readable in memory at once while the disk write happens in the
 * background. The cookie helpers expect a JSON array of objects with "name" and "value" keys, and
 * consult AuthManager and AuthConfig for filtering and domain checks.
 */
package com.quatador.mobile.platform.phoenix.core

import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import android.util.Base64
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import java.net.HttpCookie
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Class contains misc util methods
 */
object Utils {

    fun isGooglePlayAvailable(context: Context): Boolean {
        // Only the SUCCESS status counts as available; any other status, such as services missing
        // or needing an update, yields false.
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS
    }

    /**
     * Reads the manifest meta-data value; if the meta-data bundle is null or the key is absent,
     * the safe-call chain ends in null and the method returns false, so only a non-empty value
     * counts as configured.
     */
    @JvmStatic
    fun isAppLinksConfigured(context: Context): Boolean {
        val appMetaData = GlobalUtils.ApplicationInfoUtils.getApplicationMetaData(context)
        val appLinksHost = appMetaData?.getString("phoenix_oath_idp_top_level_domain")
        return appLinksHost?.isNotEmpty() ?: false
    }

    /**
     * Jwt util methods
     */
    object JwtUtils {
        /**
         * Get the claim body (mid part of the token) from JWT
         *
         * @return jwt claim in JSON or throws IllegalArgException
         */
        @JvmStatic
        @Throws(IllegalArgumentException::class, JSONException::class)
        fun getClaimPayloadAsJsonFromJwt(jwt: String): JSONObject {
            // isBlank also rejects whitespace-only input, not just the empty string.
            if (jwt.isBlank()) {
                throw IllegalArgumentException("Empty argument")
            }
            // A token must split into exactly three dot-separated parts: "h.p.s" passes, "h.p"
            // throws. Only the middle part is read; the header and signature are not examined
            // here.
            val parts = jwt.split(".")
            if (parts.size != 3) {
                throw IllegalArgumentException("Invalid data format, not a JWT header.payload.signature string")
            }
            // The payload is decoded as base64url; malformed base64 throws
            // IllegalArgumentException, and decoded text that is not a JSON object makes the
            // JSONObject constructor throw JSONException, matching the declared throws.
            val decodedBytes = Base64.decode(parts[1], Base64.URL_SAFE)
            val decodedString = String(decodedBytes, Charsets.UTF_8)
            return JSONObject(decodedString)
        }
    }

    /**
     * Network util methods
     */
    object NetworkUtils {

        /**
         * Returns true if the host of [urlString] ends with one of the allowed hosts
         */
        @JvmStatic
        fun isHostInAllowList(context: Context, urlString: String): Boolean {
            // Extract the host from the url
            val hostString = Uri.parse(urlString).host ?: ""
            // Update this list to add more hosts to allow list
            val allowListHost = listOf(".yahoo.com", ".aol.com", ".quatador.com")
            // The built-in suffixes are merged with hosts from remote config; union also drops
            // duplicates.
            val urlHostAllowList = allowListHost.union(PhoenixRemoteConfigManager.getInstance(context).getHostsAllowList())
            // Matching is a plain suffix test: "login.yahoo.com" ends with ".yahoo.com" and
            // passes, while bare "yahoo.com" lacks the leading dot and fails. A URL with no host
            // yields "", which matches none of the built-in entries.
            return urlHostAllowList.filter {
                hostString.endsWith(it)
            }.isNotEmpty()
        }
    }

    /**
     * SharedPreference util methods
     */
    object SharedPreferenceUtils {
        // This is a pref that is used for getting the FS cookie
        const val KEY_PREF_FS_COOKIE_IN_ASDK = "fsc"

        // This is a preference that stores the last received push token.
        const val KEY_PREF_LAST_RECEIVED_PUSH_TOKEN = "last_received_push_token"

        // Key for App Lock Timeout Interval Configured by the user.
        const val KEY_PREF_APP_LOCK_INTERVAL = "app_lock_interval"

        // Key for App Lock State
        const val KEY_PREF_APP_LOCK = "app_lock"

        // Key for Account Lock State
        const val KEY_PREF_ACCOUNT_LOCK = "account_lock"

        // Key for App Backgrounded time
        const val KEY_PREF_APP_BACKGROUND_TIME = "app_background_time"

        // DCR MAT
        const val KEY_DCR_MAT = "dcr_mat"

        // DCR Client id
        const val KEY_DCR_CLIENT_ID = "dcr_client_id"

        // DCR previous failed api call timestamp
        const val KEY_DCR_LAST_FAILED_TIMESTAMP = "dcr_last_failed_time"

        // DCR rotation timestamp
        const val KEY_PREF_DCR_KEY_ROTATION_TIMESTAMP = "dcr_key_rotation_time"

        // Android system version
        const val KEY_ANDROID_SYSTEM_VERSION = "android_system_version"

        // Android device name
        const val KEY_DEVICE_NAME = "device_name"

        // Phoenix SDK version
        const val KEY_PHOENIX_VERSION = "phoenix_version"

        // Camera permission granted
        const val KEY_CAMERA_PERMISSION_GRANTED = "camera_permission_granted"

        // Preference key prefix for the ToolTip window
        const val KEY_TOOL_TIP_WINDOW_PREFIX =
            "YAHOO_ACCOUNT_SHARED_PREF_ToolTipWindow"

        // Preference key to identify if the account Info screen needs to show onboarding window
        const val KEY_SHOW_MANAGE_ACCOUNTS_ONBOARDING = "show_manage_accounts_onboarding"

        // Preference key for the push enabled state
        const val KEY_PUSH_ENABLED = "push_enabled"

        const val KEY_IDENTITY_NOTIFICATION_MESSAGE_CACHE_PREFIX =
            "phoenix_sdk_push_message_unique_id_list_"
        // Preference name for the push message dedup cache
        const val MESSAGE_CACHED_PREF_NAME = "phoenixsdk_push_message_dedup"

        const val KEY_CONSENT_REFRESH_PERIODIC_JOB_PREVIOUS_INTERVAL_IN_HOURS = "consent_refresh_periodic_job_previous_interval_in_hours"

        const val KEY_AUTHENTICATOR_PACKAGE = "phx_authenticator"

        /**
         * Check account lock state in AppLock.
         */
        @JvmStatic
        fun resetSecuritySharedPreferenceIfRequired(appContext: Context) {
            // Acts only when app lock is enabled but account lock is not; it then clears both lock
            // flags and resets the interval to one minute. In every other state nothing is
            // written.
            if (AppLockManager.getInstance().isAppLockEnabled(appContext) &&
                !AppLockManager.getInstance().isAccountLockEnabled(appContext)
            ) {
                putBooleanToPhoenixSharedPreference(
                    appContext,
                    KEY_PREF_ACCOUNT_LOCK,
                    false
                )
                putBooleanToPhoenixSharedPreference(appContext, KEY_PREF_APP_LOCK, false)
                putLongToPhoenixSharedPreference(
                    appContext,
                    KEY_PREF_APP_LOCK_INTERVAL,
                    TimeoutIntervals.ONE_MINUTE.value()
                )
            }
        }

        /**
         * Every Phoenix helper below reads and writes this one private file, so keys from the
         * constants above share a single namespace.
         */
        @JvmStatic
        fun getPhoenixSharedPreference(context: Context): SharedPreferences {
            return context.getSharedPreferences(
                "phoenix_preferences",
                Context.MODE_PRIVATE
            )
        }

        @JvmStatic
        fun clearPhoenixSharedPreference(context: Context, key: String) {
            // Removing a key that is not present leaves the file unchanged.
            getPhoenixSharedPreference(context).edit().remove(key).apply()
        }

        @JvmStatic
        fun putStringToPhoenixSharedPreference(context: Context, key: String, value: String) {
            // The first apply is Kotlin's scope function, which returns the editor; the trailing
            // apply() is Editor.apply, which actually commits the change.
            getPhoenixSharedPreference(context).edit().apply {
                putString(key, value)
            }.apply()
        }

        @JvmStatic
        fun getStringFromPhoenixSharedPreference(context: Context, key: String): String {
            // A missing key returns "", so callers cannot tell an absent value from a stored empty
            // string.
            return getPhoenixSharedPreference(context).getString(key, "") ?: ""
        }

        @JvmStatic
        fun putBooleanToPhoenixSharedPreference(context: Context, key: String, value: Boolean) {
            getPhoenixSharedPreference(context).edit().putBoolean(key, value).apply()
        }

        @JvmStatic
        fun getBooleanFromPhoenixSharedPreference(
            context: Context,
            key: String,
            defaultValue: Boolean
        ): Boolean {
            return getPhoenixSharedPreference(context).getBoolean(key, defaultValue)
        }

        @JvmStatic
        fun putLongToPhoenixSharedPreference(context: Context, key: String, value: Long) {
            getPhoenixSharedPreference(context).edit().putLong(key, value).apply()
        }

        @JvmStatic
        fun getLongFromPhoenixSharedPreference(context: Context, key: String, defaultValue: Long): Long {
            return getPhoenixSharedPreference(context).getLong(key, defaultValue)
        }

        fun getAppSharedPreference(context: Context): SharedPreferences {
            return context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)
        }

        @JvmStatic
        fun putStringToAppSharedPreference(context: Context, key: String, value: String) {
            // Same pattern as the Phoenix string setter: scope-function apply to put the value,
            // then Editor.apply to commit.
            getAppSharedPreference(context).edit().apply() {
                putString(key, value)
            }.apply()
        }

        @JvmStatic
        fun getStringFromAppSharedPreference(context: Context, key: String): String? {
            // Also defaults to "" for a missing key, but unlike the Phoenix getter the return type
            // stays nullable.
            return getAppSharedPreference(context).getString(key, "")
        }

        @JvmStatic
        fun putBooleanToAppSharedPreference(context: Context, key: String, value: Boolean) {
            getAppSharedPreference(context).edit().putBoolean(key, value).apply()
        }

        @JvmStatic
        fun getBooleanFromAppSharedPreference(
            context: Context,
            key: String,
            defaultValue: Boolean
        ): Boolean {
            return getAppSharedPreference(context).getBoolean(key, defaultValue)
        }

        @JvmStatic
        fun putLongToAppSharedPreference(context: Context, key: String, value: Long) {
            getAppSharedPreference(context).edit().putLong(key, value).apply()
        }

        @JvmStatic
        fun getLongFromAppSharedPreference(context: Context, key: String, defaultValue: Long): Long {
            return getAppSharedPreference(context).getLong(key, defaultValue)
        }

        fun putIntToPhoenixSharedPreference(context: Context, key: String, value: Int) {
            getPhoenixSharedPreference(context).edit().putInt(key, value).apply()
        }

        fun getIntFromPhoenixSharedPreference(context: Context, key: String, defaultValue: Int): Int {
            return getPhoenixSharedPreference(context).getInt(key, defaultValue)
        }

    }

    /**
     * Cookie util methods
     */
    object CookieUtils {

        /**
         * Parse a valid JSON object into a list of cookies
         */
        @JvmStatic
        fun parseJsonToCookieList(cookiesString: String?): List<HttpCookie> {
            // Cookies are collected here as they are parsed; if an exception ends the loop early,
            // the cookies gathered so far are still returned. No stored value gives no cookies.
            val lst = mutableListOf<HttpCookie>()
            if (cookiesString == null) {
                return lst
            }
            try {
                val jsonCookieList = JSONArray(cookiesString)
                for (i in 0 until jsonCookieList.length()) {
                    val cookie = jsonCookieList.getJSONObject(i)
                    val cookieName = cookie.getString("name")
                    // When AuthManager.shouldFilterBCookies is set, cookies named exactly "B" or
                    // "BX" are skipped entirely.
                    if ((cookieName == "B" || cookieName == "BX") && AuthManager.shouldFilterBCookies) {
                        continue
                    }
                    // Only the name and value from JSON go into the string handed to
                    // HttpCookie.parse; any other fields in the JSON entry are ignored.
                    val cookieString = "$cookieName=${cookie.getString("value")}"
                    val newCookie = HttpCookie.parse(cookieString)[0]
                    val domain = newCookie.domain
                    if (!domain.isNullOrBlank()) {
                        lst.add(newCookie)
                    }
                }
            } catch (e: Exception) {
                // Any failure, such as bad JSON or an entry missing "name" or "value", is logged
                // and stops processing of the remaining entries.
                GlobalUtils.Log.e("Utils", "parseJsonToCookieList: There is exception when parsing cookies")
            }
            return lst
        }

        /**
         * Find a cookie containing [searchedCookieName] value in a given [jsonCookiesString]
         *
         * @return cookie string with form "name=value" or empty string
         */
        @JvmStatic
        fun findCookieStringFromJsonByName(jsonCookiesString: String, searchedCookieName: String): String {
            // Returns the first entry whose name matches exactly; later entries with the same name
            // are never looked at.
            try {
                val jsonCookieList = JSONArray(jsonCookiesString)
                for (i in 0 until jsonCookieList.length()) {
                    val cookie = jsonCookieList.getJSONObject(i)
                    val cookieName = cookie.getString("name")
                    if (searchedCookieName == cookieName) {
                        return "$cookieName=${cookie.getString("value")}"
                    }
                }
            } catch (e: Exception) {
                // Bad JSON, or a matching entry without "value", ends up here and makes the method
                // return "".
                GlobalUtils.Log.e("Utils", "findCookieStringFromJsonByName: There is exception when parsing cookies")
            }
            return ""
        }

        @JvmStatic
        fun formatCookieListToString(cookieList: List<HttpCookie>): String {
            // Each pair is followed by ";" with no space, so cookies a=1 and b=2 give "a=1;b=2;",
            // and an empty list gives "".
            var cookiesString = ""
            for (cookie in cookieList) {
                cookiesString += "${cookie.name}=${cookie.value};"
            }
            return cookiesString
        }

        /**
         * Returns true if the input string is a valid cookie string
         */
        @JvmStatic
        fun isValidCookie(appContext: Context, cookieName: String, cookieString: String?): Boolean {
            if (cookieName.isBlank()) {
                return false
            }
            if (cookieString.isNullOrBlank()) {
                return false
            }
            val cookieList = try {
                HttpCookie.parse(cookieString)
            } catch (e: Exception) {
                GlobalUtils.Log.e("Utils", "isValidCookie: cookie string is not parsable", e)
                return false
            }
            // The string must parse to exactly one cookie, and its name must equal cookieName
            // exactly.
            if (cookieList == null || cookieList.size != 1) {
                return false
            }
            val cookie = cookieList[0]
            if (cookieName != cookie.name) {
                return false
            }
            /*
            A cookie domain is accepted when it is the login host or a suffix of it.
            A leading dot will be ignored
             */
            val cookieDomain = cookie.domain
            // A cookie with no domain attribute is accepted without checking the login host.
            val loginHost = AuthConfig.getLoginHost(appContext)
            // Cookie without a domain attribute
            if (cookieDomain.isNullOrBlank()){
                return true
            }
            // With login host "login.yahoo.com": domain ".yahoo.com" passes the suffix test,
            // "login.yahoo.com" passes it too, and ".login.yahoo.com" fails the suffix test but
            // equals the host once the leading dot is removed.
            return if (loginHost.endsWith(cookieDomain)) {
                true
            } else return loginHost == cookieDomain.removePrefix(".")
        }
    }

    object SerializeUtils {
        /**
         * A control character serves as the separator, so values must not contain it or they would
         * be split apart when read back.
         */
        private const val DELIMITER = "\u0002"

        @JvmStatic
        fun deserialize(input: String?): List<String> {
            return input?.split(DELIMITER)?.filter {
                !it.isBlank()
            } ?: listOf()
        }

        @JvmStatic
        fun serialize(values: List<String>): String {
            // Values are joined in list order, and an empty list serializes to "".
            return values.joinToString(separator = DELIMITER).let {
                if (it.isEmpty()) "" else it
            }
        }
    }
}
