// Stand-in for the maker's absent library acookieprovider, written from its callers: keeps the A
// cookies (A1, A1S, A3 and PCE) of the device and of each account in the app's preferences. An
// account without cookies from the server gets a temporary one made on the device from a random
// device id; cookies that the server sends replace it and count as promoted to version 1.
package com.vzm.mobile.acookieprovider

import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import java.net.HttpCookie
import java.util.UUID

interface ACookieCallback {
    fun onACookieReady(aCookieData: ACookieData)
}

class ACookieData(
    val a1CookieString: String,
    val a1sCookieString: String,
    val a3CookieString: String?,
    val pceCookieString: String?,
    internal val promotedToV1: Boolean
) {
    val a1CookieHttpCookie: HttpCookie = parse(a1CookieString)
    val a3CookieHttpCookie: HttpCookie? = a3CookieString?.let(::parse)

    internal fun matchesHost(host: String): Boolean = HttpCookie.domainMatches(a1CookieHttpCookie.domain, host) ||
        host.equals(a1CookieHttpCookie.domain?.trimStart('.'), ignoreCase = true)

    private companion object {
        fun parse(setCookie: String): HttpCookie = HttpCookie.parse("set-cookie: $setCookie").first()
    }
}

class ACookieProvider private constructor(context: Context) {

    private val preferences: SharedPreferences =
        context.applicationContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    private var currentAccount: String? = null

    /**
     * The id that the device's temporary cookies carry, made once per installation.
     */
    val deviceBid: String
        @Synchronized get() = preferences.getString(KEY_DEVICE_BID, null)
            ?: UUID.randomUUID().toString().replace("-", "").also {
                preferences.edit().putString(KEY_DEVICE_BID, it).apply()
            }

    /** The cookies of the current account. */
    val aCookie: ACookieData
        get() = getACookieForAccount(currentAccount)

    fun getACookie(callback: ACookieCallback) {
        callback.onACookieReady(aCookie)
    }

    fun setCurrentAccount(guid: String?) {
        currentAccount = guid
    }

    @Synchronized
    fun getACookieForAccount(guid: String?): ACookieData {
        val key = guid.orEmpty()
        val a1 = preferences.getString(KEY_A1 + key, null)
            ?: return ACookieData(
                "A1=d=$deviceBid; Domain=$COOKIE_DOMAIN; Path=/",
                "A1S=d=$deviceBid; Domain=$COOKIE_DOMAIN; Path=/; Secure",
                "A3=d=$deviceBid; Domain=$COOKIE_DOMAIN; Path=/; Secure",
                null,
                promotedToV1 = false
            )
        return ACookieData(
            a1,
            a1.replaceFirst("A1=", "A1S=") + if (a1.contains("Secure")) "" else "; Secure",
            preferences.getString(KEY_A3 + key, null),
            preferences.getString(KEY_PCE + key, null),
            promotedToV1 = preferences.getBoolean(KEY_V1 + key, false)
        )
    }

    fun getACookieForAccount(guid: String?, callback: ACookieCallback) {
        callback.onACookieReady(getACookieForAccount(guid))
    }

    /** The current account's cookies when they apply to the url's host, else null. */
    fun getACookieByUrl(url: String): ACookieData? =
        Uri.parse(url).host?.let { getACookieByDomain(it) }

    fun getACookieByDomain(domain: String): ACookieData? =
        aCookie.takeIf { it.matchesHost(domain) }

    /**
     * Stores the Set-Cookie values that the server sent for the account.
     */
    @Synchronized
    fun setACookieForAccount(guid: String?, a1Cookie: String, a3Cookie: String?, pceCookie: String?) {
        val key = guid.orEmpty()
        preferences.edit()
            .putString(KEY_A1 + key, a1Cookie)
            .putString(KEY_A3 + key, a3Cookie)
            .putString(KEY_PCE + key, pceCookie)
            .putBoolean(KEY_V1 + key, true)
            .apply()
    }

    @Synchronized
    fun clearACookieDataForAccount(guid: String?) {
        val key = guid.orEmpty()
        preferences.edit().remove(KEY_A1 + key).remove(KEY_A3 + key).remove(KEY_PCE + key).remove(KEY_V1 + key).apply()
    }

    /**
     * Called once server cookies are stored; the stored cookies already carry the promotion.
     */
    fun notifyACookieV1TempIdPromotion() {
        android.util.Log.d(TAG, "A cookie promoted to version 1 for account ${currentAccount.orEmpty()}")
    }

    fun isACookiePromotedToV1(aCookieData: ACookieData): Boolean = aCookieData.promotedToV1

    fun isACookiePromotedToV1(): Boolean = aCookie.promotedToV1

    companion object {
        private const val TAG = "ACookieProvider"
        private const val PREFERENCES_NAME = "acookieprovider"
        private const val COOKIE_DOMAIN = ".yahoo.com"
        private const val KEY_DEVICE_BID = "device_bid"
        private const val KEY_A1 = "a1_"
        private const val KEY_A3 = "a3_"
        private const val KEY_PCE = "pce_"
        private const val KEY_V1 = "v1_"

        @Volatile
        private var instance: ACookieProvider? = null

        @JvmStatic
        fun getInstance(context: Context): ACookieProvider =
            instance ?: synchronized(this) { instance ?: ACookieProvider(context).also { instance = it } }

        /** Drops every stored cookie and the device id. */
        @JvmStatic
        fun purgeCachedData(context: Context) {
            context.applicationContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit().clear().apply()
        }
    }
}
