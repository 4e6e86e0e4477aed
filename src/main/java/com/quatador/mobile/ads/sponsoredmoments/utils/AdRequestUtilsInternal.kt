/*
 * Collects the values an ad request needs (AXID, app, device, user, consent and network data) for
 * two request kinds, Taboola and GAM. It also runs a per-kind initialization that may wait up to
 * 800 ms for an AXID before notifying queued callbacks. Per-kind state lives in concurrent maps
 * keyed by AdRequestUtilsType: init flags, wait flags, cached AXIDs, pending callbacks and the
 * deferreds that updateAxid completes. A registered consent listener clears that state and reruns
 * initialization. Most getters read SMAdManager, YahooAxidManager or AuthManager and fall back to
 * empty or fixed strings on null or failure.
 */
package com.quatador.mobile.ads.sponsoredmoments.utils

import android.content.Context
import android.content.Context.CONNECTIVITY_SERVICE
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities.TRANSPORT_CELLULAR
import android.net.NetworkCapabilities.TRANSPORT_WIFI
import android.text.TextUtils
import android.util.Log
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.quatador.mobile.ads.sponsoredmoments.analytics.Analytics
import com.quatador.mobile.ads.sponsoredmoments.fetcher.SMAdFetcherOptions
import com.quatador.mobile.ads.sponsoredmoments.manager.SMAdManager
import com.quatador.mobile.ads.sponsoredmoments.utils.AdRequestUtils.AdRequestUtilsCallback
import com.quatador.mobile.ads.yahooaxidmanager.YahooAxidManager
import com.quatador.mobile.ads.yahooaxidmanager.utils.YahooAxidUtils
import com.quatador.mobile.platform.phoenix.core.AuthManager
import com.quatador.mobile.privacy.IAnyAccountConsentListener
import com.quatador.mobile.privacy.IPrivacyTrapsManager
import com.quatador.mobile.privacy.PrivacyTrapsManager
import java.io.IOException
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

/**
 * ioDispatcher runs the AXID wait and the advertising-ID fetch, and mainImmediateDispatcher is
 * used to deliver callbacks on the main thread.
 */
class AdRequestUtilsInternal(val ioDispatcher: CoroutineDispatcher, val mainImmediateDispatcher: CoroutineDispatcher, val analytics: Analytics) {

    enum class AdRequestUtilsType {
        TABOOLA_AD_REQUEST, GAM_AD_REQUEST
    }

    private val tag = AdRequestUtils::class.java.simpleName

    private val axidByType: ConcurrentHashMap<AdRequestUtilsType, String> = ConcurrentHashMap()

    /**
     * Callbacks waiting for a kind to finish initializing; notifyCallbacks removes each callback
     * before running it, so each queued callback fires once.
     */
    private val callbacksByType = ConcurrentHashMap<AdRequestUtilsType, CopyOnWriteArrayList<AdRequestUtilsCallback>>()

    /**
     * One deferred per kind that the init coroutine awaits when no AXID is available yet;
     * updateAxid completes it, and the consent listener swaps in a fresh one.
     */
    var isAxidCompleted = ConcurrentHashMap<AdRequestUtilsType, CompletableDeferred<String>>()

    /**
     * Set true at the end of every init pass, whether or not an AXID was found, and reset to false
     * by the consent listener.
     */
    private val initializedByType: ConcurrentHashMap<AdRequestUtilsType, AtomicBoolean> = ConcurrentHashMap()
    /**
     * Set by the first init launch per kind since the last consent reset; any launch that still
     * has no AXID awaits the same deferred.
     */
    private val axidRequestedByType: ConcurrentHashMap<AdRequestUtilsType, AtomicBoolean> = ConcurrentHashMap()

    private lateinit var listener: IAnyAccountConsentListener

    private lateinit var mPrivacyTrapsManager: IPrivacyTrapsManager

