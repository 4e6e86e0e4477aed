/*
 * Manages privacy consent for accounts. It talks to a consent service over JSON POSTs, caches the
 * GUC cookie, trap URI and consent record through PrivacyCache, keeps ACookieProvider's cookies in
 * step with the service's replies, and tells registered listeners when consent or privacy links
 * change. Most public entry points hand their work to PrivacyThreadPoolUtil. Consent-check
 * requests are run one at a time on a single-thread executor, and the synchronous helpers wait for
 * them with a ConditionVariable, so those helpers block their worker thread. Consent-check replies
 * go through ConsentCheckCallback subclasses that cache the GUC cookie and sometimes the trap.
 * Consent-record fetches parse a ConsentRecordResponse, update the cache, then notify listeners,
 * and one shared instance is reached through the companion's getInstance.
 */
package com.quatador.mobile.privacy

import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.ConditionVariable
import android.os.Handler
import android.text.TextUtils
import androidx.annotation.RequiresApi
import androidx.annotation.RestrictTo
import androidx.annotation.VisibleForTesting
import androidx.annotation.WorkerThread
import com.vzm.mobile.acookieprovider.ACookieData
import com.vzm.mobile.acookieprovider.ACookieProvider
import com.vzm.mobile.acookieprovider.annotation.OpenForTesting
import java.io.IOException
import java.lang.ref.WeakReference
import java.net.HttpCookie
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import org.json.JSONArray
import org.json.JSONObject

/**
 * Implements the public API declared in [IPrivacyTrapsManager].
 */

@OpenForTesting
class PrivacyTrapsManager(context: Context) : IPrivacyTrapsManager {

    /**
     * Holds the application context rather than the given one, so the shared instance does not
     * keep a short-lived context such as an Activity alive.
     */
    private var context: Context = context.applicationContext

    private val logTag: String = "Privacy-ACookie"

    /**
     * Runs every consent-check request one at a time. makeSyncConsentCheckRequest posts here and
     * blocks its caller until the task opens the lock, so that caller must not be this executor's
     * own thread.
     */
    @VisibleForTesting
    @JvmField
    internal var singleThreadExecutor: ExecutorService = Executors.newSingleThreadExecutor()

    /**
     * Last account passed to setCurrentAccount; it is assigned after PrivacyCache has stored the
     * same account as the current user.
     */
    internal var currentAccount: IPrivacyAccount? = null

    /**
     * When true, getGuceServiceUrl uses the staging authority, and this flag takes priority over
     * trunkServerEnabled.
     */
    private var stagingServerEnabled = false

    private var trunkServerEnabled = false

    /**
     * Maps each consent listener to an optional weak Handler that decides which thread it is
     * called on. It is guarded by this instance's monitor in register, unregister and
     * notifyConsentQueue, and registering the same listener again replaces its Handler.
     */
    private val consentListenerMap = HashMap<IConsentListener, WeakReference<Handler>?>()

    /**
     * The copy-on-write list lets notifyAccountConsentQueue iterate over a snapshot while other
     * threads register or unregister.
     */
    private val accountConsentListeners = CopyOnWriteArrayList<AccountConsentListener>()

    /**
     * Held by weak reference, so a listener that is no longer referenced elsewhere is skipped once
     * it has been collected; its cleared reference stays in the list.
     */
    private val privacyLinksListeners = CopyOnWriteArrayList<WeakReference<IPrivacyLinksListener>>()

    init {
        // Runs once per instance, at construction, with the application context.
        PrivacyCache.setIabTcfCmpSdkId(this.context)
    }

    /**
     * Stores the GUC cookie and its recheck time, which Response.from has already turned into
     * milliseconds, then passes the reply's A1, A3 and PCE cookies to updateAcookieFromResponse. A
     * null response changes nothing.
     */
    @VisibleForTesting
    internal fun cacheGucInfo(account: IPrivacyAccount?, response: Response?) {
        if (response != null) {
            PrivacyCache.saveGucCookie(context, account, response.gucCookie)
            PrivacyCache.saveGucCookieExpiryTime(context, account, response.recheckTime)
            updateAcookieFromResponse(context, account, response.a1Cookie, response.a3Cookie, response.pceCookie)
        }
    }

    /**
     * Saves the trap URI as text and, only when a response is present, its expiry in milliseconds.
     * getCachedTrap later reads both and treats an expiry at or before now as no trap.
     */
    @VisibleForTesting
    internal fun cacheTrapUriInfo(account: IPrivacyAccount?, response: Response?) {
        PrivacyCache.saveTrapUri(context, account, response?.openUri.toString())
        response?.openUriExpiryTime?.let {
            PrivacyCache.saveTrapUriExpiryTime(context, account, it)
        }
    }

    /**
     * Removes the GUC cookie, trap, consent record and privacy links that this class caches for
     * the GUID, then drops the account's ACookie data in ACookieProvider. The next request for
     * that GUID therefore carries no cached GUC cookie.
     */
    override fun clearPrivacyDataForGuid(guid: String) {
        PrivacyCache.clearGucCookie(context, guid)
        PrivacyCache.clearGucCookieExpiryTime(context, guid)
        PrivacyCache.clearTrapUri(context, guid)
        PrivacyCache.clearTrapUriExpiryTime(context, guid)
        // Clear cached consent record.
        PrivacyCache.clearConsentRecord(context, guid)
        // Clear cached privacy links
        PrivacyCache.clearPrivacyLinks(context, guid)

        PrivacyLogger.d(logTag, "Clear ACookie for account: $guid in ACookieProvider")
        ACookieProvider.getInstance(context)?.clearACookieDataForAccount(guid)
    }

    override fun clearTrap(uri: Uri) {
        PrivacyCache.clearTrap(context, uri)
    }

    /**
     * Wraps a GUID, possibly null, as an account so that cache lookups keyed by account can be
     * made from a bare GUID.
     */
    @VisibleForTesting
    internal fun createPrivacyAccountWithGuidOnly(guid: String?): IPrivacyAccount? {
        return GuidOnlyPrivacyAccount(guid)
    }

    /**
     * Builds and posts one JSON request to url and returns the parsed reply, doing the network I/O
     * on the calling thread. The body merges device and client identifiers, the caller's params
     * plus debug identifiers, the namespace, the cached GUC cookie, the account's ACookie and the
     * optional payload, through Request.from.
     */
    @VisibleForTesting
    internal fun executeRestAPI(
        url: String,
        account: IPrivacyAccount?,
        params: Map<String, String>?,
        payload: JSONObject? = null
    ): JSONObject? {

        // Client identifiers are added after the device identifiers, so when both share a key the
        // client value wins.
        val deviceIdentifiersMap = HashMap<String, String>()

        // Get device identifiers
        deviceIdentifiersMap.putAll(Identifiers.getDeviceIdentifiers(context))

        // Get client identifiers
        deviceIdentifiersMap.putAll(PrivacyManager.getClientIdentifiers())

        val trapsNamespace = Identifiers.getNamespace(context)

        // The caller's map is copied, in its order, so the debug identifiers added below are not
        // written into it, and any Map type is taken.
        val remappedParams = LinkedHashMap(params ?: HashMap())

        // Debug identifiers overwrite any caller param that has the same key.
        remappedParams.putAll(Identifiers.getDebugIdentifiers(context))

        // Read from the cache as it is stored. Its expiry is not checked here, so an expired GUC
        // cookie is still sent.
        val gucCookie = PrivacyCache.getGucCookie(context, account)

        PrivacyLogger.d(logTag, "Getting ACookie for account from ACookieProvider .... ")
        // A null account passes a null GUID. The A1, A3 and PCE strings returned here are written
        // into the body after everything else.
        val acookieData = ACookieProvider.getInstance(context).getACookieForAccount(account?.GUID)

        val a1Str = acookieData.a1CookieHttpCookie.toString()
        // A3 may be absent, so it is logged as the text null instead of being dereferenced.
        val a3Str = acookieData.a3CookieHttpCookie?.toString() ?: "null"
        PrivacyLogger.d(logTag, "ACookie returned from ACookieProvider: $a1Str; $a3Str")

        val request = Request.from(
            deviceIdentifiersMap,
            remappedParams,
            trapsNamespace,
            acookieData,
            gucCookie,
            payload
        )
        // A new random id is made for each call and sent in the request-id header.
        val requestId = PrivacySession.RandomGenerator.generate()

        val headers = HashMap<String, String>()
        headers[HEADER_REQUEST_ID] = requestId
        val additionalHeaders = PrivacyUtils.getAuthorizationHeadersAsync(account)
        // Authorization headers are added after the request id, so a header with the same key
        // would replace it.
        additionalHeaders?.let {
            headers.putAll(it)
        }
        return NetworkManager.executeJsonPostLegacy(url, headers, request.jsonPayload)
    }

