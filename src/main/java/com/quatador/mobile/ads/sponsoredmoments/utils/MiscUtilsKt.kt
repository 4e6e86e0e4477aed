/*
 * Shared helpers for sponsored-moments ads. They find the Activity behind a context, fetch and
 * cache a cookie header, and pick the largest ad size. They also check an ad unit's config for
 * landscape compatibility and GAM banner validity, detect dark mode, and open the native ad web
 * view. The three cookie methods share the volatile cachedCookie. Each successful refresh writes
 * into it a header built from the unexpired cookies stored for one URI. getCookie returns whatever
 * the cache holds when it returns, so a first call usually gets an empty string until a background
 * refresh finishes.
 */
package com.quatador.mobile.ads.sponsoredmoments.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.res.Configuration
import android.util.Log
import androidx.appcompat.app.AppCompatDelegate
import com.google.android.gms.ads.AdSize
import com.quatador.mobile.ads.sponsoredmoments.adsServiceAdapter.gam.utils.GAMUtils
import com.quatador.mobile.ads.sponsoredmoments.config.SMAdUnitConfig
import com.quatador.mobile.ads.sponsoredmoments.config.SMAdUnitConfig.SMAdUnitFormat
import com.quatador.mobile.ads.sponsoredmoments.config.SMAdUnitConfig.SMAdUnitTemplate
import com.quatador.mobile.ads.sponsoredmoments.config.SMAdUnitConfig.SMAdUnitTemplate.ADUNIT_TEMPLATE_GAM_DISPLAY
import com.quatador.mobile.ads.sponsoredmoments.config.SMAdUnitConfig.SMAdUnitTemplate.ADUNIT_TEMPLATE_TABOOLA_CLASSIC
import com.quatador.mobile.ads.sponsoredmoments.config.SMAdUnitConfig.SMAdUnitTemplate.ADUNIT_TEMPLATE_TABOOLA_CLASSIC_STREAM
import com.quatador.mobile.ads.sponsoredmoments.manager.SMAdManager
import com.quatador.mobile.ads.sponsoredmoments.models.smNativeAd.component.SMNativeAdWebView
import com.yahoo.data.bcookieprovider.BCookieProvider
import com.yahoo.data.bcookieprovider.BCookieProviderFactory
import com.yahoo.data.bcookieprovider.CookieData
import com.yahoo.mobile.client.share.util.ThreadPoolExecutorSingleton
import java.net.URI
import java.util.Properties
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.suspendCancellableCoroutine

/** The largest of these ad sizes, as [MiscUtilsKt.getMaxAdSize] picks it. */
fun Array<AdSize>?.getMaxAdSize(): AdSize = MiscUtilsKt.getMaxAdSize(this)

object MiscUtilsKt {

    private val logTag = MiscUtilsKt::class.simpleName

    // Written from executor threads and provider callbacks and read by callers, so it is volatile.
    // An empty value means no successful refresh has stored a header yet.
    @Volatile
    private var cachedCookie: String = ""

    // Unwraps baseContext recursively until an Activity is found. A null context, or any context
    // that is not a ContextWrapper, ends the search with null.
    fun getActivityFromContext(context: Context?): Activity? {
        return when (context) {
            null -> {
                null
            }
            is ContextWrapper -> {
                if (context is Activity)
                    context
                else
                    getActivityFromContext(context.baseContext)
            }
            else -> null
        }
    }

    // position is zero-based: position 0 with totalAssets 3 gives "1 out of 3".
    fun getCarouselAdPositionString(position: Int, totalAssets: Int) =
        "${position + 1} out of $totalAssets"

    // Starts a refresh only when the cache is blank, and never waits for it. The result reaches
    // the cache later through postCookieCallback, so only later calls see the new header.
    fun getCookie(applicationContext: Context?): String {
        return if (cachedCookie.isNotBlank()) cachedCookie else {
            val options = Properties()
            options["ConfigOptionTargetingOptOut"] = false
            try {
                // postCookieCallback hands the result over to a background executor.
                BCookieProviderFactory.getConfiguredDefault(
                    applicationContext ?: SMAdManager.getInstance().applicationContext, options
                ).refresh(::postCookieCallback)
            } catch (e: Exception) {
                Log.e(logTag, "getCookie failed with Exception: ${Log.getStackTraceString(e)}")
            }
            // A cache holding only whitespace is returned as an empty string.
            cachedCookie.ifBlank { "" }
        }
    }