    /**
     * Last advertising ID info fetched successfully; getAdvertisingIdInfo hands it out at once
     * before refreshing it.
     */
    var adIdInfo: AdvertisingIdClient.Info? = null

    private fun notifyCallbacks(adRequestUtilsType: AdRequestUtilsType) {
        callbacksByType[adRequestUtilsType]?.takeIf { it.isNotEmpty() }?.let { callbacks ->
            callbacks.forEach {
                if (callbacks.remove(it)) {
                    it.onGetAdAttributesFinished()
                }
            }
        }
    }

    private fun initAdRequestUtils(
        callback: AdRequestUtilsCallback? = null,
        smAdFetcherOptions: SMAdFetcherOptions? = null,
        adRequestUtilsType: AdRequestUtilsType
    ) {
        // putIfAbsent followed by a lookup means concurrent first calls share one flag instead of
        // overwriting each other.
        initializedByType.putIfAbsent(adRequestUtilsType, AtomicBoolean(false))
        // Once a kind is initialized, the callback runs right away on the caller's thread and is
        // never queued.
        initializedByType[adRequestUtilsType]?.takeIf { it.get() }?.let {
            Log.w(tag, "AdRequestUtils has been initialized.")
            callback?.onGetAdAttributesFinished()
            return
        }

        // The callback is queued before the coroutine launches, so the notification at the end of
        // that coroutine includes it.
        callbacksByType.putIfAbsent(adRequestUtilsType, CopyOnWriteArrayList())
        callback?.let { callbacksByType[adRequestUtilsType]?.add(it) }

        synchronized(this) {
            // Reads the current AXID up front; when it is already non-empty, the coroutine skips
            // waiting and stores it directly.
            var axid: String? =
                if (adRequestUtilsType == AdRequestUtilsType.GAM_AD_REQUEST) {
                    YahooAxidManager.getGamAxid()
                } else {
                    YahooAxidManager.getTaboolaAxid()
                }

            CoroutineScope(ioDispatcher).launch {
                try {
                    axidRequestedByType.putIfAbsent(adRequestUtilsType, AtomicBoolean(false))
                    // The first launch flips the flag from false to true; every launch that read
                    // no AXID waits on the same deferred before reaching the finally block.
                    if (axidRequestedByType[adRequestUtilsType]?.compareAndSet(false, true) == true || TextUtils.isEmpty(axid)) {
                        if (TextUtils.isEmpty(axid)) {
                            isAxidCompleted.putIfAbsent(adRequestUtilsType, CompletableDeferred())
                            try {
                                // Waits at most 800 ms for updateAxid; on timeout axid keeps its
                                // empty value and the empty-AXID telemetry below is logged.
                                withTimeout(800) {
                                    axid = isAxidCompleted[adRequestUtilsType]?.await()
                                }
                            } catch (e: TimeoutCancellationException) {
                                Log.e(tag, "Exceed time in waiting for the Axid value to return from YahooAxidManager ${e.message}")
                            }
                        }
                    }
                } finally {
                    // The finally block runs after success, timeout or cancellation, so callbacks
                    // are always notified and the kind is marked initialized.
                    if (TextUtils.isEmpty(axid)) {
                        if (adRequestUtilsType == AdRequestUtilsType.TABOOLA_AD_REQUEST) {
                            analytics.logTelemetryEvent(Analytics.EventNames.TABOOLA_AXID_EMPTY_EVENT_AFTER_TIMEOUT)
                        } else {
                            analytics.logTelemetryEvent(Analytics.EventNames.GAM_AD_AXID_EMPTY_EVENT_AFTER_TIMEOUT)
                        }
                    } else {
                        // putIfAbsent keeps the first non-empty AXID for a kind until the consent
                        // listener removes it.
                        axid?.let { axidByType.putIfAbsent(adRequestUtilsType, it) }
                    }

                    // The kind counts as initialized even with an empty AXID; the AXID getters
                    // then fall back to YahooAxidManager.
                    initializedByType[adRequestUtilsType]?.compareAndSet(false, true)

                    // The GAM loader counts as enabled if either the manager or the options enable
                    // it; null options count as disabled.
                    val isEnableGAMAdLoader = SMAdManager.getInstance().enableGAMAdLoader || smAdFetcherOptions?.enableGAMAdLoader ?: false

                    //NOTE: Taboola callbacks are always delivered on the main thread
                    if (!isEnableGAMAdLoader || adRequestUtilsType == AdRequestUtilsType.TABOOLA_AD_REQUEST) {
                        // In this branch callbacks run on the main thread; otherwise, when the GAM
                        // loader is enabled for a GAM request, they run on the io coroutine's
                        // thread.
                        withContext(mainImmediateDispatcher) {
                            notifyCallbacks(adRequestUtilsType)
                        }
                    } else {
                        notifyCallbacks(adRequestUtilsType)
                    }
                }
            }
        }
    }