    /**
     * Sends a consent update on the thread pool and reports the outcome to callback. events[0] is
     * logged when the work starts, events[1] after success and events[2] with the exception on
     * failure; a shorter array skips the entries it lacks. When the account's ACookie is not yet
     * promoted to v1, a synchronous consent check runs first, and its failure aborts the update.
     */
    internal fun executeUpdateConsentRequest(
        url: String,
        events: Array<String>,
        account: IPrivacyAccount?,
        params: JSONObject?,
        callback: InlineConsentCallback
    ) {
        PrivacyThreadPoolUtil.execute {
            try {
                if (events.isNotEmpty()) {
                    PrivacyLog.with().logEvent(context, events[0])
                }

                val accountGuid = PrivacyCache.getGuid(account)

                val acookie = ACookieProvider.getInstance(context).getACookieForAccount(account?.GUID)

                val isAcookieV1Promoted = ACookieProvider.getInstance(context).isACookiePromotedToV1(acookie)
                // Set inside the consent-check callback on the executor thread. It is read only
                // after makeSyncConsentCheckRequest has returned, and that happens only after the
                // callback has run.
                var checkException: Exception? = null
                if (!isAcookieV1Promoted) {
                    // run the consent check.
                    makeSyncConsentCheckRequest(account, null, object : ConsentCheckCallback.UpdateGucOnly(this@PrivacyTrapsManager, account) {
                        override fun failure(context: Context?, exception: Exception) {
                            super.failure(context, exception)
                            checkException = exception
                        }
                    })
                }
                // Rethrowing lands in the catch below, so a failed consent check reaches
                // callback.onError and the update request is never sent.
                checkException?.let {
                    throw it
                }
                val response = executeRestAPI(url, account, null, params)
                val consentUpdateResponse = Response.from(response)
                // An empty or missing PCE cookie in the reply falls back to the one already stored
                // for the account, so updateAcookieFromResponse keeps that cookie instead of
                // passing null.
                val pceCookie =
                    if (consentUpdateResponse?.pceCookie.isNullOrEmpty()) ACookieProvider.getInstance(context)
                        .getACookieForAccount(account?.GUID).pceCookieString
                    else consentUpdateResponse?.pceCookie
                updateAcookieFromResponse(context, account, consentUpdateResponse?.a1Cookie, consentUpdateResponse?.a3Cookie, pceCookie)

                // The cached record is cleared before the synchronous refetch, so the record read
                // afterwards comes from the service. The refetch handles its own failures and
                // returns a flag, so it does not fail this update.
                PrivacyCache.clearConsentRecord(context, accountGuid)
                fetchConsentRecordAndRefreshGUCIfNeeded(account)

                if (events.size >= 2) {
                    PrivacyLog.with().logEvent(context, events[1])
                }
                callback.onSuccess()
            } catch (e: Exception) {
                if (events.size >= 3) {
                    PrivacyLog.with().guid(PrivacyCache.getGuid(account)).logException(context, events[2], e)
                }
                callback.onError(e)
            }
        }
    }

    /**
     * Same as the three-argument overload with no callback, so the result is visible only through
     * the cache and the listeners.
     */
    override fun fetchConsentRecord(account: IPrivacyAccount?, forceFetch: Boolean) {
        fetchConsentRecord(account, forceFetch, null)
    }

    /**
     * Fetches the consent record synchronously. On a 400, 403 or 451 network error it asks
     * consent-check to refresh the GUC cookie. Only for 400 and 403, and only when that check
     * succeeded, is the fetch retried once; a 451 refreshes the cookie but returns false. Every
     * other outcome returns makeSyncConsentRecordRequest's result, or false on a handled failure.
     */
    @WorkerThread
    internal fun fetchConsentRecordAndRefreshGUCIfNeeded(account: IPrivacyAccount?, returnTrueOnApiSuccess: Boolean = false): Boolean {
        try {
            return makeSyncConsentRecordRequest(account, returnTrueOnApiSuccess)
        } catch (e: NetworkManager.NetworkException) {
            when (e.responseCode) {
                400, 403, 451 -> {
                    // Refresh the GUC cookie through consent-check, then retry the consent record request.
                    var isConsentCheckSuccessResponse = false
                    // For 451 the plain UpdateGucOnly callback is used, which never sets the flag,
                    // so no retry follows. For 400 and 403 the subclass records success and
                    // suppresses failure logging.
                    makeSyncConsentCheckRequest(account, null, if (e.responseCode == 451) ConsentCheckCallback.updateGucOnly(this, account) else object : ConsentCheckCallback.UpdateGucOnly(this@PrivacyTrapsManager, account) {
                        override fun success(context: Context?, response: Response?) {
                            super.success(context, response)
                            isConsentCheckSuccessResponse = true
                        }

                        override fun failure(context: Context?, exception: Exception) {
                            // No op
                        }
                    })

                    if (isConsentCheckSuccessResponse) {
                        // A second network error is logged and returns false; there is no third
                        // attempt.
                        return try {
                            makeSyncConsentRecordRequest(account, returnTrueOnApiSuccess)
                        } catch (e: NetworkManager.NetworkException) {
                            PrivacyLog.with().logException(context, "privacy_fetch_consent_record_failure", e)
                            false
                        }
                    }
                    return false
                }
                else -> {
                    PrivacyLog.with().logException(context, "privacy_fetch_consent_record_failure", e)
                    return false
                }
            }
        }
    }

    /**
     * Runs on the thread pool after setCurrentAccount. When the cache says the record is due, it
     * fetches the record. Listeners and IAB TCF fields are then updated here only if the account
     * changed and the fetch reported no update, because an updated record has already notified
     * them inside makeSyncConsentRecordRequest. When no refresh is due, a changed account still
     * triggers the notifications.
     */
    @VisibleForTesting
    internal fun fetchConsentRecordForCurrentAccountChange(account: IPrivacyAccount?, isAccountChanged: Boolean) {
        PrivacyThreadPoolUtil.execute {
            if (PrivacyCache.refreshConsentRecord(context, account)) {
                if (!fetchConsentRecordAndRefreshGUCIfNeeded(account) && isAccountChanged) {
                    notifyConsentQueue()
                    notifyAccountConsentQueue(account)
                    /* Update IAB TCF fields only if current account changes */
                    PrivacyCache.updateIabTcfFields(context, getCurrentConsentRecord())
                }
            } else if (isAccountChanged) {
                // Current account has changed to a different account
                // Notify consent listeners
                notifyConsentQueue()
                notifyAccountConsentQueue(account)
                /* Update IAB TCF fields only if current account changes */
                PrivacyCache.updateIabTcfFields(context, getCurrentConsentRecord())
            }
        }
    }

    /**
     * Equivalent to fetchTrap without forcing, so a valid cached GUC cookie answers success(null)
     * without sending a request.
     */
    override fun fetchTrap(account: IPrivacyAccount?, params: Map<String, String>?, callback: TrapsCallback) {
        fetchTrap(account, false, params, callback)
    }

    /**
     * Reading the cached trap also marks the account as current, which can queue a consent-record
     * fetch through setCurrentAccount. It returns null when no trap URI is stored or when its
     * expiry, in milliseconds, is at or before now.
     */
    override fun getCachedTrap(account: IPrivacyAccount?): Uri? {
        PrivacyLogger.d(logTag, "Set current account to ${PrivacyCache.getGuid(account)} since getCachedTrap called")
        // The call to getCachedTrap signifies current account.
        setCurrentAccount(account)

        val uriStr = PrivacyCache.getTrapUri(context, account)
        if (TextUtils.isEmpty(uriStr)) {
            return null
        }

        // Check expiry time
        val expiryTime = PrivacyCache.getTrapUriExpiryTime(context, account)
        val currentTime = System.currentTimeMillis()
        if (expiryTime <= currentTime) {
            PrivacyLog.with().logEvent(context, "privacy_cached_trap_expired")
            return null
        }

        val uri = Uri.parse(uriStr)
        PrivacyLog.with().trapUri(uri).logEvent(context, "privacy_cached_trap_exists")
        return uri
    }