    /**
     * Refreshes the BCookie and emits the resulting cookie header through a callback flow.
     * The flow is closed once the refresh has completed.
     */
    fun getCookieFlow(applicationContext: Context?): Flow<String> = callbackFlow {
        val options = Properties().apply { put("ConfigOptionTargetingOptOut", false) }
        try {
            BCookieProviderFactory.getConfiguredDefault(
                applicationContext ?: SMAdManager.getInstance().applicationContext, options
            ).refresh { error, cache ->
                ThreadPoolExecutorSingleton.getInstance().execute {
                    // Only error code 0 counts as success. On any other code nothing is emitted,
                    // but the flow is still closed, so the collector completes with no value.
                    if (error == 0) {
                        cache.cookieData?.let {
                            cachedCookie = it.buildCookieHeader()
                            // The header is also stored in the cache, so later getCookie calls
                            // return it without a refresh.
                            trySendBlocking(cachedCookie)
                        }
                    }
                    // Closing here ends the flow after at most one emission.
                    close()
                }
            }

            // Keeps the producer open until the callback closes it or the collector stops.
            awaitClose {
                Log.d(logTag, "BCookie callback flow closed successfully.")
                close()
            }
        } catch (e: Exception) {
            Log.e(logTag, "getCookieFlow failed with Exception: ${Log.getStackTraceString(e)}")
            // Closing with the exception makes collection of the flow fail with it.
            close(e)
        }
    }

    // Suspends until the refresh completes. It resumes with the header, or with an empty string
    // when there is no cookie data, and throws a Throwable carrying the error code when the code
    // is not 0.
    suspend fun getCookiesAsync(applicationContext: Context?): String {
        return suspendCancellableCoroutine { continuation ->
            val options = Properties()
            options["ConfigOptionTargetingOptOut"] = false
            try {
                BCookieProviderFactory.getConfiguredDefault(
                    applicationContext ?: SMAdManager.getInstance().applicationContext,
                    options
                ).refresh(object : BCookieProvider.CompletionCallback {
                    override fun onCompleted(error: Int, cache: BCookieProvider) {
                        if (error == 0) {
                            cache.cookieData?.let { cookie ->
                                cachedCookie = cookie.buildCookieHeader()
                                // The cancellation handler is empty, so a cancelled caller simply
                                // drops the value.
                                continuation.resume(cookie.buildCookieHeader()) { }
                            } ?: continuation.resume("") { }
                        } else {
                            Log.d(logTag, "Cookie: $cachedCookie. error: $error")
                            continuation.resumeWithException(Throwable("Error Code: $error"))
                        }
                    }
                })
            } catch (e: Exception) {
                Log.e(logTag, "getCookie failed with Exception: ${Log.getStackTraceString(e)}")
                // A synchronous failure while setting up the refresh is rethrown to the suspended
                // caller.
                continuation.resumeWithException(e)
            }
        }
    }

    // Moves the provider's callback onto the shared executor before the cache is updated.
    private fun postCookieCallback(error: Int, cache: BCookieProvider) {
        val mainExecutor = ThreadPoolExecutorSingleton.getInstance()
        mainExecutor.execute { handleCookieResult(error, cache) }
    }

    // On a non-zero error the cache keeps its previous value, stale or empty.
    private fun handleCookieResult(error: Int, cache: BCookieProvider) {
        if (error == 0) {
            cache.cookieData?.let {
                cachedCookie = it.buildCookieHeader()
            }
        }
        Log.d(logTag, "Cookie: $cachedCookie. error: $error")
    }

    // Joins each unexpired cookie as name=value followed by ';', so A=1 and B=2 give "A=1;B=2;". A
    // null store gives "". On an exception, whatever was appended so far is kept.
    private fun CookieData.buildCookieHeader() = StringBuilder().apply {
        try {
            cookieStore?.get(URI.create("http://www.yahoo.com"))?.forEach { cookie ->
                if (!cookie.hasExpired()) {
                    append(cookie.name)
                    append('=')
                    append(cookie.value)
                    append(';')
                }
            }
        } catch (e: Exception) {
            Log.e(logTag, "error getting yahoo domain cookies: ${Log.getStackTraceString(e)}")
        }
    }.toString()