    /**
     * Does nothing if no deferred exists yet for the kind; a deferred that is already completed
     * keeps its first value.
     */
    internal fun updateAxid(adRequestUtilsType: AdRequestUtilsType, newAxid: String) {
        isAxidCompleted[adRequestUtilsType]?.complete(newAxid)
    }

    fun initGamAdRequestUtils(
        callback: AdRequestUtilsCallback? = null,
        smAdFetcherOptions: SMAdFetcherOptions? = null
    ) {
        initAdRequestUtils(callback, smAdFetcherOptions, AdRequestUtilsType.GAM_AD_REQUEST)
    }

    @JvmName("initTaboolaAdRequestUtils\$internal")
    internal fun initTaboolaAdRequestUtils(
        callback: AdRequestUtilsCallback? = null,
        smAdFetcherOptions: SMAdFetcherOptions? = null
    ) {
        initAdRequestUtils(callback, smAdFetcherOptions, AdRequestUtilsType.TABOOLA_AD_REQUEST)
    }

    /**
     * An NPE from SMAdManager is logged and yields an empty site.
     */
    val getAppSite: String
        get() = try {
            SMAdManager.getInstance().getAppSite()
        } catch (e: NullPointerException) {
            Log.e(tag, "site cannot be null")
            ""
        }

    /**
     * Returns an empty id both when SMAdManager has no instance and when reading the space id
     * throws an NPE.
     */
    val getAppSpaceId: String
        get() = if (SMAdManager.getInstance() != null) {
            try {
                SMAdManager.getInstance().getSpaceId()
            } catch (e: NullPointerException) {
                Log.e(tag, "spaceId cannot be null")
                ""
            }
        } else {
            Log.e(tag, "SMAdManager has not been initialized")
            ""
        }

    /**
     * Empty when the ad unit has no config or no location, or when the lookup throws an NPE.
     */
    fun getAdLocation(adUnitString: String): String {
        return try {
            SMAdManager.getInstance().getAdUnitConfig(adUnitString)?.getAdLocation() ?: ""
        } catch (e: NullPointerException) {
            ""
        }
    }

    /**
     * Language and country joined by a hyphen, e.g. "en" and "US" give "en-US"; an empty country
     * gives "en-".
     */
    val getUserLanguage: String
        get() = Locale.getDefault().language + "-" + Locale.getDefault().country

    val getDevice: String
        get() = SMAdManager.getInstance().getDevice() ?: "mobileapp-android"

    val getUserRegion: String
        get() = SMAdManager.getInstance().getUserRegion() ?: ""

    /**
     * The AXID cached by initialization wins; when it is missing or empty, the current value is
     * read from YahooAxidManager, and orEmpty turns null into "".
     */
    val getTaboolaAxid: String
        get() = (if (TextUtils.isEmpty(axidByType[AdRequestUtilsType.TABOOLA_AD_REQUEST])) {
            YahooAxidManager.getTaboolaAxid()
        } else {
            axidByType[AdRequestUtilsType.TABOOLA_AD_REQUEST]
        }).orEmpty()