    /**
     * When a record is cached, answers at once on the calling thread. Otherwise it works on the
     * thread pool: with a valid GUC cookie it fetches directly; without one it first runs a
     * consent check and fetches only if the check succeeded. A failed check reports failure once,
     * through the check's own failure override.
     */
    override fun getConsentRecord(account: IPrivacyAccount?, callback: ConsentRecordCallback) {
        if (!PrivacyCache.isConsentRecordCached(context, account)) {
            PrivacyThreadPoolUtil.execute {
                if (hasValidGUCCookie(account)) {
                    if (fetchConsentRecordAndRefreshGUCIfNeeded(account, true)) {
                        callback.success(getConsentRecordByGuid(account?.GUID))
                    } else {
                        callback.failure(IOException("Failed to get response"))
                    }
                } else {
                    var isConsentCheckSuccessResponse = false
                    // Extends the base class directly, so the consent-check reply serves only as a
                    // success signal and is not cached here.
                    makeSyncConsentCheckRequest(account, null, object : ConsentCheckCallback(this@PrivacyTrapsManager, account) {
                        override fun success(context: Context?, response: Response?) {
                            isConsentCheckSuccessResponse = true
                        }

                        override fun failure(context: Context?, exception: Exception) {
                            callback.failure(exception)
                        }
                    })

                    if (isConsentCheckSuccessResponse) {
                        if (fetchConsentRecordAndRefreshGUCIfNeeded(account, true)) {
                            callback.success(getConsentRecordByGuid(account?.GUID))
                        } else {
                            callback.failure(IOException("Failed to get response"))
                        }
                    }
                }
            }
        } else {
            callback.success(getConsentRecordByGuid(account?.GUID))
        }
    }

    /**
     * Always returns a record and never makes a network request. A missing or empty cached map
     * gives an empty record for the same GUID and logs that none exists.
     */
    override fun getConsentRecordByGuid(guid: String?): ConsentRecord {
        val account = createPrivacyAccountWithGuidOnly(guid)
        val consentRecordMap = PrivacyCache.getConsentRecordMap(context, account)
        if (consentRecordMap.isNullOrEmpty()) {
            PrivacyLog.with().guid(PrivacyCache.getGuid(account)).logEvent(context, "privacy_cached_consent_record_not_exists")
            return ConsentRecord(guid, mapOf())
        }
        return ConsentRecord(guid, consentRecordMap)
    }

    override fun getConsentRecordForCurrentAccount(callback: ConsentRecordCallback) {
        // The current user is read from PrivacyCache, not from the currentAccount field.
        val currentAccount = createPrivacyAccountWithGuidOnly(PrivacyCache.getCurrentUser(context))
        getConsentRecord(currentAccount, callback)
    }

    /**
     * Built from the cached record only, so an uncached GUID yields whatever an empty record
     * reports for gpp and gppSid.
     */
    override fun getGppObjectFromConsentRecord(guid: String?): GppObject {
        val consentRecord = getConsentRecordByGuid(guid)
        return GppObject(consentRecord.gpp, consentRecord.gppSid)
    }

    internal fun getGuceServiceUrl(path: String): String {
        val uriBuilder = Uri.Builder()
        val authority = when {
            stagingServerEnabled -> {
                AUTHORITY_GUCE_SERVICE_STAGE
            }
            trunkServerEnabled -> {
                AUTHORITY_GUCE_SERVICE_TRUNK
            }
            else -> {
                AUTHORITY_GUCE_SERVICE
            }
        }
        // The setting twstock.privacy (a base URL such as http://127.0.0.1:PORT) points the service
        // at this machine.
        uriBuilder.scheme(SCHEME_HTTPS).authority(authority).path(path)
        // Only the property's scheme and encoded authority are used; the path and the query
        // parameters added below stay as built.
        System.getProperty("twstock.privacy")?.let { Uri.parse(it) }?.let { uriBuilder.scheme(it.scheme).encodedAuthority(it.encodedAuthority) }

        // The same debug identifiers are also merged into the body params by executeRestAPI.
        val debugIdentifiers = Identifiers.getDebugIdentifiers(context)
        for (identifier in debugIdentifiers) {
            uriBuilder.appendQueryParameter(identifier.key, identifier.value)
        }
        return uriBuilder.build().toString()
    }

    /**
     * Reads the cached links only, with no request.
     */
    override fun getPrivacyLinksData(account: IPrivacyAccount?): PrivacyLinksData? {
        return PrivacyCache.getPrivacyLinksDataFromSharedPrefs(context, account)
    }

    /**
     * True only when a non-empty GUC cookie is cached and its expiry in milliseconds is strictly
     * after now. fetchTrap, getConsentRecord and isGDPR use this to decide whether a consent check
     * has to run first.
     */
    internal fun hasValidGUCCookie(account: IPrivacyAccount?): Boolean {
        val gucCookie = PrivacyCache.getGucCookie(context, account)
        if (TextUtils.isEmpty(gucCookie)) return false
        val expiryTime = PrivacyCache.getGucCookieExpiryTime(context, account)
        return expiryTime > System.currentTimeMillis()
    }

    /**
     * Hashes the current ads id with computeFNV1A and compares the result with the stored hash. A
     * matching hash returns false. A different hash is saved, and the method returns true only if
     * an older hash existed, so the first id ever seen gives false. With no current id, the stored
     * hash is kept and true is returned whenever one exists.
     */
    override fun isAmazonAdsIdChanged(): Boolean {
        val amazonAdsIdHash = PrivacyCache.getAmazonAdsIdHash(context)
        val currentAmazonAdsId = Identifiers.getAmazonAdsId(context)

        if (!TextUtils.isEmpty(currentAmazonAdsId)) {
            val newAdsHash = PrivacyUtils.computeFNV1A(currentAmazonAdsId!!)
            if (newAdsHash != amazonAdsIdHash) {
                PrivacyCache.saveAmazonAdsIdHash(context, newAdsHash)
            } else {
                return false
            }
        }
        return !TextUtils.isEmpty(amazonAdsIdHash)
    }

    /**
     * Returns the cached jurisdiction flag at once. When no record is cached it also starts a
     * background fetch whose outcome goes only to callback, so the returned value does not reflect
     * that fetch. The background path is the same as in getConsentRecord.
     */
    override fun isGDPR(account: IPrivacyAccount?, callback: GDPRStatusCallback?): Boolean {
        if (!PrivacyCache.isConsentRecordCached(context, account)) {
            PrivacyThreadPoolUtil.execute {
                if (hasValidGUCCookie(account)) {
                    val isResponseSuccess = fetchConsentRecordAndRefreshGUCIfNeeded(account, true)
                    if (callback != null) {
                        if (isResponseSuccess)
                            callback.success(PrivacyCache.isGdprJurisdictionFromConsentRecord(context, account))
                        else
                            callback.failure(IOException("Failed to get response"))
                    }
                } else {
                    var isConsentCheckSuccessResponse = false
                    makeSyncConsentCheckRequest(account, null, object : ConsentCheckCallback(this@PrivacyTrapsManager, account) {
                        override fun success(context: Context?, response: Response?) {
                            isConsentCheckSuccessResponse = true
                        }

                        override fun failure(context: Context?, exception: Exception) {
                            callback?.failure(exception)
                        }
                    })

                    if (isConsentCheckSuccessResponse) {
                        val isResponseSuccess = fetchConsentRecordAndRefreshGUCIfNeeded(account, true)
                        if (callback != null) {
                            if (isResponseSuccess)
                                callback.success(PrivacyCache.isGdprJurisdictionFromConsentRecord(context, account))
                            else
                                callback.failure(IOException("Failed to get response"))
                        }
                    }
                }
            }
        }
        return PrivacyCache.isGdprJurisdictionFromConsentRecord(context, account)
    }

    /**
     * Works like the other ads-id check. For a stored hash H and a current hash N: if N equals H,
     * it returns false; if N differs, it saves N and returns true only when H was non-empty. With
     * no current id, it returns true when H is non-empty and leaves H in place.
     */
    override fun isGpAdsIdChanged(): Boolean {
        val gpsaIdHash = PrivacyCache.getGpAdsIdHash(context)
        val currentGpsaId = Identifiers.getGpsaId(context)

        if (!TextUtils.isEmpty(currentGpsaId)) {
            val newGpsaIdHash = PrivacyUtils.computeFNV1A(currentGpsaId!!)
            if (newGpsaIdHash != gpsaIdHash) {
                PrivacyCache.saveGpAdsIdHash(context, newGpsaIdHash)
            } else {
                return false
            }
        }
        return !TextUtils.isEmpty(gpsaIdHash)
    }

    /**
     * The thread-pool task blocks on the single-thread executor, so this call returns at once and
     * callback runs later on the executor thread.
     */
    @VisibleForTesting
    internal fun makeConsentCheckApiRequest(
        account: IPrivacyAccount?,
        params: Map<String, String>?,
        callback: ConsentCheckCallback
    ) {
        PrivacyThreadPoolUtil.execute {
            makeSyncConsentCheckRequest(account, params, callback)
        }
    }

