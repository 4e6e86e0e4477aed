/*
 * Gathers stateless account helpers: reading the last signed-in username, turning a token lifetime
 * into an absolute expiry in epoch seconds, finding the app's display label, sorting accounts by
 * name and flattening URI query parameters. The current-account getter and setter reach
 * CurrentAccount's get and set methods through reflection. Any failure there is logged and ends
 * quietly, with the getter returning an empty string. Each method takes everything it needs as
 * arguments and keeps no state between calls.
 */
package com.quatador.mobile.platform.phoenix.core

import android.content.Context
import android.content.res.Resources
import android.net.Uri

object AccountUtils {
    /**
     * key of the last active user's username in SharedPreferences
     */
    const val KEY_LAST_ACTIVE_USER = "username"
    /**
     * This method reads and returns the account name of the account that was last signed in
     * @param context The application context
     * @return Current Account username
     */
    @JvmStatic
    fun getCurrentAccountUsername(context: Context): String {
        // The preferences file is named after the package. A missing key yields null, which
        // orEmpty turns into an empty string.
        val preferences = context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE);
        return preferences.getString(KEY_LAST_ACTIVE_USER, null).orEmpty()
    }

    /**
     * This method generates a string, which represents the epoch time at which an access token expires.
     * @param durationInSec The duration after which an access token expires.
     * @return expiresIn The epoch time in seconds
     */
    @JvmStatic
    fun getExpiryTimeInEpoch(durationInSec: String?) : String {
        val epochTimeNow = System.currentTimeMillis() / 1000
        // Return time in epoch format
        val expiresIn = if(!durationInSec.isNullOrBlank() && durationInSec.toLongOrNull() != null) {
            durationInSec.toLong() + epochTimeNow
        } else epochTimeNow + 3600L
        return expiresIn.toString()
    }

    /**
     * get application name from context
     * @param ctx context
     * @return application title/name
     */
    @JvmStatic
    fun getApplicationName(ctx: Context): CharSequence {
        val applicationInfo = ctx.applicationInfo
        val stringId = applicationInfo.labelRes
        // A non-zero labelRes is looked up as a string resource, and a missing resource yields an
        // empty string. Only a zero labelRes falls through to the package manager's label.
        return if (stringId != 0) {
            try {
                ctx.getString(stringId)
            } catch (e: Resources.NotFoundException) {
                ""
            }
        } else if (ctx.packageManager != null) {
            ctx.packageManager.getApplicationLabel(applicationInfo)
        } else ""
    }

    @JvmStatic
    fun getCurrentAccountIfHasSwitcherModule(context: Context): String {
        return try {
            val clazz = CurrentAccount.javaClass
            clazz.getMethod("get", *arrayOf<Class<*>>(Context::class.java)).invoke(null, context) as String
        } catch (ex: Exception) {
            GlobalUtils.Log.e("AccountUtils", "getCurrentAccountIfHasSwitcherModule: $ex")
            ""
        }
    }

    @JvmStatic
    fun setCurrentAccountIfHasSwitcherModule(context: Context, username: String) {
        try {
            val clazz = CurrentAccount.javaClass
            clazz.getMethod("set", *arrayOf<Class<*>>(Context::class.java, String::class.java)).invoke(null, context, username)
        } catch (ex: Exception) {
            GlobalUtils.Log.e("AccountUtils", "setCurrentAccountIfHasSwitcherModule: $ex")
        }
    }

    @JvmStatic
    fun sortAccounts(accountList: MutableList<IAccount>) {
        // sortedWith builds a new sorted list, which then replaces the contents of the given list,
        // so callers see their list reordered in place. Names compare case-insensitively through
        // uppercase, and a null display name sorts before any non-null one.
        accountList.sortedWith(Comparator<IAccount> {
            firstAccount, secondAccount ->
            compareValues(firstAccount.displayName?.uppercase(), secondAccount.displayName?.uppercase())
        }).let {
            accountList.clear()
            accountList.addAll(it)
        }
    }

    /**
     * Returns the query parameters of the uri in a Map format.
     * @return Map<String, String?> query parameter as key and value
     */
    @JvmStatic
    fun getUriQueryParams(uri: Uri): HashMap<String, String?> {
        val map = mutableMapOf<String, String?>()
        for (key in uri.queryParameterNames) {
            // queryParameterNames holds each key once. For a repeated key, getQueryParameter
            // returns only its first value.
            map[key] = uri.getQueryParameter(key)
        }
        return HashMap(map)
    }
}
