/*
 * Stateless helpers for the privacy code: they gather request identifiers into one map, read app
 * and device facts (version name, debuggable flag, TV mode, API level, language), compare JSON
 * objects, log exceptions only in debug builds and wait on a worker thread for authorization
 * headers. The object holds no state, so its methods can be called in any order; the two logging
 * overloads rely on isDebugBuild.
 */
package com.quatador.mobile.privacy

import android.app.UiModeManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.res.Configuration
import android.os.Build
import android.os.ConditionVariable
import android.util.Log
import androidx.annotation.StringRes
import androidx.annotation.WorkerThread
import com.vzm.mobile.acookieprovider.ACookieProvider
import java.util.HashMap
import java.util.Locale
import org.json.JSONException
import org.json.JSONObject

object PrivacyUtils {

    /**
     * 64-bit Fowler/Noll/Vo hash function implementation
     * @param input Input string for hashing
     * @return 64-bit hash of the string
     */
    @JvmStatic
    fun computeFNV1A(input: String): String =
        Fnv1aHash.hash64(input)

    @JvmStatic
    fun getAllIdentifiers(request: PrivacySession.Request): Map<String, String> {
        // Entries are added in order and a later put replaces an earlier one with the same key, so
        // client, device and debug identifiers can override the verifier, and the application
        // source and A1 cookie override them all.
        val definedIdentifiers: Map<String, String> = HashMap<String, String>().apply {
            put(Stub.Request.VERIFIER, request.verifier)
            putAll(PrivacyManager.getClientIdentifiers())
            putAll(Identifiers.getDeviceIdentifiers(request.context))
            putAll(Identifiers.getDebugIdentifiers(request.context))
            put(Stub.Request.APPLICATION_SOURCE, request.applicationSource)

            // The !! throws NullPointerException if getInstance returns null.
            val aCookieProvider = ACookieProvider.getInstance(request.context)!!
            put(Stub.Request.A1COOKIE, aCookieProvider.aCookie.a1CookieHttpCookie.value)
        }
        return definedIdentifiers
    }

    /**
     * Returns the versionName of the application.
     * @param context context
     * @return versionName of application, or empty string if not found
     */
    @JvmStatic
    fun getApplicationVersionName(context: Context): String {
        val currentPackageName = context.packageName
        return try {
            val packageInfo = context.packageManager.getPackageInfo(currentPackageName, 0)
            packageInfo.versionName ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * The current configuration is copied and only its locale is changed, so the string comes from
     * a separate localized context and the caller's context keeps its own locale.
     */
    @JvmStatic
    fun getStringByLocale(context: Context, locale: Locale, @StringRes id: Int): String {
        // use default app locale at first
        val configuration = Configuration(context.resources.configuration)
        // override locale
        configuration.setLocale(locale)
        val localizedContext = context.createConfigurationContext(configuration)
        return localizedContext.getString(id)
    }

    @JvmStatic
    fun isOnDebugMode(context: Context): Boolean {
        return context.applicationInfo.let {
            // Reads FLAG_DEBUGGABLE from the installed app's flags at runtime, while isDebugBuild
            // reads a constant fixed at build time.
            it.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
        }
    }

    @JvmStatic
    fun isDebugBuild(): Boolean {
        return BuildConfig.DEBUG
    }

    @JvmStatic
    fun isTVApp(context: Context?): Boolean {
        val uiModeManger = context?.getSystemService(Context.UI_MODE_SERVICE) as? UiModeManager
        // A null context or a missing service gives null, which never equals the TV constant, so
        // the result is false.
        return uiModeManger?.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION
    }

    @JvmStatic
    fun isApiLevelEqualOrAboveMarshMallow(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
    }

    @JvmStatic
    @Throws(JSONException::class)
    fun jsonObjectEqual(obj1: JSONObject, obj2: JSONObject): Boolean {
        val json1 = JSONObject(obj1.toString())
        val json2 = JSONObject(obj2.toString())

        // Equal lengths, plus every key of json1 matching in json2, mean both objects have the
        // same top-level keys; a key missing from json2 makes opt return null, so the values
        // differ.
        if (json1.length() != json2.length()) {
            return false
        }
        for (key in json1.keys()) {
            if (json1.get(key) == null) {
                return false
            }

            if (json1.get(key) != json2.opt(key)) {
                return false
            }
        }
        return true
    }

    @JvmStatic
    fun logExceptionInDebug(tag: String?, e: Exception) {
        if (isDebugBuild()) {
            Log.w(tag, e)
        }
    }

    @JvmStatic
    fun logExceptionInDebug(e: Exception) {
        logExceptionInDebug("PrivacyUtils", e)
    }

    /**
     * Blocks the calling thread until the account delivers its authorization headers
     * asynchronously, falling back to the synchronously available headers.
     */
    @WorkerThread
    internal fun getAuthorizationHeadersAsync(account: IPrivacyAccount?): Map<String, String>? {
        // A null account returns null at once, without waiting.
        return account?.let {
            val conditionVariable = ConditionVariable()
            // Starts with the synchronous headers, so they are returned if the async call fails
            // before its callback runs.
            var authHeaders: Map<String, String>? = it.getAuthorizationHeaders()

            try {
                it.getAuthorizationHeaders { headers ->
                    authHeaders = headers
                    conditionVariable.open()
                }
            } catch (e: Throwable) {
                // Opening the condition here stops block() from waiting forever when the async
                // call throws.
                conditionVariable.open()
            }
            // Waits with no timeout until the callback or the catch opens the condition.
            conditionVariable.block()
            authHeaders
        }
    }

    fun isDeviceLanguageSpanish(): Boolean {
        var deviceLanguage: String? = Locale.getDefault().getLanguage()
        // A null or empty language is replaced by the default language constant.
        if (deviceLanguage == null || deviceLanguage.isEmpty()) {
            deviceLanguage = Stub.Request.DEFAULT_LANGUAGE
        }
        // Compares against "es", so "es" returns true and "en" returns false.
        return deviceLanguage.equals(Locale("es").language)
    }
}