    /**
     * Generates a key, creates a DPoP JWT and calls the device cookie issuance API. The reply must
     * carry access_token, a1Cookie and expires_in; otherwise getString or getLong throws and the
     * failure is logged. The PCE cookie falls back to the account's current one. The new cookies
     * go to ACookieProvider before the token and its expiry are saved.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    internal fun makeCookieIssuanceRequest(account: IPrivacyAccount?) {
        if (AgentAuthHelper.generateKey()) {
            val dPop = AgentAuthHelper.createJwtDPoP(context)
            if (!dPop.isNullOrEmpty()) {
                try {
                    val response = AgentAuthHelper.callDeviceCookieIssuanceApi(context, dPop)
                    if (response != null && !TextUtils.isEmpty(response.toString())) {
                        val acookie = ACookieProvider.getInstance(context).getACookieForAccount(account?.GUID)
                        val dPopAt = response.getString("access_token")
                        val a1Cookie = response.getString("a1Cookie")
                        val a3Cookie = getStringSafely(response, "a3Cookie", null)
                        val pceCookie = getStringSafely(response, "pceCookie", acookie.pceCookieString)
                        val dPopAtExpiry = response.getLong("expires_in")
                        updateAcookieFromResponse(context, account, a1Cookie, a3Cookie, pceCookie)
                        AgentAuthCache.saveDPoPAccessTokenAndExpiry(context, dPopAt, dPopAtExpiry)
                        PrivacyLog.with().logEvent(context, "privacy_agent_authentication_success")
                    }
                } catch (e: Exception) {
                    PrivacyLog.with().logException(context, "privacy_agent_authentication_failure", e)
                }
            }
        } else {
            PrivacyLog.with().logEvent(context, "privacy_agent_authentication_key_not_generated")
        }
    }

    /**
     * Runs one consent-check request on singleThreadExecutor and blocks the calling thread until
     * the request finishes, so the caller can read values set by callback once this returns. Any
     * exception, including one thrown by callback.success or by the DPoP refresh, goes to
     * callback.failure, so one call can reach both success and failure.
     */
    @VisibleForTesting
    @WorkerThread
    internal fun makeSyncConsentCheckRequest(
        account: IPrivacyAccount?,
        params: Map<String, String>?,
        callback: ConsentCheckCallback
    ) {
        // A new ConditionVariable starts closed, so block waits until the task calls open. The
        // lock is opened on both paths; without that, block would never return.
        val lock = ConditionVariable()
        singleThreadExecutor.execute {
            try {
                val response = executeRestAPI(getGuceServiceUrl(CONSENT_CHECK_PATH), account, params)
                callback.success(context, Response.from(response))
                // Reached only when success did not throw. The DPoP refresh also runs on the
                // executor thread, before the caller is released.
                refreshDPoPAccessTokenIfNeeded(account)
                lock.open()
            } catch (e: Exception) {
                callback.failure(context, e)
                lock.open()
            }
        }
        lock.block()
    }

    /**
     * Fetches the consent record with brand and TV-app params, stores it and notifies listeners.
     * It returns true when returnTrueOnApiSuccess is set and nothing threw; otherwise it returns
     * whether the cached record changed. Network errors are rethrown so the caller can act on the
     * response code. Other exceptions, such as a reply missing data or meta, return false, and
     * both failure paths tell privacy-link listeners first.
     */
    @VisibleForTesting
    @WorkerThread
    internal fun makeSyncConsentRecordRequest(account: IPrivacyAccount?, returnTrueOnApiSuccess: Boolean = false): Boolean {
        return try {
            val consentCheckParams = LinkedHashMap<String, String>()

            // A null account or a null brand sends an empty string.
            consentCheckParams.put(Stub.Request.BRAND, account?.brand ?: "")

            consentCheckParams.put(Stub.Request.TV_APP, PrivacyUtils.isTVApp(context).toString())

            val response = executeRestAPI(getGuceServiceUrl(CONSENT_RECORD_PATH), account, consentCheckParams)
            // A null reply is not treated as an error: nothing is stored, links count as
            // unchanged, and with returnTrueOnApiSuccess the method still returns true.
            val consentRecordResponse = when {
                response != null -> {
                    ConsentRecordResponse.from(response)
                }
                else -> null
            }

            val isConsentUpdated = consentRecordResponse != null && PrivacyCache.updateConsentRecord(context, account, consentRecordResponse)

            // The service can ask for a consent check. It runs synchronously on the executor
            // before the links are saved.
            if (consentRecordResponse?.consentRecordMetadata?.isConsentCheckDue == true) {
                // call consent-check, which can update GUC cookie
                makeSyncConsentCheckRequest(account, null, ConsentCheckCallback.UpdateGucOnly(this, account))
            }

            val areLinksUpdated = consentRecordResponse != null && PrivacyCache.updatePrivacyLinks(context, account, consentRecordResponse.consentRecordData.privacyLinksJson)

            /* Update IAB TCF fields only if current account is equals to the requested account */
            if (PrivacyCache.getCurrentUser(context) == PrivacyCache.getGuid(account)) {
                PrivacyCache.updateIabTcfFields(context, getCurrentConsentRecord())
            }
            PrivacyLog.with().logEvent(context, "privacy_fetch_consent_record_success")

            // Consent listeners hear only about the current user, while account listeners are
            // called for any account. Link listeners are told in every success case whether the
            // links changed.
            if (isConsentUpdated) {
                if (PrivacyCache.getCurrentUser(context) == PrivacyCache.getGuid(account)) {
                    notifyConsentQueue()
                }
                notifyAccountConsentQueue(account)
            }
            notifyPrivacyLinkSuccess(account, areLinksUpdated)
            if (returnTrueOnApiSuccess) true else isConsentUpdated
        } catch (e: Exception) {
            notifyPrivacyLinkFailure(account, e.message)
            if (e is NetworkManager.NetworkException) {
                throw e
            }
            PrivacyLog.with().errorMessage(e.message).logEvent(context, "privacy_fetch_consent_record_failure")
            false
        }
    }

    /**
     * Any-account listeners hear about every account. Current-account listeners hear only when the
     * account's GUID equals the stored current user. Each call reads the record from the cache, so
     * listeners see what was just stored.
     */
    internal fun notifyAccountConsentQueue(account: IPrivacyAccount?) {
        val currentUserGuid = PrivacyCache.getCurrentUser(context)
        for (accountConsentListener in accountConsentListeners) {
            when (accountConsentListener) {
                is IAnyAccountConsentListener -> {
                    accountConsentListener.onConsentChanged(getConsentRecordByGuid(PrivacyCache.getGuid(account)))
                }
                is ICurrentAccountConsentListener -> {
                    if (currentUserGuid == PrivacyCache.getGuid(account)) {
                        accountConsentListener.onConsentChanged(getConsentRecordByGuid(PrivacyCache.getGuid(account)))
                    }
                }
            }
        }
    }

    internal fun notifyConsentQueue() {
        // A listener with a live Handler gets the call posted to that Handler's thread. With no
        // Handler, or one already collected, the listener runs on the notifying thread. The
        // listeners are called from a copy taken under the lock, outside it.
        for ((veryOldConsentListener, value) in synchronized(this) { HashMap(consentListenerMap) }) {
            // The Handler is fetched once for each listener. A posted call runs later, so the
            // listener may run after this method has returned.
            val handler = value?.get()
            if (handler != null) {
                handler.post {
                    veryOldConsentListener.onConsentChanged()
                }
            } else {
                veryOldConsentListener.onConsentChanged()
            }
        }
    }

    /**
     * errorMsg is the exception's message, which may be null.
     */
    internal fun notifyPrivacyLinkFailure(account: IPrivacyAccount?, errorMsg: String? = null) {
        for (listener in privacyLinksListeners) {
            listener.get()?.onFailure(account, errorMsg)
        }
    }

    /**
     * When areSavedInStorage is true, each live listener gets the links read back from the cache,
     * with one read per listener. Otherwise each live listener is only told that nothing changed.
     */
    internal fun notifyPrivacyLinkSuccess(account: IPrivacyAccount?, areSavedInStorage: Boolean) {
        for (listener in privacyLinksListeners) {
            if (areSavedInStorage) {
                listener.get()?.onPrivacyLinksChanged(account, getPrivacyLinksData(account))
            } else {
                listener.get()?.onPrivacyLinksNotChanged(account)
            }
        }
    }

