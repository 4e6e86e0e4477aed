/*
 * Collects ad request attributes (site, region, space id, language, age and gender codes, login
 * state, cobrand and Axid-based identifiers) from SMAdManager, AuthManager, the default locale and
 * the current consent record. Most getters read live on each call and turn a missing value into an
 * empty string or a default code. initGamAdRequestUtils lets one coroutine fetch the Axid, mark
 * initialization done and flush the queued callbacks. A registered consent listener sends each
 * consent change to onConsentChanged, which clears the cached Axid and flags and then runs
 * initialization again.
 */
package com.quatador.mobile.ads.sponsoredmoments.utils

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.quatador.mobile.ads.sponsoredmoments.fetcher.SMAdFetcherOptions
import com.quatador.mobile.ads.sponsoredmoments.manager.SMAdManager
import com.quatador.mobile.ads.yahooaxidmanager.YahooAxidManager
import com.quatador.mobile.ads.yahooaxidmanager.utils.YahooAxidUtils
import com.quatador.mobile.platform.phoenix.core.AuthManager
import com.quatador.mobile.privacy.ConsentRecord
import com.quatador.mobile.privacy.IAnyAccountConsentListener
import com.quatador.mobile.privacy.IPrivacyTrapsManager
import com.quatador.mobile.privacy.PrivacyTrapsManager
import java.io.IOException
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Singleton
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

@Singleton
object AdRequestUtils {
    private val logTag: String? = AdRequestUtils::class.simpleName
    private var deviceName = "mobileapp-android"
    private lateinit var consentListener: IAnyAccountConsentListener
    private lateinit var privacyTrapsManager: IPrivacyTrapsManager
    /**
     * Holds callbacks whose init call arrived before initialization finished; CopyOnWriteArrayList
     * lets notifyCallbacks remove entries while it iterates over a snapshot.
     */
    private var callbackQueue = CopyOnWriteArrayList<GamAdRequestUtilsCallback>()
    /**
     * Initialization awaits this when YahooAxidManager has no Axid yet; nothing in this object
     * completes it, and a consent change swaps in a fresh one so a new wait never sees an old
     * value.
     */
    var isAxidCompleted = CompletableDeferred<String?>()
    private var gamAxid: String? = null
    /**
     * Set by the coroutine that fetched the Axid; once true, init calls answer at once.
     */
    private var gamInitialized: AtomicBoolean = AtomicBoolean(false)
    /**
     * Claimed by compareAndSet so only one coroutine fetches the Axid per consent state.
     */
    private var initStarted: AtomicBoolean = AtomicBoolean(false)

    interface GamAdRequestUtilsCallback {
        fun onGetAdAttributesFinished()
    }

    private fun notifyCallbacks() {
        if (callbackQueue.isNotEmpty()) {
            for (callback in callbackQueue) {
                // remove returns true only for the caller that actually took the callback out, so
                // overlapping flushes on different threads split the queue between them.
                if (callbackQueue.remove(callback)) {
                    callback.onGetAdAttributesFinished()
                }
            }
            // Removing each callback before delivery means each queued callback fires only once.
        }
    }

    /**
     * The order matters: initStarted must be false again before initGamAdRequestUtils runs, or the
     * new call would skip the fetch and never set gamInitialized.
     */
    private fun onConsentChanged(consentRecord: ConsentRecord?) {
        gamAxid = null
        gamInitialized.set(false)
        initStarted.set(false)
        isAxidCompleted = CompletableDeferred()
        initGamAdRequestUtils()
    }

    @JvmStatic
    val getAppSite: String
        get() {
            // Any NullPointerException while reading the site is logged and yields an empty
            // string.
            try {
                return SMAdManager.getInstance().appSite
            } catch (e: NullPointerException) {
                Log.e(logTag, "site cannot be null")
                return ""
            }
        }

    @JvmStatic
    val getUserRegion: String
        get() {
            // A null region becomes an empty string.
            return SMAdManager.getInstance().userRegion.orEmpty()
        }

    val getAppVersion: String?
        get() {
            return SMAdManager.getInstance().appVersion
        }

    @JvmStatic
    val getBundleId: String?
        get() {
            return SMAdManager.getInstance().bundleId
        }