    // Keeps the entry with the largest width times height. Because of >=, a tie goes to the later
    // entry: [300x250, 250x300] gives 250x300.
    fun getMaxAdSize(adSizes: Array<AdSize>?): AdSize {
        var bestSize = AdSize(0, 0)
        if (adSizes?.isNotEmpty() == true) {
            for (adSize in adSizes) {
                if (adSize.height * adSize.width >= bestSize.height * bestSize.width) {
                    bestSize = adSize
                }
            }
        }
        // A null or empty array leaves 0x0. That, or any chosen size under 3 high, falls back to
        // 300x250.
        if (bestSize.height < 3) {
            bestSize = AdSize(300, 250)
        }
        return bestSize
    }

    // Returns true when there is no context or the device is in portrait. Any other orientation is
    // judged from the ad unit's display-card template.
    fun isAdUnitLandscapeCompatible(context: Context?, adUnitString: String): Boolean {
        val adUnitConfig: SMAdUnitConfig? = SMAdManager.getInstance().getAdUnitConfig(adUnitString)
        return if (null == context) {
            true
        } else if (context.resources.configuration.orientation != Configuration.ORIENTATION_PORTRAIT) {
            if (null != adUnitConfig) {
                // Display Card
                val adTemplate: SMAdUnitTemplate? =
                    adUnitConfig.getConfiguredTemplate(SMAdUnitFormat.ADUNIT_FORMAT_DISPLAY_CARD)

                // GAM display units fit landscape only if none of their configured sizes counts as
                // custom for GAMUtils.
                if (null != adTemplate && adTemplate == ADUNIT_TEMPLATE_GAM_DISPLAY) {
                    !adUnitConfig.gamAdSizeList.any {
                        GAMUtils.isCustomAdSize(AdSize(it.first, it.second))
                    }
                } else if (adTemplate != null && adTemplate == ADUNIT_TEMPLATE_TABOOLA_CLASSIC
                    || adTemplate == ADUNIT_TEMPLATE_TABOOLA_CLASSIC_STREAM
                ) {
                    true
                } else {
                    // Any other template, or a missing config, is incompatible only when large
                    // cards are enabled and this unit is not a large-card unit.
                    !(SMAdManager.getInstance()
                            .isLargeCardEnabled && !MiscUtils.isLargeCardAdUnit(adUnitString))
                }
            } else {
                !(SMAdManager.getInstance()
                        .isLargeCardEnabled && !MiscUtils.isLargeCardAdUnit(adUnitString))
            }
        } else {
            true
        }
    }

    // When the app follows the system or its mode is unspecified, the result comes from the
    // configuration's night bits. Otherwise only MODE_NIGHT_YES counts, so a mode such as
    // MODE_NIGHT_AUTO_BATTERY returns false.
    fun isDarkModeThemeEnabled(context: Context): Boolean {
        return when {
            AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM || AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_UNSPECIFIED -> {
                context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
            }
            else -> {
                AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES
            }
        }
    }

    // Needs a config to exist. A GAM display template also needs at least one configured size, and
    // any other template passes.
    fun isValidGAMBannerAdUnitConfig(adUnitString: String): Boolean {
        return SMAdManager.getInstance().getAdUnitConfig(adUnitString)?.run {
            val adTemplate: SMAdUnitTemplate? = getConfiguredTemplate(SMAdUnitFormat.ADUNIT_FORMAT_DISPLAY_CARD)

            if (adTemplate != null && adTemplate == ADUNIT_TEMPLATE_GAM_DISPLAY) {
                gamAdSizeList.isNotEmpty()
            } else {
                true
            }
        } ?: run {
            // Log.e returns an Int, and let discards it so the function returns false.
            return Log.e(logTag, "Null AdUnit Config").let { false }
        }
    }

    fun launchNativeAdWebView(context: Context?, url: String?) {
        // Does nothing if either the context or the url is null.
        if (context != null && url != null) {
            val intent = Intent(context, SMNativeAdWebView::class.java).apply {
                // A context that is not an Activity cannot start an activity in an existing task,
                // so the new-task flag is added.
                if (context !is Activity) {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                // The web view reads the page to load from the "url" extra.
                putExtra("url", url)
            }
            context.startActivity(intent)
        }
    }
}