    /**
     * Must be called off the main thread. It blocks on a consent check, which caches the GUC
     * cookie on success, and only then refetches the consent record synchronously. A failed check
     * is neither logged nor retried.
     */
    @WorkerThread
    override fun onAdsIdChanged(account: IPrivacyAccount?) {
        PrivacyLog.with().guid(PrivacyCache.getGuid(account)).logEvent(context, "privacy_ads_id_changed")
        var isConsentCheckSuccessResponse = false
        makeSyncConsentCheckRequest(account, null, object : ConsentCheckCallback.UpdateGucOnly(this@PrivacyTrapsManager, account) {
            override fun success(context: Context?, response: Response?) {
                super.success(context, response)
                isConsentCheckSuccessResponse = true
            }

            override fun failure(context: Context?, exception: Exception) {
                // No op
            }
        })
        if (isConsentCheckSuccessResponse) {
            fetchConsentRecordAndRefreshGUCIfNeeded(account)
        }
    }

    /**
     * Returns at once. After a successful consent check has cached the GUC cookie, a forced
     * consent-record fetch is queued on the thread pool; failures are ignored.
     */
    override fun onDismissPrivacyLink(account: IPrivacyAccount?) {
        PrivacyLog.with().logEvent(context, "privacy_privacy_link_flow_dismissed")
        makeConsentCheckApiRequest(account, null, object : ConsentCheckCallback.UpdateGucOnly(this@PrivacyTrapsManager, account) {
            override fun success(context: Context?, response: Response?) {
                super.success(context, response)
                fetchConsentRecord(account, true)
            }

            override fun failure(context: Context?, exception: Exception) {
                // No op
            }
        })
    }

    /**
     * Clears the cached trap through getCachedTrap, which also marks the account as current, then
     * refreshes the GUC cookie in the background. getCachedTrap returns null for a missing or
     * expired trap, and that null is what clearTrap then receives.
     */
    override fun onDismissTrap(account: IPrivacyAccount?) {
        PrivacyCache.clearTrap(context, getCachedTrap(account))
        PrivacyLog.with().guid(PrivacyCache.getGuid(account)).logEvent(context, "privacy_dismiss_trap")
        makeConsentCheckApiRequest(account, null, ConsentCheckCallback.updateGucOnly(this, account))
    }

    /**
     * Delegates to onAdsIdChanged, so the same blocking rule applies.
     */
    @WorkerThread
    override fun onGpAdsIdChanged(account: IPrivacyAccount?) {
        onAdsIdChanged(account)
    }

    /**
     * Runs on the executor thread after each successful consent check. It returns early unless the
     * device is eligible and the ACookie is promoted to v1, where a null answer counts as not
     * promoted. Only then, and only if the helper reports that a refresh is required, does it call
     * makeCookieIssuanceRequest.
     */
    @VisibleForTesting
    internal fun refreshDPoPAccessTokenIfNeeded(account: IPrivacyAccount?) {
        if (!AgentAuthHelper.isEligibleForAgentAuthentication(context)) {
            return
        }

        if (ACookieProvider.getInstance(context).isACookiePromotedToV1() != true) {
            // only attempt if ACookie version 1 is generated.
            return
        }

        if (AgentAuthHelper.isDPoPAccessTokenRefreshRequired(context)) {
            makeCookieIssuanceRequest(account)
        }
    }

    /**
     * Synchronized with unregister and with the copy taken in notifyConsentQueue. A null Handler
     * reference means the listener runs on whichever thread notifies.
     */
    @Synchronized
    override fun registerConsentListener(consentListener: IConsentListener, handlerWeakReference: WeakReference<Handler>?) {
        consentListenerMap[consentListener] = handlerWeakReference
    }

    /**
     * Adding the same listener twice creates two entries, and unregisterPrivacyLinksListener
     * removes only the first.
     */
    override fun registerPrivacyLinksListener(listener: IPrivacyLinksListener) {
        privacyLinksListeners.add(WeakReference(listener))
    }

    /**
     * The change flag is computed before the new account is stored and compares GUIDs ignoring
     * case, so switching from abc to ABC counts as no change. The account then becomes current in
     * PrivacyCache, in this instance and in ACookieProvider, and a consent-record refresh is
     * queued with the flag.
     */
    override fun setCurrentAccount(account: IPrivacyAccount?) {
        val isCurrentAccountChanged = (PrivacyCache.getGuid(account).equals(PrivacyCache.getCurrentUser(context), ignoreCase = true)).not()
        val guid = account?.GUID
        PrivacyCache.putCurrentUser(context, account)
        this.currentAccount = account
        PrivacyLogger.d(logTag, "Propagate current account: $guid to ACookieProvider")
        ACookieProvider.getInstance(context)?.setCurrentAccount(guid)
        fetchConsentRecordForCurrentAccountChange(account, isCurrentAccountChanged)
    }

    /**
     * Staging takes priority over trunk when both are set.
     */
    override fun setUseStagingServerForTraps(useStagingServer: Boolean) {
        this.stagingServerEnabled = useStagingServer
    }

    override fun setUseTrunkServerForTraps(useTrunkServer: Boolean) {
        this.trunkServerEnabled = useTrunkServer
    }

    /**
     * True only for a US user whose brand is att, ignoring case. It reads only the cached record.
     */
    override fun shouldShowATTLinks(account: IPrivacyAccount?, brand: String?): Boolean {
        val consentRecordForGuid = getConsentRecordByGuid(PrivacyCache.getGuid(account))
        return consentRecordForGuid.isUSUser && "att".equals(brand, true)
    }

    /**
     * Cache-only check: true for a US user whose record state is CA, ignoring case; a null state
     * gives false.
     */
    override fun shouldShowCAPrivacyNoticeLink(account: IPrivacyAccount?): Boolean {
        val consentRecordForGuid = getConsentRecordByGuid(PrivacyCache.getGuid(account))
        val consentRecordUserState = consentRecordForGuid.state
        return consentRecordForGuid.isUSUser && "CA".equals(consentRecordUserState, true)
    }

    /**
     * True only when the cached record has a jurisdictionType key whose value is CCPA, ignoring
     * case. A missing key or a null value gives false.
     */
    override fun shouldShowDoNotSellLink(account: IPrivacyAccount?): Boolean {
        val consentRecordForGuid = getConsentRecordByGuid(PrivacyCache.getGuid(account))
        val consentRecordForGuidAsMap = consentRecordForGuid.toMap()
        if (consentRecordForGuidAsMap.containsKey("jurisdictionType"))
            return consentRecordForGuidAsMap["jurisdictionType"].equals("CCPA", ignoreCase = true)
        return false
    }

    /**
     * Same cached-record test as the CA check, for UT.
     */
    override fun shouldShowUTPrivacyNoticeLink(account: IPrivacyAccount?): Boolean {
        val consentRecordForGuid = getConsentRecordByGuid(PrivacyCache.getGuid(account))
        val consentRecordUserState = consentRecordForGuid.state
        return consentRecordForGuid.isUSUser && "UT".equals(consentRecordUserState, true)
    }

    /**
     * This API may be made internal in the future.
     * Use the privacy settings view to show Privacy Legal links
     * instead of relying on this API.
     */
    @Deprecated(
        "This API may be made internal in the future. Use privacy settings view instead.",
        level = DeprecationLevel.WARNING
    )
    /**
     * Same cached-record test as the other state links, for WA.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    override fun shouldShowWALinks(account: IPrivacyAccount?): Boolean {
        val consentRecordForGuid = getConsentRecordByGuid(PrivacyCache.getGuid(account))
        val consentRecordUserState = consentRecordForGuid.state
        return consentRecordForGuid.isUSUser && "WA".equals(consentRecordUserState, true)
    }

    /**
     * Reads the cached record and applies the state rule below.
     */
    override fun shouldShowYourPrivacyChoicesLink(account: IPrivacyAccount?): Boolean {
        val consentRecordForGuid = getConsentRecordByGuid(PrivacyCache.getGuid(account))
        return shouldShowYourPrivacyChoicesLink(consentRecordForGuid.isUSUser, consentRecordForGuid.state)
    }

    /**
     * Reads no cache. True when isUSUser is set and state is one of CA, VA, CO, CT or UT, ignoring
     * case; a null state gives false.
     */
    fun shouldShowYourPrivacyChoicesLink(isUSUser: Boolean, state: String?): Boolean {
        return isUSUser && ("CA".equals(state, true) ||
            "VA".equals(state, true) ||
            "CO".equals(state, true) ||
            "CT".equals(state, true) ||
            "UT".equals(state, true))
    }

    /**
     * Removing a listener that was never registered does nothing.
     */
    @Synchronized
    override fun unregisterConsentListener(consentListener: IConsentListener) {
        if (consentListenerMap.containsKey(consentListener)) consentListenerMap.remove(consentListener)
    }

    /**
     * Matches by equality of the referent and stops at the first match. References that have
     * already been cleared never match.
     */
    override fun unregisterPrivacyLinksListener(listener: IPrivacyLinksListener) {
        var foundWeakRefToRemove: WeakReference<IPrivacyLinksListener>? = null
        for (theListener in privacyLinksListeners) {
            if (theListener.get() == listener) {
                foundWeakRefToRemove = theListener
                break
            }
        }
        if (foundWeakRefToRemove != null) {
            privacyLinksListeners.remove(foundWeakRefToRemove)
        }
    }

