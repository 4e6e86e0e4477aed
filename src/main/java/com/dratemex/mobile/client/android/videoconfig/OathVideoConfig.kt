package com.dratemex.mobile.client.android.videoconfig

import android.content.Context
import android.os.Build
import android.text.TextUtils
import androidx.annotation.VisibleForTesting
import com.google.gson.Gson
import com.quatador.mobile.analytics.OathAnalytics
import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.SafeRunnable
import com.dratemex.mobile.client.android.log.TinyLoggerBase
import com.dratemex.mobile.client.android.videoconfig.config.FeatureManager
import com.dratemex.mobile.client.android.videoconfig.data.VideoConfigData
import com.dratemex.mobile.client.android.videoconfig.util.LocaleUtil
import com.yahoo.data.bcookieprovider.BCookieProvider
import com.yahoo.data.bcookieprovider.BCookieProviderFactory
import com.yahoo.mobile.client.share.logging.Log
import com.yahoo.mobile.client.share.util.ThreadPoolExecutorSingleton
import java.net.HttpCookie
import java.net.URI
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.Locale
import java.util.Properties
import java.util.concurrent.atomic.AtomicBoolean

/**
 * This class is meant to maintain various configurations which affect all
 * aspects of SDK functions.
 *
 */
open class OathVideoConfig internal constructor(val context: Context,
                                           env: Int,
                                           private val featureManager: FeatureManager) {
    val deviceManufacturer = android.os.Build.MANUFACTURER

    /**
     * The device model.
     */
    val deviceClass = android.os.Build.MODEL

    /**
     * site id assigned to the app.
     */

    var site = ""
        private set

    /**
     * The Dev type.
     */
    var devType = DEFAULT_DEV_TYPE
        private set

    /**
     * Video ad placement id assigned to the app.
     */
    var yvapAdId = 0
        private set

    var playerBucket: String? = null

    /**
     * Whether regular ads should be fetched.
     */
    @get:JvmName("shouldFetchPrerollAds")
    @set:JvmName("shouldFetchPrerollAds")
    var shouldFetchPrerollAds = true

    /**
     * checks if ads opt out is set.
     *
     * @return boolean denoting if ads opt out is set.
     */
    val isAdsOptOut: Boolean
        get() = videoConfigData.isAdsOptOut


    /**
     * checks if the env. is production
     */
    val isProduction: Boolean get() = env == Environment.PRODUCTION

    /**
     * The environment.
     */
    @Environment
    val env: Int = env

    /**
     * get debugInfo.
     */
    val debugInfo: Map<String, Any>
        get() {
            // LinkedHashMap keeps the insertion order below. Reading effectiveDeviceId here may
            // start a cookie refresh.
            val debugInfo = LinkedHashMap<String, Any>()
            debugInfo["Device"] = Build.MODEL
            debugInfo["AndroidSDK"] = Build.VERSION.SDK_INT.toString() + "(" + Build.VERSION.RELEASE + ")"
            debugInfo["EffectiveDeviceId"] = effectiveDeviceId ?: "null"
            debugInfo["DevType"] = devType
            debugInfo["ApplicationSpaceId"] = applicationSpaceId ?: "null"
            debugInfo["Site"] = site
            debugInfo["Env"] = env
            debugInfo["isProduction"] = isProduction
            debugInfo["Region"] = region
            debugInfo["CookieHeader"] = cookieHeader
            return debugInfo
        }

    /**
     * Region associated with the current locale.
     *
     * @return Region associated with the current locale
     */
    open val region: String = resolveRegion()

    private val refreshing = AtomicBoolean(false)

    /**
     * Moves the rebuild onto the thread pool instead of the provider's callback thread.
     */
    private val cookieChangeObserver = BCookieProvider.OnCookieChangeObserver { sender, _ ->
        Log.d("YIDCookie", "BCookieProvider onCookieChanged callback")
        object : SafeRunnable() {
            override fun safeRun() {
                refreshCookieHeader(sender)
            }
        }.run { ThreadPoolExecutorSingleton.getInstance().execute(this) }

    }


    /**
     * Empty until the first successful refresh, so cookieHeader and the ids read as empty or null
     * until then.
     */
    private var videoConfigData = createEmptyVideoConfigData()
    /**
     * Clears the flag before checking status, so a failed refresh still lets a later one start.
     * The header is rebuilt only on status 0.
     */
    private val completionCallback = BCookieProvider.CompletionCallback { status, sender ->
        refreshing.set(false)
        Log.d("YIDCookie", "BCookieProvider completion callback")
        object : SafeRunnable() {
            override fun safeRun() {
                if (status == 0) {
                    refreshCookieHeader(sender)
                }
            }

        }.run {
            ThreadPoolExecutorSingleton.getInstance().execute(this)
        }

    }

    /**
     * checks the set cookie header.
     *
     * @return a String representing the cookie header value.
     */
    val cookieHeader: String
        get() = videoConfigData.cookieHeader

    /**
     * application space id.
     *
     * @return the string representing applicationSpaceId.
     */
    open val applicationSpaceId: String?
        get() = videoConfigData.applicationSpaceId


    /**
     * gets the effective device id, refreshing the cookies when it is empty.
     *
     * @return a string representing [effectiveDeviceId].
     */
    open val effectiveDeviceId: String?
        get() {
            // Starts a refresh but does not wait for it, so this read can still return an empty or
            // null id.
            if (TextUtils.isEmpty(videoConfigData.effectiveDeviceId)) {
                refreshCookies()
            }
            return videoConfigData.effectiveDeviceId
        }


    @VisibleForTesting
    fun getCookieDomainFromConfig(): CookieDomain {
        val gson = Gson()
        var cookieDomain = CookieDomain()
        try {
            // Gson returns null for empty input. Both that and a parse error fall back to an empty
            // CookieDomain.
            cookieDomain = gson.fromJson(featureManager.cookieDomain, CookieDomain::class.java)
                ?: CookieDomain()
        } catch (e: Exception) {
            TinyLoggerBase.logE(TAG, "error parsing cookie domain: " + featureManager.cookieDomain, e)
        }
        return cookieDomain

    }

    private val bCookieProvider: BCookieProvider

    /**
     * The provider is created here, but registering the observer and the first refresh run on the
     * thread pool.
     */
    init {
        val properties = Properties()
        properties["ConfigOptionTargetingOptOut"] = false
        bCookieProvider = BCookieProviderFactory.getConfiguredDefault(context, properties)
        object : SafeRunnable() {
            override fun safeRun() {
                bCookieProvider.addCookieChangeObserver(cookieChangeObserver)
                refreshCookies()
            }
        }.run {
            ThreadPoolExecutorSingleton.getInstance().execute(this)
        }

    }

    private fun resolveRegion(): String {
        return LocaleUtil.getRegion(context)
    }

    /**
     * Skips the call while a refresh is in flight. completionCallback resets the flag.
     */
    private fun refreshCookies() {
        if (refreshing.compareAndSet(false, true)) {
            bCookieProvider.refresh(completionCallback)
        }
    }

    private fun createEmptyVideoConfigData(): VideoConfigData {
        return VideoConfigData()
    }

    @Synchronized
    internal fun refreshCookieHeader(sender: BCookieProvider) {
        // Any failure is logged and swallowed, leaving the previous videoConfigData in place.
        try {
            updateCookieData(sender)
        } catch (e: Exception) {
            TinyLoggerBase.logE(TAG, "refresh cookie header exception ", e)
        }
    }

    /**
     * Synchronized with refreshCookieHeader so that concurrent callbacks rebuild the data one at a
     * time.
     */
    @Synchronized
    private fun updateCookieData(sender: BCookieProvider) {
        val cookies: MutableList<HttpCookie> = ArrayList()
        val cookieData = sender.cookieData
        val adsOptOut = cookieData.isOptedOut
        val appSpaceId = OathAnalytics.applicationSpaceId()
        val effectiveDeviceId = videoConfigData.effectiveDeviceId
        // Region is resolved again here on every update, not taken from the cached region. The
        // match against "US" ignores case.
        val deviceId = if (Locale.US.country.equals(resolveRegion(), ignoreCase = true)) {
            // region US always uses the advertiser id
            cookieData.advertiserId
        } else {
            // region not equal US always use DeviceId
            cookieData.deviceId
        }
        val cookieDomainList: MutableList<HttpCookie> = ArrayList()
        val cookieDomains = getCookieDomainFromConfig().domains
        // The list comes from a fresh parse on each call, so this default is never stored in the
        // config.
        if (cookieDomains.isEmpty()) {
            Log.e(TAG, "This list should not be empty, use default domain")
            cookieDomains.add("http://www.portal.example")
        }
        // URI.create throws on a malformed domain. refreshCookieHeader catches that and keeps the
        // previous data.
        cookieDomains.forEach { domain -> cookieDomainList.addAll(cookieData.cookieStore[URI.create(domain)]) }
        cookies.addAll(cookieDomainList)
        val cookieHeader = getCookieHeader(cookies)
        // Replaced as a whole, so readers see either the old snapshot or the new one, never a mix.
        videoConfigData = VideoConfigData(cookieHeader, cookies, adsOptOut, appSpaceId, deviceId)
    }

    /**
     * Example: cookies a=1 and b=2 give "a=1;b=2;" with a trailing delimiter. An empty list gives
     * "".
     */
    @VisibleForTesting
    fun getCookieHeader(cookies: List<HttpCookie>): String {
        val cookieHeaderBuilder = StringBuilder()
        for (cookie in cookies) {
            cookieHeaderBuilder.append(cookie.name).append('=').append(cookie.value).append(COOKIE_DELIM)
        }
        Log.d(TAG, "CookieHeaders built from ${cookies.size} cookies")
        return cookieHeaderBuilder.toString()
    }

    /**
     * set the app parameters.
     *
     * @param siteId siteId assigned.
     * @param yvapAdId yapAdId assigned.
     * @param devType device type, optional. If null or empty, the current dev type (by default "smartphone-app") is kept.
     */
    @Deprecated(message = "")
    fun setAppParameters(siteId: String?, yvapAdId: Int, devType: String?) {
        setAppParameters(siteId, devType)
        // Zero or a negative id keeps the current value.
        if (yvapAdId > 0) {
            this.yvapAdId = yvapAdId
        }
        // NO_AD_YVAPID (-456) turns off preroll ads. Nothing here turns them back on.
        if (yvapAdId == NO_AD_YVAPID) {
            shouldFetchPrerollAds = false
        }
    }

    /**
     * set the app parameters like site Id and device type. keep YvapAdId default
     *
     * @param siteId siteId assigned.
     * @param devType device type, optional. If null or empty, the current dev type (by default "smartphone-app") is kept.
     */
    fun setAppParameters(siteId: String?, devType: String?) {
        // A null or empty value keeps the previous setting.
        if (siteId != null && siteId.isNotEmpty()) {
            site = siteId
        }
        if (devType != null && devType.isNotEmpty()) {
            this.devType = devType
        }
    }

    @InternalApi
    companion object {
        const val TAG = "OathVideoConfig"
        const val NO_AD_YVAPID = -456
        const val COOKIE_DELIM = ";"

        /**
         * Represents smartphone-app string.
         */
        @VisibleForTesting
        @JvmField
        val DEFAULT_DEV_TYPE = "smartphone-app"

    }
}