    val getGAMAxid: String
        get() = (if (TextUtils.isEmpty(axidByType[AdRequestUtilsType.GAM_AD_REQUEST])) {
            YahooAxidManager.getGamAxid()
        } else {
            axidByType[AdRequestUtilsType.GAM_AD_REQUEST]
        }).orEmpty()

    /**
     * Base32 encoding of the same GAM AXID that getGAMAxid resolves.
     */
    val getGAMBase32Axid: String
        get() = MiscUtils.encodedBase32(getGAMAxid)

    @get:Throws(IOException::class)
    val getGAMPpid: String
        get() = YahooAxidUtils.generateHexPPID(getGAMAxid)

    /**
     * False until the first GAM init pass finishes and again after a consent reset.
     */
    val gamInitialized: Boolean
        get() = initializedByType[AdRequestUtilsType.GAM_AD_REQUEST]?.get() ?: false

    val taboolaInitialized: Boolean
        get() = initializedByType[AdRequestUtilsType.TABOOLA_AD_REQUEST]?.get() ?: false

    /**
     * The app label from the package manager, or "Unknown" when the package cannot be found.
     */
    fun getAppName(context: Context): String {
        val packageManager = context.packageManager
        val packageName = context.packageName
        try {
            val applicationInfo = packageManager.getApplicationInfo(packageName, 0)
            return packageManager.getApplicationLabel(applicationInfo).toString()
        } catch (e: PackageManager.NameNotFoundException) {
            return "Unknown"
        }
    }

    fun getAppPlayStoreUrl(context: Context): String {
        return "https://play.google.com/store/apps/details?id=${context.packageName}"
    }

    /**
     * Brand of the active account whose GUID matches the GUID of the current consent record; ""
     * when none matches or when AuthManager throws.
     */
    fun getCobrand(context: Context): String {
        return try {

            val accountManager = AuthManager.getInstance(context)
            val allAvailableAccounts = accountManager.getAllAccounts()
            (allAvailableAccounts.find { it.let {
                it.isActive()
            } && it.getGUID() == YahooAxidManager.getCurrentConsentRecord()?.getGuid()?.let {it} }?.getBrand()
                ?: "")

        } catch (e: Exception) {
            Log.e(tag, "Error on getting brand from AuthManager ${e.message}")
            ""
        }
    }


    val getAppVersion: String?
        get() = SMAdManager.getInstance().getAppVersion()

    val getBundleId: String?
        get() = SMAdManager.getInstance().getBundleId()

    /**
     * "1" when at least one account exists, "0" when there are none or the lookup fails.
     */
    fun getLoggedInState(context: Context): String {
        return try {
            (AuthManager.getInstance(context) as AuthManager).allAccounts.isEmpty().let {
                if (it) "0" else "1"
            }
        } catch (e: Exception) {
            Log.e(tag, "Error on getting allAccounts from AuthManager ${e.message}")
            "0"
        }
    }

    val getHumanScriptId: String?
        get() = SMAdManager.getInstance().getHumanScriptId()

    /**
     * The partner code from SMAdManager when it is non-empty, otherwise the cobrand of the
     * signed-in account.
     */
    fun getPartnerCode(context: Context): String {
        return if (SMAdManager.getInstance().getPartnerCode().isNotEmpty()) SMAdManager.getInstance().getPartnerCode() else getCobrand(context)
    }

    /**
     * Null until SMAdManager reports itself initialized.
     */
    val getExperimentalBucket: List<String>?
        get() = if (SMAdManager.getInstance().isSMAdManagerInitialized) {
            SMAdManager.getInstance().getBucketIds()
        } else {
            null
        }