    /**
     * Reports only the staging flag; the trunk flag is not reflected here.
     */
    fun useStagingServer(): Boolean {
        return stagingServerEnabled
    }

    /**
     * Runs on the thread pool and fetches when forced or when the cache says the record is due;
     * otherwise it returns the cached record. With a callback, returnTrueOnApiSuccess is true, so
     * success means the service answered even if nothing changed, and failure carries a generic
     * IOException.
     */
    override fun fetchConsentRecord(account: IPrivacyAccount?, forceFetch: Boolean, callback: ConsentRecordCallback?) {

        PrivacyThreadPoolUtil.execute {
            if (forceFetch || PrivacyCache.refreshConsentRecord(context, account)) {
                val isResponseSuccess = fetchConsentRecordAndRefreshGUCIfNeeded(account, callback != null)
                if (callback != null) {
                    if (isResponseSuccess)
                        callback.success(getConsentRecordByGuid(account?.GUID))
                    else
                        callback.failure(IOException("Failed to get response"))
                }
            } else {
                if (callback != null) {
                    callback.success(getConsentRecordByGuid(account?.GUID))
                }
            }
        }
    }

    override fun fetchTrap(
        account: IPrivacyAccount?,
        forceFetch: Boolean,
        params: Map<String, String>?,
        callback: TrapsCallback
    ) {
        // Skip the consent-check request while the GUC cookie is still valid, unless forced.
        if (!forceFetch && hasValidGUCCookie(account)) {
            // Called on the caller's thread with a null URI, so no trap is offered and no cached
            // trap is looked up.
            callback.success(null)
        } else {
            // Otherwise the check runs in the background, and UpdateGucAndTrap caches the GUC
            // cookie and the trap before calling callback.
            makeConsentCheckApiRequest(
                account,
                params,
                ConsentCheckCallback.updateGucAndTrap(this, account, callback)
            )
        }
    }

    /**
     * Duplicates are allowed, so a listener added twice is notified twice.
     */
    override fun registerConsentListener(accountConsentListener: AccountConsentListener) {
        accountConsentListeners.add(accountConsentListener)
    }

    /**
     * Removes one occurrence; an unknown listener is ignored.
     */
    override fun unregisterConsentListener(accountConsentListener: AccountConsentListener) {
        if (accountConsentListeners.contains(accountConsentListener)) accountConsentListeners.remove(accountConsentListener)
    }

    /**
     * The stored current user's record as a map, read from the cache only.
     */
    override fun getConsentRecord(): Map<String, String> {
        return getConsentRecordByGuid(PrivacyCache.getCurrentUser(context)).toMap()
    }

    override fun getCurrentConsentRecord(): ConsentRecord {
        val currentUser = PrivacyCache.getCurrentUser(context)
        return ConsentRecord(currentUser, getConsentRecord())
    }

    /**
     * Cache-only counterpart of isGDPR(account, callback), for the stored current user, with no
     * fetch.
     */
    override fun isGDPR(): Boolean {
        val account = createPrivacyAccountWithGuidOnly(PrivacyCache.getCurrentUser(context))
        return PrivacyCache.isGdprJurisdictionFromConsentRecord(context, account)
    }

    /**
     * Handles the done URL's query params. The GUC cookie is saved and a background consent check
     * queued only when both guc and recheckTime are non-empty. recheckTime is read as seconds: for
     * example 5 becomes 5000 ms, which is earlier than now, so the current time is stored. The
     * trap is cleared whether or not the params were present.
     */
    override fun onDismissTrap(account: IPrivacyAccount?, queryParams: Map<String, String>) {
        val guc = queryParams[DONE_URL_GUC_QUERY_PARAM]
        val recheckTimeStr = queryParams[DONE_URL_RECHECK_QUERY_PARAM]
        if (!TextUtils.isEmpty(guc) && !TextUtils.isEmpty(recheckTimeStr)) {
            PrivacyCache.saveGucCookie(context, account, guc)
            // A non-numeric recheckTime makes toLong throw NumberFormatException, which leaves
            // this method before the trap is cleared.
            val recheckTime = recheckTimeStr!!.toLong() * 1000
            val currentTime = System.currentTimeMillis()
            // Never store an expiry time in the past
            PrivacyCache.saveGucCookieExpiryTime(context, account, if (recheckTime < currentTime) currentTime else recheckTime)
            val gucCookie = queryParams[DONE_URL_GUC_QUERY_PARAM]
            gucCookie?.let {
                _ ->
                PrivacyLog.with().guid(PrivacyCache.getGuid(account)).gucCookie(gucCookie).logEvent(context, "privacy_dismiss_trap_save_guc")
            }
            makeConsentCheckApiRequest(account, null, ConsentCheckCallback.updateGucOnly(this, account))
        }
        PrivacyCache.clearTrap(context, getCachedTrap(account))
    }

    /**
     * Updates ACookieProvider only when the A1 cookie is non-empty and each supplied cookie, given
     * a set-cookie: prefix, parses to exactly one HttpCookie; empty A3 or PCE values are passed as
     * null. A parse error is logged and leaves the stored ACookie unchanged. After a successful
     * update the provider is told about the v1 temp-id promotion.
     */
    private fun updateAcookieFromResponse(
        context: Context,
        account: IPrivacyAccount?,
        a1Cookie: String?,
        a3Cookie: String?,
        pceCookie: String?
    ) {
        if (TextUtils.isEmpty(a1Cookie)) {
            PrivacyLogger.d(logTag, "A1 cookie is empty, skip update. Cookie in response: $a1Cookie; $a3Cookie")
        } else {
            val accountGuid = account?.GUID
            try {
                // HttpCookie.parse accepts the header-name prefix and throws
                // IllegalArgumentException on bad syntax, which the catch below logs.
                val a1HttpCookieList = HttpCookie.parse("set-cookie: $a1Cookie")
                val a3HttpCookieList = if (!TextUtils.isEmpty(a3Cookie)) HttpCookie.parse("set-cookie: $a3Cookie") else null
                val pceHttpCookieList = if (!TextUtils.isEmpty(pceCookie)) HttpCookie.parse("set-cookie: $pceCookie") else null
                if (a1HttpCookieList.size == 1 && (TextUtils.isEmpty(a3Cookie) || a3HttpCookieList?.size == 1) &&
                    (TextUtils.isEmpty(pceCookie) || pceHttpCookieList?.size == 1)
                ) {
                    PrivacyLogger.d(logTag, "Updating ACookie for account: $accountGuid in ACookieProvider. Cookie: $a1Cookie; $a3Cookie")
                    // a1Cookie is already known to be non-empty here, so this test always passes;
                    // it lets Kotlin treat a1Cookie as non-null.
                    if (a1Cookie != null) {
                        ACookieProvider.getInstance(context).setACookieForAccount(
                            accountGuid,
                            a1Cookie,
                            if (TextUtils.isEmpty(a3Cookie)) null else a3Cookie,
                            if (!TextUtils.isEmpty(pceCookie)) pceCookie else null
                        )
                        ACookieProvider.getInstance(context).notifyACookieV1TempIdPromotion()
                    }
                }
            } catch (e: Exception) {
                PrivacyLogger.d(logTag, "Invalid A1 or A3 or PCECookie received: " + e.message)
                PrivacyLogger.d(logTag, "A1: $a1Cookie")
                PrivacyLogger.d(logTag, "A3: $a3Cookie")
                PrivacyLogger.d(logTag, "PCECookie: $pceCookie")
            }
        }
    }

    /**
     * Holds the JSON body that executeRestAPI posts.
     */
    class Request constructor(val jsonPayload: JSONObject) {