    @JvmStatic
    fun getAdLocation(adUnitString: String): String {
        try {
            // Any NullPointerException while reading the ad unit's config or location yields an
            // empty string.
            return SMAdManager.getInstance().getAdUnitConfig(adUnitString).adLocation
        } catch (e: NullPointerException) {
            return ""
        }
    }

    @JvmStatic
    val getAppSpaceId: String
        get() {
            // Checks the instance first so a null manager is logged separately from a null
            // spaceId.
            if (SMAdManager.getInstance() != null) {
                try {
                    return SMAdManager.getInstance().spaceId
                } catch (e: NullPointerException) {
                    Log.e(logTag, "spaceId cannot be null")
                    return ""
                }
            } else {
                Log.e(logTag, "SMAdManager has not been initialized")
                return ""
            }
        }

    @JvmStatic
    val getDevice: String
        get() {
            return deviceName
        }

    @JvmStatic
    val getUserLanguage: String
        get() {
            // For example, English in the United States gives "en-US"; a locale with no country
            // gives "en-".
            return Locale.getDefault().language + "-" + Locale.getDefault().country
        }

    @JvmStatic
    val getExperimentalBucket: List<String>?
        get() {
            // Returns null rather than bucket ids until SMAdManager reports it is initialized.
            return if (SMAdManager.getInstance().isSMAdManagerInitialized) {
                SMAdManager.getInstance().bucketIds
            } else {
                null
            }
        }


    @JvmStatic
    val getGAMBase32Axid: String
        get() {
            // An empty Axid is still passed to the encoder.
            val axid = getGAMAxid
            return MiscUtils.encodedBase32(axid)
        }

    @JvmStatic
    val getGAMPpid: String
        /**
         * Declared for Java callers because generateHexPPID can throw IOException.
         */
        @Throws(IOException::class)
        get() {
            val axid = getGAMAxid
            return YahooAxidUtils.generateHexPPID(axid)
        }

    @JvmStatic
    val getGAMAxid: String
        get() {
            // Prefers the Axid cached during initialization, falls back to asking YahooAxidManager
            // on each call, and ends with an empty string if both are empty.
            return (if (!TextUtils.isEmpty(gamAxid)) gamAxid else YahooAxidManager.getGamAxid()) ?: ""
        }

    /**
     * Returns the brand of the active account whose GUID matches the current consent record,
     * or an empty string if there is none.
     **/
    @JvmStatic
    fun getCobrand(context: Context): String {
        try {
            val authManager = AuthManager.getInstance(context)
            // Only active accounts are checked, and the GUID match is case-sensitive.
            val account = authManager.allAccounts
                .filter { account ->
                    account.isActive
                }.find { account ->
                    account.guid.equals(YahooAxidManager.getCurrentConsentRecord()?.guid, ignoreCase = false)
                }
            return account?.brand ?: ""
        } catch (e: Exception) {
            // Any exception from AuthManager is logged and yields an empty string.
            Log.e(logTag, "Error on getting brand from AuthManager " + e.message)
        }
        return ""
    }

    @JvmStatic
    fun getLoggedInState(context: Context): String {
        var loginState = "0"
        try {
            val authManager = AuthManager.getInstance(context) as AuthManager
            // Reports "1" when any account exists, active or not; an exception leaves the default
            // "0".
            loginState = if (authManager.allAccounts.isNotEmpty()) "1" else "0"
        } catch (e: Exception) {
            Log.e(logTag, "Error on getting allAccounts from AuthManager " + e.message)
        }
        return loginState
    }

    @JvmStatic
    val getBestKnowAge: String
        get() {
            val currentConsent = YahooAxidManager.getCurrentConsentRecord()
            val consentMap = currentConsent?.toMap()
            val userAge = consentMap?.get("userAge")?.toIntOrNull()
            // The age is parsed as an integer, so an unparseable or missing age gives "0"; 30
            // gives "3"; 17 or any negative value matches no range and gives "n/a".
            return when {
                userAge == null -> "0" // Default age value
                userAge in 18..20 -> "1"
                userAge in 21..24 -> "2"
                userAge in 25..34 -> "3"
                userAge in 35..44 -> "4"
                userAge in 45..49 -> "5"
                userAge in 50..54 -> "6"
                userAge in 55..64 -> "7"
                userAge in 65..Int.MAX_VALUE -> "8"
                else -> "n/a"
            }
        }