    val getBestKnowAge: String
        get() {
            // A missing or non-numeric userAge gives "0". Otherwise the age maps to a bucket, e.g.
            // 30 falls in 25..34 and gives "3", while 17 or any negative value gives "n/a".
            val ageValue = YahooAxidManager.getCurrentConsentRecord()?.toMap()?.get("userAge")?.toIntOrNull()
            return if (ageValue == null) {
                "0"
            } else {
                when (ageValue) {
                    in 18..20 -> "1"
                    in 21..24 -> "2"
                    in 25..34 -> "3"
                    in 35..44 -> "4"
                    in 45..49 -> "5"
                    in 50..54 -> "6"
                    in 55..64 -> "7"
                    in 65..Int.MAX_VALUE -> "8"
                    else -> "n/a"
                }
            }
        }

    val getBestKnownGender: String
        get() {
            // A missing gender gives "0"; "female" and "male" map to "1" and "2", and any other
            // value gives "3".
            val gender = YahooAxidManager.getCurrentConsentRecord()?.toMap()?.get("userGender")
            return if (gender == null) {
                "0"
            } else {
                when (gender) {
                    "female" -> "1"
                    "male" -> "2"
                    else -> "3"
                }
            }
        }

    fun registerAccountConsentListener(context: Context) {
        try {
            // On any consent change, each kind that has been initialized at least once is reset
            // (flags cleared, cached AXID dropped, fresh deferred) and initialized again without a
            // callback.
            listener = IAnyAccountConsentListener { _ ->
                initializedByType.forEach {
                    it.value.set(false)

                    if (axidByType.containsKey(it.key)) {
                        axidByType.remove(it.key)
                    }

                    axidRequestedByType[it.key]?.set(false)

                    isAxidCompleted[it.key] = CompletableDeferred()
                    initAdRequestUtils(adRequestUtilsType = it.key)
                }
            }

            // Any failure while building or registering the listener is logged and swallowed.
            mPrivacyTrapsManager = PrivacyTrapsManager.with(context)
            mPrivacyTrapsManager.registerConsentListener(listener)
        } catch (e: Exception) {
            Log.e(tag, "Error on setup Account Consent Listener ${e.message}")
        }
    }

    fun unRegisterAccountConsentListener() {
        // Requires a successful registerAccountConsentListener first; otherwise the lateinit
        // fields throw UninitializedPropertyAccessException.
        mPrivacyTrapsManager.unregisterConsentListener(listener)
    }

    fun getNetworkType(context: Context): String {
        val connectivityManager =
            context.getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager

        // Returns "UNKNOWN" when there is no active network or it has no capabilities.
        val capabilities =
            connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
        return capabilities?.let {
            when {
                // Wi-Fi is checked first, so a network that has both transports reports "WIFI".
                capabilities.hasTransport(TRANSPORT_WIFI) -> "WIFI"
                capabilities.hasTransport(TRANSPORT_CELLULAR) -> "CELLULAR"
                else -> "UNKNOWN"
            }
        } ?: "UNKNOWN"
    }

    /**
     * The completion fires once: synchronously with the cached info when there is any, or else
     * from the io coroutine with the fetched info, which is null on error. A fetch runs in either
     * case to refresh the cache.
     */
    fun getAdvertisingIdInfo(context: Context, completion: (AdvertisingIdClient.Info?) -> Unit) {
        var didCompletionFire = false

        adIdInfo?.let {
            completion(it)
            didCompletionFire = true
        }

        CoroutineScope(ioDispatcher).launch {
            var advertisingIdInfo: AdvertisingIdClient.Info? = null
            try {
                // This call blocks, which is why it runs on the io dispatcher.
                advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
                adIdInfo = advertisingIdInfo
            } catch (e: Exception) {
                Log.e(tag, "Error getting AdvertisingIdInfo: $e")
            }

            if (!didCompletionFire) {
                completion(advertisingIdInfo)
            }
        }
    }

    companion object
}