        companion object {

            /**
             * Returns a [Request] constructed from [deviceIdentifiers], [params] and optional [namespace],
             * [aCookieData], [guc] and [payload].
             */
            fun from(
                deviceIdentifiers: Map<String, String>,
                params: Map<String, String>,
                namespace: String?,
                aCookieData: ACookieData?,
                guc: String?,
                payload: JSONObject? = null
            ): Request {
                // Caller params become the top-level keys. Later puts overwrite earlier ones, so
                // the order below decides which value wins on a shared key: payload keys overwrite
                // identifiers, locale, namespace and GUC, and the ACookie fields overwrite
                // everything.
                val jsonPayload = JSONObject(params as Map<*, *>)
                val deviceIdentifiersJsonArray = JSONArray()
                // Each identifier becomes one array element holding the map key under TYPE and the
                // value under ID.
                for ((key, value) in deviceIdentifiers) {
                    val deviceIdentifierJsonObject = JSONObject()
                    deviceIdentifierJsonObject.put(Stub.Request.TYPE, key)
                    deviceIdentifierJsonObject.put(Stub.Request.ID, value)
                    deviceIdentifiersJsonArray.put(deviceIdentifierJsonObject)
                }
                jsonPayload.put(Stub.Request.DEVICE_IDENTIFIERS, deviceIdentifiersJsonArray)
                jsonPayload.put(Stub.Request.DEVICE_LOCALE, Identifiers.locale)
                // org.json's put removes the key when the value is null, so a null namespace is
                // left out rather than sent as null.
                jsonPayload.put(Stub.Request.NAMESPACE, namespace)
                if (!TextUtils.isEmpty(guc)) {
                    jsonPayload.put(Stub.Request.GUC, guc)
                }
                payload?.let {
                    val keysIterator = payload.keys()
                    if (keysIterator != null) {
                        while (keysIterator.hasNext()) {
                            val key = keysIterator.next()
                            jsonPayload.put(key, payload.opt(key))
                        }
                    }
                }
                // A null A3 or PCE string likewise removes its key from the body.
                if (aCookieData != null) {
                    jsonPayload.put(Stub.Request.A1COOKIE, aCookieData.a1CookieString)
                    jsonPayload.put(Stub.Request.A3COOKIE, aCookieData.a3CookieString)
                    jsonPayload.put(Stub.Request.PCECOOKIE, aCookieData.pceCookieString)
                }
                return Request(jsonPayload)
            }
        }
    }

    /**
     * Parsed consent-check reply; its fields are fixed once it has been built from a Builder.
     */
    class Response(builder: Builder) {

        companion object {

            /**
             * Returns a [Response] constructed from [jsonObject].
             */
            @JvmStatic
            fun from(jsonObject: JSONObject?): Response? {
                // optString returns an empty string for a missing key, so absent cookies and an
                // absent URI arrive as empty strings, not null. optLong returns 0, so a missing
                // recheckTime becomes 0 ms, and a GUC cookie saved with it counts as already
                // expired.
                if (jsonObject != null) {

                    val openUriString: String? = jsonObject.optString("openUri")
                    val gucCookie: String? = jsonObject.optString("guc")

                    val a1Cookie: String? = jsonObject.optString("a1Cookie")
                    val a3Cookie: String? = jsonObject.optString("a3Cookie")
                    val pceCookie: String? = jsonObject.optString("pceCookie")

                    val recheckTime: Long = jsonObject.optLong("recheckTime")
                    val openUriExpiryTime: Long = jsonObject.optLong("openUriExpiryTime")

                    // has is checked separately because optString cannot tell a missing
                    // jurisdiction from an empty one.
                    val hasJurisdictionInResponse: Boolean = jsonObject.has("jurisdiction")
                    val jurisdictionInResponse: String? = jsonObject.optString("jurisdiction")

                    val hasGdprJurisdictionInResponse: Boolean = jsonObject.has("isGDPRJurisdiction")
                    val gdprJurisdictionInResponse: Boolean = jsonObject.optBoolean("isGDPRJurisdiction", false)

                    val openUri: Uri? = Uri.parse(openUriString)
                    // Times arrive in seconds and are stored in milliseconds; for example, a
                    // recheckTime of 30 becomes 30000.
                    val builder = Builder.get()
                        .openUri(openUri)
                        .gucCookie(gucCookie)
                        .a1Cookie(a1Cookie)
                        .a3Cookie(a3Cookie)
                        .pceCookie(pceCookie)
                        .recheckTime(recheckTime * 1000)
                        .openUriExpiryTime(openUriExpiryTime * 1000)
                        .hasJurisdiction(hasJurisdictionInResponse)
                        .jurisdiction(jurisdictionInResponse)
                        .hasGdprJurisdiction(hasGdprJurisdictionInResponse)
                        .gdprJurisdiction(gdprJurisdictionInResponse)
                    return Response(builder)
                }
                return null
            }
        }

        @JvmField
        val openUri: Uri? = builder.openUri

        @JvmField
        val gucCookie: String? = builder.gucCookie

        @JvmField
        val a1Cookie: String? = builder.a1Cookie

        @JvmField
        val a3Cookie: String? = builder.a3Cookie

        @JvmField
        val pceCookie: String? = builder.pceCookie

        @JvmField
        val recheckTime: Long = builder.recheckTime

        @JvmField
        val openUriExpiryTime: Long = builder.openUriExpiryTime

        @JvmField
        val hasJurisdiction: Boolean = builder.hasJurisdiction

        @JvmField
        val jurisdiction: String? = builder.jurisdiction

        @JvmField
        val hasGdprJurisdiction: Boolean = builder.hasGdprJurisdiction

        @JvmField
        val gdprJurisdiction: Boolean = builder.gdprJurisdiction

        /**
         * Mutable holder for Response. Each setter returns the same instance so calls can be
         * chained, and fields left unset keep the defaults below.
         */
        class Builder {

            companion object {

                /**
                 * Return a [Builder].
                 */
                fun get(): Builder = Builder()
            }

            internal var openUri: Uri? = null
            internal var gucCookie: String? = null

            internal var a1Cookie: String? = null
            internal var a3Cookie: String? = null
            internal var pceCookie: String? = null

            internal var recheckTime: Long = 0L
            internal var openUriExpiryTime: Long = 0L
            internal var hasJurisdiction: Boolean = false
            internal var jurisdiction: String? = null
            internal var hasGdprJurisdiction: Boolean = false
            internal var gdprJurisdiction: Boolean = false

            fun openUri(openUri: Uri?): Builder = apply { this.openUri = openUri }

            fun gucCookie(gucCookie: String?): Builder = apply { this.gucCookie = gucCookie }
            fun a1Cookie(a1Cookie: String?): Builder = apply { this.a1Cookie = a1Cookie }
            fun a3Cookie(a3Cookie: String?): Builder = apply { this.a3Cookie = a3Cookie }

            fun pceCookie(pceCookie: String?): Builder = apply { this.pceCookie = pceCookie }

            fun recheckTime(recheckTime: Long): Builder = apply { this.recheckTime = recheckTime }
            fun openUriExpiryTime(openUriExpiryTime: Long): Builder = apply { this.openUriExpiryTime = openUriExpiryTime }
            fun hasJurisdiction(hasJurisdiction: Boolean): Builder = apply { this.hasJurisdiction = hasJurisdiction }
            fun jurisdiction(jurisdiction: String?): Builder = apply { this.jurisdiction = jurisdiction }
            fun hasGdprJurisdiction(hasGdprJurisdiction: Boolean): Builder = apply { this.hasGdprJurisdiction = hasGdprJurisdiction }
            fun gdprJurisdiction(gdprJurisdiction: Boolean): Builder = apply { this.gdprJurisdiction = gdprJurisdiction }
        }
    }

    /**
     * Requires both a data object and a meta object. getJSONObject throws JSONException when
     * either is missing, and makeSyncConsentRecordRequest reports that as a failure.
     */
    class ConsentRecordResponse private constructor(jsonObject: JSONObject) {

        val consentRecordData: ConsentRecordData
        val consentRecordMetadata: ConsentRecordMetadata

        init {
            val consentRecordJsonData = jsonObject.getJSONObject("data")
            this.consentRecordData = ConsentRecordData.from(consentRecordJsonData)

            val consentRecordMetadataJson = jsonObject.getJSONObject("meta")
            this.consentRecordMetadata = ConsentRecordMetadata.from(consentRecordMetadataJson)
        }

        companion object {

            /**
             * Returns a [ConsentRecordResponse] constructed from [jsonObject].
             */
            fun from(jsonObject: JSONObject): ConsentRecordResponse {
                return ConsentRecordResponse(jsonObject)
            }
        }
    }

    /**
     * consentRecord is required and throws when missing; privacyLinks is optional and is null when
     * absent or not an object.
     */
    class ConsentRecordData private constructor(jsonObject: JSONObject) {

        @JvmField
        val consentRecordJson: JSONObject = jsonObject.getJSONObject("consentRecord")
        val privacyLinksJson: JSONObject? = jsonObject.optJSONObject("privacyLinks")

        companion object {
            /**
             * Returns a [ConsentRecordData] constructed from [jsonObject].
             */
            @JvmStatic
            fun from(jsonObject: JSONObject): ConsentRecordData {
                return ConsentRecordData(jsonObject)
            }
        }
    }

    /**
     * Reads caching hints from the meta object; the cacheControl object is required.
     */
    class ConsentRecordMetadata private constructor(jsonObject: JSONObject) {