    @JvmStatic
    val getBestKnownGender: String
        get() {
            val currentConsent = YahooAxidManager.getCurrentConsentRecord()
            val consentMap = currentConsent?.toMap()
            val userGender = consentMap?.get("userGender")
            // Matching is case-sensitive, so "Female" or any other string gives "3".
            return when {
                userGender == null -> "0" // Default gender value
                userGender == "female" -> "1"
                userGender == "male" -> "2"
                else -> "3"
            }
        }

    @JvmStatic
    fun getGamInitialized(): Boolean {
        return gamInitialized.get()
    }

    @JvmStatic
    fun initGamAdRequestUtils(callback: GamAdRequestUtilsCallback? = null, smAdFetcherOptions: SMAdFetcherOptions? = null) {
        // When already initialized, the callback runs right away on the caller's thread and is
        // never queued.
        if (gamInitialized.get()) {
            Log.w(logTag, "AdRequestUtils has been initialized.")
            callback?.onGetAdAttributesFinished()
            return
        }

        if (callback != null) {
            callbackQueue.add(callback)
        }

        // The lock only covers launching the coroutine; the fetch itself runs unlocked on the IO
        // dispatcher.
        synchronized(this) {

            // Launch a coroutine in the IO dispatcher
            CoroutineScope(Dispatchers.IO).launch {
                var starter = false
                try {
                    // Only the first coroutine to get here fetches the Axid. Later calls made
                    // before gamInitialized is set skip straight to the finally block and flush
                    // the queued callbacks only if initialization has already finished.
                    if (initStarted.compareAndSet(false, true)) {
                        starter = true
                        gamAxid = YahooAxidManager.getGamAxid()
                        if (TextUtils.isEmpty(gamAxid)) {
                            // This async child belongs to the launched coroutine, not to the
                            // timeout block, so after a timeout it keeps waiting and still sets
                            // gamAxid if isAxidCompleted completes later.
                            val deferredAxid = async {
                                gamAxid = isAxidCompleted.await()
                            }
                            // Wait at most 500 ms for the Axid
                            withTimeout(500) {
                                deferredAxid.await()
                            }
                        }
                    }
                } catch (e: TimeoutCancellationException) {
                    // The Axid did not arrive within the timeout.
                    Log.e(logTag, "Exceed time in waiting for the Axid value to return from YahooAxidManager " + e.message)
                } finally {
                    // The finally block runs on success, timeout or any other error, so the
                    // fetching coroutine always marks initialization done and queued callbacks always fire.
                    if (starter) {
                        // Only the starter marks initialization done, so a non-starter whose
                        // finally runs earlier cannot flush callbacks before the Axid is known.
                        gamInitialized.compareAndSet(false, true)
                    }
                    if (!gamInitialized.get()) {
                        // The coroutine fetching the Axid delivers the queued callbacks when it finishes.
                    } else if (SMAdManager.getInstance().enableGAMAdLoader || (smAdFetcherOptions?.enableGAMAdLoader == true)) {
                        // With the GAM ad loader enabled, callbacks are invoked on the IO dispatcher
                        notifyCallbacks()
                    } else {
                        // Switch to the Main dispatcher for callback operations
                        withContext(Dispatchers.Main) {
                            // Even if an exception occurs (e.g., timeout), the callback should be invoked on the Main dispatcher.
                            notifyCallbacks()
                        }
                    }
                }
            }
        }
    }

    @JvmStatic
    fun registerAccountConsentListener(context: Context) {
        try {
            // Every consent record, from any account, restarts initialization.
            consentListener = IAnyAccountConsentListener { record ->
                onConsentChanged(
                    record
                )
            }
            // Any exception here is logged and swallowed, so the listener may stay unregistered.
            privacyTrapsManager = PrivacyTrapsManager.with(context)
            // register listener
            privacyTrapsManager.registerConsentListener(consentListener)
        } catch (e: Exception) {
            Log.e(logTag, "Error on setup Account Consent Listener " + e.message)
        }
    }

    fun unRegisterAccountConsentListener() {
        // Needs a successful registerAccountConsentListener first; otherwise reading the lateinit
        // fields throws UninitializedPropertyAccessException.
        privacyTrapsManager.unregisterConsentListener(consentListener)
    }
}