        @JvmField
        val recheckTime: Long
        @JvmField
        val isConsentCheckDue: Boolean
        @JvmField
        val expiryTime: Long

        init {
            // A missing recheckTime defaults to now in seconds, so after scaling it is the current
            // time in milliseconds.
            val currentTimeInSec = System.currentTimeMillis() / 1000
            val cacheControl = jsonObject.getJSONObject(KEY_CACHE_CONTROL)
            this.recheckTime = cacheControl.optLong(KEY_RECHECK_TIME, currentTimeInSec) * 1000
            // A missing flag reads as false.
            this.isConsentCheckDue = jsonObject.optBoolean(KEY_TRIGGER_CONSENT_CHECK)
            // The expiry is capped at the cache's maximum before scaling: a reply of 7200 with a
            // maximum of 3600 gives 3600000, and a missing value gives the maximum.
            val maxConsentRecordExpiryTime = PrivacyCache.getConsentRecordMaxExpiryTimeInSecs()
            val expiryTimeFromResponse = cacheControl.optLong(KEY_EXPIRY_TIME, maxConsentRecordExpiryTime)
            // Get the minimum of two values
            this.expiryTime = (if (expiryTimeFromResponse <= maxConsentRecordExpiryTime) expiryTimeFromResponse else maxConsentRecordExpiryTime) * 1000
        }

        companion object {
            const val KEY_CACHE_CONTROL = "cacheControl"
            const val KEY_TRIGGER_CONSENT_CHECK = "triggerConsentCheck"
            const val KEY_RECHECK_TIME = "recheckTime"
            const val KEY_EXPIRY_TIME = "expiryTime"

            /**
             * Returns a [ConsentRecordMetadata] constructed from [jsonObject].
             */
            @JvmStatic
            fun from(jsonObject: JSONObject): ConsentRecordMetadata {
                return ConsentRecordMetadata(jsonObject)
            }
        }
    }

    /**
     * Receives the outcome of one consent check on the executor thread; manager and account let
     * subclasses write the results back to the cache.
     */
    abstract class ConsentCheckCallback(val manager: PrivacyTrapsManager, val account: IPrivacyAccount?) {

        abstract fun success(context: Context?, response: Response?)

        abstract fun failure(context: Context?, exception: Exception)

        /**
         * Caches the GUC cookie and ACookie from the reply and logs the result. Failures are only
         * logged, and only when context is non-null. The class is open, so callers can subclass it
         * to add flags.
         */
        open class UpdateGucOnly(manager: PrivacyTrapsManager, account: IPrivacyAccount?) : ConsentCheckCallback(manager, account) {

            override fun success(context: Context?, response: Response?) {
                manager.cacheGucInfo(account, response)
                // Response.from gives empty strings, not null, for a missing URI or cookie, and
                // those still pass these null checks.
                if (response != null && response.openUri != null && response.gucCookie != null && context != null) {
                    PrivacyLog.with().guid(PrivacyCache.getGuid(account)).trapUri(response.openUri).gucCookie(response.gucCookie).logEvent(context, "privacy_fetch_trap_success")
                }
            }

            override fun failure(context: Context?, exception: Exception) {
                context?.let {
                    PrivacyLog.with().guid(PrivacyCache.getGuid(account)).logException(it, "privacy_fetch_trap_failure", exception)
                }
            }
        }

        /**
         * Adds trap handling on top of GUC caching and forwards the outcome to a TrapsCallback.
         */
        class UpdateGucAndTrap(
            manager: PrivacyTrapsManager,
            account: IPrivacyAccount?,
            val callback: TrapsCallback
        ) : ConsentCheckCallback.UpdateGucOnly(manager, account) {

            override fun success(context: Context?, response: Response?) {
                super.success(context, response)
                if (response != null) {
                    // The URI is offered only if its expiry in milliseconds is at or after now; a
                    // missing expiry reads as 0 and yields null. The trap is cached either way. A
                    // null response reaches neither cacheTrapUriInfo nor callback.
                    val openUri = if (response.openUriExpiryTime >= System.currentTimeMillis()) response.openUri else null
                    manager.cacheTrapUriInfo(account, response)
                    callback.success(openUri)
                }
            }

            override fun failure(context: Context?, exception: Exception) {
                super.failure(context, exception)
                callback.failure(exception)
            }
        }

        /**
         * Factories that return the base type.
         */
        companion object {

            /**
             * Returns [ConsentCheckCallback] instance for updating GUC and Trap.
             */
            @JvmStatic
            fun updateGucAndTrap(
                manager: PrivacyTrapsManager,
                account: IPrivacyAccount?,
                callback: TrapsCallback
            ): ConsentCheckCallback {
                return UpdateGucAndTrap(manager, account, callback)
            }

            /**
             * Returns [ConsentCheckCallback] instance for updating GUC.
             */
            @JvmStatic
            fun updateGucOnly(manager: PrivacyTrapsManager, account: IPrivacyAccount?): ConsentCheckCallback {
                return UpdateGucOnly(manager, account)
            }
        }
    }

    companion object {

        /**
         * Key for the array of consent events.
         */
        const val KEY_CONSENT_EVENT_TYPE = "consentEvents"

        @VisibleForTesting
        internal const val HEADER_KEY_DPOP = "DPoP"

        @VisibleForTesting
        internal const val HEADER_KEY_COOKIE = "Cookie"

        @VisibleForTesting
        @JvmField
        internal val SCHEME_HTTPS = "https"

        /**
         * Default authority, used when neither server flag is set.
         */
        @VisibleForTesting
        @JvmField
        internal val AUTHORITY_GUCE_SERVICE = "consent.example"

        @VisibleForTesting
        @JvmField
        internal val AUTHORITY_GUCE_SERVICE_STAGE = "stage.consent.example"

        @VisibleForTesting
        @JvmField
        internal val AUTHORITY_GUCE_SERVICE_TRUNK = "trunk.consent.example"

        /**
         * Query parameter to identify GUC cookie when traps are dismissed
         */
        @VisibleForTesting
        @JvmField
        internal val DONE_URL_GUC_QUERY_PARAM = "guc"

        /**
         * Query parameter to store recheck time when traps are dismissed
         */
        @VisibleForTesting
        @JvmField
        internal val DONE_URL_RECHECK_QUERY_PARAM = "recheckTime"

        /**
         * Path for the consent check call, which keeps the GUC cookie valid
         */
        @VisibleForTesting
        @JvmField
        internal val CONSENT_CHECK_PATH = "/v1/consentCheck"

        /**
         * Path for inline consent opt-in
         */
        internal val INLINE_CONSENT_OPT_IN_PATH = "/v1/consent/inlinePCE"

        /**
         * Path for inline consent update
         */
        internal val INLINE_CONSENT_UPDATE_PATH = "/v1/consent/inlineUpdate"

        /**
         * Path for inline consent change
         */
        @JvmField
        val INLINE_EECC_CONSENT_CHANGE_PATH = "/v1/consent/inlineMail"

        /**
         * Path for the call to get the consent record.
         */
        @VisibleForTesting
        @JvmField
        internal val CONSENT_RECORD_PATH = "/v1/consentRecord"

        /**
         * Header key carrying a unique id for each request.
         */
        @VisibleForTesting
        @JvmField
        internal val HEADER_REQUEST_ID = "y-rid"

        /**
         * The shared instance. It is volatile so that a thread reading it outside the lock sees
         * the reference once it has been set.
         */
        @Volatile
        private var instance: PrivacyTrapsManager? = null

        /**
         * Double-checked creation: the second null test inside the lock stops two threads from
         * both constructing an instance. The debug flag and the SSL pinning setting are applied
         * once, on first creation.
         */
        @JvmStatic
        internal fun createInstance(context: Context): PrivacyTrapsManager {
            return instance ?: synchronized(this) {
                instance ?: PrivacyTrapsManager(context).also {
                    // Init debug flag on instance creation
                    PrivacyLogger.initDebugFlag(context)

                    instance = it
                    NetworkManager.sslPinningEnabled = context.resources.getBoolean(R.bool.enable_ssl_pinning_privacy)
                }
            }
        }

        /**
         * Creates if necessary and returns the singleton instance of [PrivacyTrapsManager].
         */
        @JvmStatic
        fun getInstance(context: Context): PrivacyTrapsManager {
            // createInstance already stores the instance, so this assignment stores the same
            // object again.
            if (instance == null) {
                instance = createInstance(context)
            }
            return instance!!
        }

        /**
         * Creates if necessary and returns the singleton
         * instance of [IPrivacyTrapsManager].
         */
        @JvmStatic
        fun with(context: Context): IPrivacyTrapsManager {
            // Returns the same singleton, typed as the interface.
            return getInstance(context)
        }
    }
}
