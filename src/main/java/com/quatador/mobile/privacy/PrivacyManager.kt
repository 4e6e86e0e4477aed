/*
 * Prepares privacy-related links and consent updates for an app, doing the slow work on
 * PrivacyThreadPoolUtil and reporting each result through the request's callback. Public companion
 * functions route to one lazily created PrivacyManager, whose submit and generate methods follow a
 * common path. First they refresh the cached consent record when needed and may check a
 * PrivacyTrapsManager rule. They then post the gathered identifiers to the device session
 * endpoint, build a PrivacySession.Response and log the outcome. The only shared state is that
 * singleton and its set of registered PrivacyClient objects, whose identifiers are merged into
 * every request built by getAllIdentifiers. Consent updates are not queued here; they go straight
 * to PrivacyTrapsManager.executeUpdateConsentRequest with a URL, three event names and a JSON
 * body.
 */
package com.quatador.mobile.privacy

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import androidx.annotation.RestrictTo
import androidx.annotation.VisibleForTesting
import androidx.annotation.WorkerThread
import com.vzm.mobile.acookieprovider.ACookieProvider
import com.vzm.mobile.acookieprovider.annotation.OpenForTesting
import java.io.IOException
import java.util.Locale
import java.util.concurrent.CopyOnWriteArraySet
import org.json.JSONException
import org.json.JSONObject

/**
 * Instances carry only the set of registered clients; callers reach everything through companion
 * functions that go through getOrCreateInstance, so in practice one instance serves the whole
 * process until shutdown clears it.
 */
@OpenForTesting
class PrivacyManager {

    /**
     * Holds the PrivacyClient objects whose identifiers are merged into device session requests;
     * it is nullable, and every reader checks for null before using it.
     */
    private var clients: MutableSet<PrivacyClient>? = LinkedHashSet()

    init {
        // Replaces the initial set with a CopyOnWriteArraySet, so adds made on pool threads and
        // the loop in getClientIdentifiers can run at the same time without a
        // ConcurrentModificationException; iteration walks a snapshot in insertion order.
        clients = CopyOnWriteArraySet()
    }

    /**
     * Runs on the pool and makes no device session request: it checks the consent record and then
     * returns a fixed response from buildWAConsumerHealthPrivacyPolicyLink.
     */
    private fun submitWAConsumerHealthLink(request: PrivacySession.Request) {
        PrivacyThreadPoolUtil.execute {
            try {
                val guceManager = PrivacyTrapsManager.getInstance(request.context)
                // The record is fetched when nothing is cached, or when it is cached and
                // refreshConsentRecord reports it needs a refresh. Because of short-circuiting,
                // refreshConsentRecord is only asked when a cached record exists: not cached gives
                // a fetch, cached and refresh true gives a fetch, and cached and refresh false
                // uses the cached record as is.
                if (!PrivacyCache.isConsentRecordCached(request.context, request.privacyAccount) ||
                    PrivacyCache.refreshConsentRecord(request.context, request.privacyAccount)) {
                    guceManager.fetchConsentRecordAndRefreshGUCIfNeeded(request.privacyAccount)
                }
                // The check runs after the possible fetch, so it sees the freshest consent record
                // available; a false result becomes an IllegalStateException that the catch below
                // turns into a failure callback.
                if (!guceManager.shouldShowWALinks(request.privacyAccount)) {
                    throw IllegalStateException("Should not show WA consumer health privacy policy link")
                }
                val response = PrivacySession.Response.buildWAConsumerHealthPrivacyPolicyLink()
                // With a null callback the response is dropped silently; this holds for every
                // callback call in this class.
                request.callback?.success(response)
            } catch (e: Exception) {
                request.callback?.failure(e)
            }
        }
    }

    /**
     * Posts the identifier map as a JSON body to DEVICE_SESSION_ENDPOINT and returns the parsed
     * reply. Extra headers are sent only when the app is eligible for agent authentication;
     * otherwise the headers argument is null. Any exception from the network layer propagates to
     * the caller's catch block.
     */
    @WorkerThread
    @Throws(Exception::class)
    private fun executeDeviceSessionRequest(context: Context, account: IPrivacyAccount?, identifiers: Map<String, String>): JSONObject? {
        val requestHeaders = if (AgentAuthHelper.isEligibleForAgentAuthentication(context)) {
            val guceManager = PrivacyTrapsManager.getInstance(context)
            // The cookie issuance request runs before getDeviceSessionRequestHeader, so the header
            // is read only after that request has returned; moving the header read above it would
            // read the state from before the refresh.
            if (AgentAuthHelper.isDPoPAccessTokenRefreshRequired(context)) {
                guceManager.makeCookieIssuanceRequest(account)
            }
            AgentAuthHelper.getDeviceSessionRequestHeader(context)
        } else {
            null
        }
        // JSONObject(identifiers) copies each key and value pair into the body, so an entry such
        // as verifier to "v" becomes {"verifier":"v"} under whatever key the Stub constant holds.
        return NetworkManager.executeJsonPostLegacy(DEVICE_SESSION_ENDPOINT,
                requestHeaders,
                JSONObject(identifiers))
    }

    /**
     * Shared helper for the dashboard link: it refreshes the consent record if needed, then adds
     * legal links only for TV apps, and leaves the final URI to
     * PrivacySession.Response.buildPrivacyDashboardResponse.
     */
    @WorkerThread
    @Throws(JSONException::class, IOException::class, NetworkManager.NetworkException::class)
    private fun buildPrivacyDashboardResponse(deviceSessionJSONObject: JSONObject?,
                                              request: PrivacySession.Request): PrivacySession.Response {
        if (!PrivacyCache.isConsentRecordCached(request.context, request.privacyAccount) ||
            PrivacyCache.refreshConsentRecord(request.context, request.privacyAccount)) {
            PrivacyTrapsManager.getInstance(request.context)
                .fetchConsentRecordAndRefreshGUCIfNeeded(request.privacyAccount)
        }
        // Only TV apps pay for the extra legal links GET; on other apps the builder receives a
        // null body.
        val body = if (PrivacyUtils.isTVApp(request.context)) {
            fetchLegalLinks(request.context, request.privacyAccount)
        } else {
            null
        }
        return PrivacySession.Response.buildPrivacyDashboardResponse(deviceSessionJSONObject,
                body,
                request)
    }

    /**
     * Same flow as the consumer health link, but the rule also takes request.brand, so the same
     * account can pass or fail depending on the brand set on the request.
     */
    private fun submitATTCAPrivacyNoticeLink(request: PrivacySession.Request) {
        PrivacyThreadPoolUtil.execute {
            try {
                val guceManager = PrivacyTrapsManager.getInstance(request.context)
                if (!PrivacyCache.isConsentRecordCached(request.context, request.privacyAccount) ||
                        PrivacyCache.refreshConsentRecord(request.context, request.privacyAccount)) {
                    guceManager.fetchConsentRecordAndRefreshGUCIfNeeded(request.privacyAccount)
                }
                if (!guceManager.shouldShowATTLinks(request.privacyAccount, request.brand)) {
                    throw IllegalStateException("Should not show AT&T CA privacy notice link")
                }
                val response = PrivacySession.Response.buildATTCAPrivacyNoticeLink()
                request.callback?.success(response)
            } catch (e: Exception) {
                request.callback?.failure(e)
            }
        }
    }

    /**
     * Unlike most other link builders, this one checks shouldShowCAPrivacyNoticeLink before
     * gathering identifiers. When the link must not be shown, no device session request is made at
     * all.
     */
    private fun submitCAPrivacyNoticeLink(request: PrivacySession.Request) {
        PrivacyThreadPoolUtil.execute {
            try {
                // Logged before any work, so an initiated event appears even when the request
                // later fails.
                PrivacyLog.with().logEvent(request.context, "privacy_prepare_ca_privacy_notice_link")
                val guceManager = PrivacyTrapsManager.getInstance(request.context)
                if (!PrivacyCache.isConsentRecordCached(request.context, request.privacyAccount) ||
                        PrivacyCache.refreshConsentRecord(request.context, request.privacyAccount)) {
                    guceManager.fetchConsentRecordAndRefreshGUCIfNeeded(request.privacyAccount)
                }
                if (!guceManager.shouldShowCAPrivacyNoticeLink(request.privacyAccount)) {
                    throw IllegalStateException("Should not show CA privacy notice link")
                }
                // Uses PrivacyUtils.getAllIdentifiers rather than this class's getAllIdentifiers,
                // so the map can differ from the one sent by the dashboard or do-not-sell flows.
                val allIdentifiersMap = PrivacyUtils.getAllIdentifiers(request)
                val deviceSessionJSON = executeDeviceSessionRequest(request.context,
                    request.privacyAccount, allIdentifiersMap)
                val response = PrivacySession.Response.buildCAPrivacyNoticeLinkResponse(deviceSessionJSON, request)
                // The success event is logged only when the builder produced a URI; the success
                // callback fires either way, so a response with a null uri still counts as
                // success.
                val uri = response.uri
                if (uri != null) {
                    PrivacyLog.with().caPrivacyNoticeUri(uri)
                        .logEvent(request.context, "privacy_prepare_ca_privacy_notice_link_success")
                }
                request.callback?.success(response)
            } catch (e: IllegalStateException) {
                PrivacyLog.with().errorMessage(e.message)
                    .logEvent(request.context, "privacy_prepare_ca_privacy_notice_link_failure")
                request.callback?.failure(e)
            } catch (e: JSONException) {
                PrivacyLog.with().errorMessage(e.message)
                    .logEvent(request.context, "privacy_prepare_ca_privacy_notice_link_failure")
                request.callback?.failure(e)
            } catch (e: IOException) {
                PrivacyLog.with().errorMessage(e.message)
                    .logEvent(request.context, "privacy_prepare_ca_privacy_notice_link_failure")
                request.callback?.failure(e)
            } catch (e: NetworkManager.NetworkException) {
                PrivacyLog.with().logException(request.context, "privacy_prepare_ca_privacy_notice_link_failure", e)
                request.callback?.failure(e)
            }
            catch (e: Exception) {
                PrivacyLog.with().errorMessage(e.message)
                    .logEvent(request.context, "privacy_prepare_ca_privacy_notice_link_failure")
                request.callback?.failure(e)
            }
        }
    }

    /**
     * Gathers identifiers and makes the device session request before touching the consent record,
     * and it has no show or hide check, so the network call happens on every invocation.
     */
    private fun submitDoNotSellLink(request: PrivacySession.Request) {
        PrivacyThreadPoolUtil.execute {
            try {
                PrivacyLog.with().logEvent(request.context, "privacy_prepare_do_not_sell_link")
                val allIdentifiersMap = getAllIdentifiers(request)
                val deviceSessionJSON = executeDeviceSessionRequest(request.context,
                    request.privacyAccount, allIdentifiersMap)
                if (!PrivacyCache.isConsentRecordCached(request.context, request.privacyAccount) ||
                        PrivacyCache.refreshConsentRecord(request.context, request.privacyAccount)) {
                    PrivacyTrapsManager.getInstance(request.context)
                        .fetchConsentRecordAndRefreshGUCIfNeeded(request.privacyAccount)
                }
                // As in the dashboard flow, legal links are fetched only for TV apps and passed to
                // the builder as the body; elsewhere the body is null.
                val body = if (PrivacyUtils.isTVApp(request.context)) {
                    fetchLegalLinks(request.context, request.privacyAccount)
                } else {
                    null
                }
                val response = PrivacySession.Response.buildDoNotSellLinkResponse(deviceSessionJSON,
                        body,
                        request)
                // The do-not-sell success event is logged only when a URI exists; the callback
                // below runs regardless.
                response.uri?.let {
                    PrivacyLog.with().doNotSellUri(it)
                        .logEvent(request.context, "privacy_prepare_do_not_sell_link_success")
                }
                request.callback?.success(response)
            } catch (e: Exception) {
                PrivacyLog.with().logException(request.context, "privacy_prepare_do_not_sell_link_failure", e)
                request.callback?.failure(e)
            }
        }
    }

    /**
     * Builds a link described by a PrivacyLinkItem, and the item's key is used to derive the
     * prepare, success and failure event keys.
     */
    private fun submitGenericLink(request: PrivacySession.Request,
                                  privacyLink: PrivacyLinksData.PrivacyLinkItem) {
        // This check runs on the caller's thread before anything is queued. An empty URL therefore
        // reports failure synchronously, inside this call, while every other outcome arrives later
        // from a pool thread.
        if (privacyLink.url.isEmpty()) {
            PrivacyLog.with()
                .errorMessage("Url can not be blank")
                .logEvent(request.context,
                        PrivacyLog.buildEventKeyForGenericLink(privacyLink.key, PrivacyLog.PrivacyLinkEventType.FAILURE))
            request.callback?.failure(IllegalArgumentException("Url can not be blank"))
            return
        }
        PrivacyThreadPoolUtil.execute {
            try {
                PrivacyLog.with()
                    .logEvent(request.context,
                            PrivacyLog.buildEventKeyForGenericLink(privacyLink.key, PrivacyLog.PrivacyLinkEventType.PREPARE))
                val guceManager = PrivacyTrapsManager.getInstance(request.context)
                if (!PrivacyCache.isConsentRecordCached(request.context,
                        request.privacyAccount) ||
                        PrivacyCache.refreshConsentRecord(request.context,
                            request.privacyAccount)) {
                    guceManager.fetchConsentRecordAndRefreshGUCIfNeeded(request.privacyAccount)
                }
                val allIdentifiersMap = PrivacyUtils.getAllIdentifiers(request)
                var deviceSessionJSON: JSONObject? = null
                // Only link items that require a device session trigger the POST; the others reach
                // buildGenericFinalLink with a null device session.
                if (privacyLink.requiresDeviceSession) {
                    deviceSessionJSON = executeDeviceSessionRequest(request.context,
                        request.privacyAccount, allIdentifiersMap)
                }
                val response = PrivacySession.Response.buildGenericFinalLink(request, privacyLink, deviceSessionJSON)
                val uri = response.uri
                if (uri != null) {
                    // The URI is logged as its string form here, unlike the typed uri loggers used
                    // by the fixed link flows.
                    PrivacyLog.with().uri(uri.toString())
                        .logEvent(request.context,
                                PrivacyLog.buildEventKeyForGenericLink(privacyLink.key, PrivacyLog.PrivacyLinkEventType.SUCCESS))
                }
                request.callback?.success(response)
            } catch (e: Exception) {
                PrivacyLog.with()
                    .logException(request.context,
                            PrivacyLog.buildEventKeyForGenericLink(privacyLink.key, PrivacyLog.PrivacyLinkEventType.FAILURE),
                            e)
                request.callback?.failure(e)
            }
        }
    }

    /**
     * Registration is queued rather than applied at once: the client joins the singleton's set
     * (not necessarily this instance's) only when the task runs, so identifiers gathered before
     * then will not include it. Adding the same client twice leaves one entry, because the set
     * ignores duplicates.
     */
    @WorkerThread
    internal fun addPrivacyClient(privacyClient: PrivacyClient) {
        PrivacyThreadPoolUtil.execute {
            getOrCreateInstance().clients?.add(privacyClient)
        }
    }

    /**
     * Builds the identifier map sent to the device session endpoint. Later writes win on duplicate
     * keys, so the order of the steps below decides the final values.
     */
    @VisibleForTesting
    internal fun getAllIdentifiers(request: PrivacySession.Request): Map<String, String> {
        val map = HashMap<String, String>()
        // The verifier is written first, so a client, device or debug identifier that uses the
        // same key will replace it.
        map[Stub.Request.VERIFIER] = request.verifier

        // Client identifiers go in before device and debug ones, so for a key present in both, the
        // device or debug value is kept.
        map.putAll(getClientIdentifiers())
        map.putAll(Identifiers.getDeviceIdentifiers(request.context))
        map.putAll(Identifiers.getDebugIdentifiers(request.context))

        // Written after all putAll calls, so the request's application source always overrides any
        // identifier that uses the same key.
        map[Stub.Request.APPLICATION_SOURCE] = request.applicationSource
        // Removes a bcookie entry whichever source put it there; only that exact key is dropped.
        map.remove("bcookie")
        // Set last, so no other source can override it; when the provider, the cookie or its value
        // is null, the entry is an empty string rather than missing.
        map[Stub.Request.A1COOKIE] = ACookieProvider.getInstance(request.context)?.aCookie?.a1CookieHttpCookie?.value ?: ""

        return map
    }

    /**
     * The device session request runs before the consent record refresh, so a network failure
     * there skips the refresh entirely and goes straight to the failure callback.
     */
    fun generateEECCConsentLink(request: PrivacySession.Request) {
        PrivacyThreadPoolUtil.execute {
            try {
                PrivacyLog.with().logEvent(request.context, "privacy_fetch_eecc_consent_page_initiated")
                val identifiers = getAllIdentifiers(request)
                val deviceSessionJSON = executeDeviceSessionRequest(request.context, request.privacyAccount, identifiers)
                if (!PrivacyCache.isConsentRecordCached(request.context, request.privacyAccount) ||
                    PrivacyCache.refreshConsentRecord(request.context, request.privacyAccount)) {
                    PrivacyTrapsManager.getInstance(request.context)
                        .fetchConsentRecordAndRefreshGUCIfNeeded(request.privacyAccount)
                }
                val eeccConsentPageResponse = PrivacySession.Response.buildElectronicCommunicationCodePageResponse(
                    deviceSessionJSON, request)
                // Success is logged unconditionally here, even when the response carries no URI,
                // unlike the partner consent flow which logs only with a URI.
                PrivacyLog.with().logEvent(request.context, "privacy_fetch_eecc_consent_page_success")
                request.callback?.success(eeccConsentPageResponse)
            } catch (e: Exception) {
                PrivacyLog.with().logException(request.context, "privacy_fetch_eecc_consent_page_failure", e)
                request.callback?.failure(e)
            }
        }
    }

    /**
     * Same order as the other consent page flows: identifiers, then the device session POST, then
     * the consent record refresh, then the builder.
     */
    fun generateMailConsentsLink(request: PrivacySession.Request) {
        PrivacyThreadPoolUtil.execute {
            try {
                PrivacyLog.with().logEvent(request.context, "privacy_fetch_mail_consents_page_initiated")
                val identifiers = getAllIdentifiers(request)
                val deviceSessionJSON = executeDeviceSessionRequest(request.context, request.privacyAccount, identifiers)
                if (!PrivacyCache.isConsentRecordCached(request.context, request.privacyAccount) ||
                    PrivacyCache.refreshConsentRecord(request.context, request.privacyAccount)) {
                    PrivacyTrapsManager.getInstance(request.context)
                        .fetchConsentRecordAndRefreshGUCIfNeeded(request.privacyAccount)
                }
                val mailConsentsPageResponse = PrivacySession.Response.buildMailConsentsPageResponse(deviceSessionJSON,
                    request)
                PrivacyLog.with().logEvent(request.context, "privacy_fetch_mail_consents_page_success")
                request.callback?.success(mailConsentsPageResponse)
            } catch (e: Exception) {
                PrivacyLog.with().logException(request.context, "privacy_fetch_mail_consents_page_failure", e)
                request.callback?.failure(e)
            }
        }
    }

    /**
     * Follows the same path as the mail consents flow, but logs its success event only when the
     * built response has a URI.
     */
    fun generatePartnerConsentLink(request: PrivacySession.Request) {
        PrivacyThreadPoolUtil.execute {
            try {
                PrivacyLog.with().logEvent(request.context, "privacy_fetch_pce_consent_page_initiated")
                val identifiers = getAllIdentifiers(request)
                val deviceSessionJSON = executeDeviceSessionRequest(request.context, request.privacyAccount, identifiers)
                if (!PrivacyCache.isConsentRecordCached(request.context, request.privacyAccount) ||
                    PrivacyCache.refreshConsentRecord(request.context, request.privacyAccount)) {
                    PrivacyTrapsManager.getInstance(request.context)
                        .fetchConsentRecordAndRefreshGUCIfNeeded(request.privacyAccount)
                }
                val partnerConsentPageResponse = PrivacySession.Response.buildPartnerConsentPageResponse(deviceSessionJSON,
                    request)
                // With a null uri the success event is skipped, yet the success callback below
                // still receives the response.
                partnerConsentPageResponse.uri?.let {
                    PrivacyLog.with().partnerConsentPageUri(it)
                        .logEvent(request.context, "privacy_fetch_pce_consent_page_success")
                }
                request.callback?.success(partnerConsentPageResponse)
            } catch (e: Exception) {
                PrivacyLog.with().logException(request.context, "privacy_fetch_pce_consent_page_failure", e)
                request.callback?.failure(e)
            }
        }
    }

    /**
     * Identifiers and the device session request come first; the consent refresh and the TV-only
     * legal links happen inside buildPrivacyDashboardResponse afterwards.
     */
    fun generatePrivacyDashboardLink(request: PrivacySession.Request) {
        PrivacyThreadPoolUtil.execute {
            try {
                PrivacyLog.with().logEvent(request.context, "privacy_prepare_dashboard")
                val allIdentifiers = getAllIdentifiers(request)
                val deviceSessionJSON = executeDeviceSessionRequest(request.context,
                        request.privacyAccount,
                        allIdentifiers)
                // Exceptions from the helper, whether JSON, IO or network errors, reach the
                // generic catch below and are logged under the dashboard failure key.
                val response = buildPrivacyDashboardResponse(deviceSessionJSON, request)
                response.uri?.let {
                    PrivacyLog.with().dashboardUri(it)
                        .logEvent(request.context, "privacy_dashboard_success")
                }
                request.callback?.success(response)
            } catch (e: Exception) {
                PrivacyLog.with().logException(request.context, "privacy_dashboard_failure", e)
                request.callback?.failure(e)
            }

        }
    }

    /**
     * Uses the same shouldShowATTLinks rule and brand as the CA notice variant, so both links are
     * either shown or refused together for a given account and brand.
     */
    private fun submitYourATTPrivacyChoicesLink(request: PrivacySession.Request) {
        PrivacyThreadPoolUtil.execute {
            try {
                val guceManager = PrivacyTrapsManager.getInstance(request.context)
                if (!PrivacyCache.isConsentRecordCached(request.context, request.privacyAccount) ||
                        PrivacyCache.refreshConsentRecord(request.context, request.privacyAccount)) {
                    guceManager.fetchConsentRecordAndRefreshGUCIfNeeded(request.privacyAccount)
                }
                if (!guceManager.shouldShowATTLinks(request.privacyAccount, request.brand)) {
                    throw IllegalStateException("Should not show your AT&T privacy choices link")
                }
                val response = PrivacySession.Response.buildYourATTPrivacyChoicesLink()
                request.callback?.success(response)
            } catch (e: Exception) {
                request.callback?.failure(e)
            }
        }
    }

    /**
     * The decision depends on fields of the consent record itself, so the refresh above has to run
     * before the record is read.
     */
    private fun submitYourPrivacyChoicesLink(request: PrivacySession.Request) {
        PrivacyThreadPoolUtil.execute {
            try {
                PrivacyLog.with().logEvent(request.context, "privacy_prepare_your_privacy_choices_link")
                val guceManager = PrivacyTrapsManager.getInstance(request.context)
                if (!PrivacyCache.isConsentRecordCached(request.context, request.privacyAccount) ||
                        PrivacyCache.refreshConsentRecord(request.context, request.privacyAccount)) {
                    guceManager.fetchConsentRecordAndRefreshGUCIfNeeded(request.privacyAccount)
                }
                // The record is looked up by the GUID that PrivacyCache derives from the request's
                // account.
                val consentRecord = guceManager.getConsentRecordByGuid(PrivacyCache.getGuid(request.privacyAccount))
                val isUSUser = consentRecord.isUSUser
                val regionCode = consentRecord.state
                // Both the US flag and the region code feed the rule; a refusal throws before any
                // identifiers are gathered or any device session request is made.
                if (!guceManager.shouldShowYourPrivacyChoicesLink(isUSUser, regionCode)) {
                    throw IllegalStateException("Should not show your privacy choices link")
                }
                val allIdentifiersMap = getAllIdentifiers(request)
                val deviceSessionJSON = executeDeviceSessionRequest(request.context,
                    request.privacyAccount, allIdentifiersMap)
                // The region code read from the consent record also goes to the builder, so the
                // link it produces can vary by region.
                val response = PrivacySession.Response.buildYourPrivacyChoicesLinkResponse(deviceSessionJSON,
                    request, regionCode)
                val uri = response.uri
                if (uri != null) {
                    PrivacyLog.with().yourPrivacyChoicesUri(uri)
                        .logEvent(request.context, "privacy_prepare_your_privacy_choices_link_success")
                }
                request.callback?.success(response)
            } catch (e: Exception) {
                PrivacyLog.with().logException(request.context, "privacy_prepare_your_privacy_choices_link_failure", e)
                request.callback?.failure(e)
            }
        }
    }

    /**
     * Holds the public entry points, the singleton reference and the endpoint and key constants.
     * Most link functions only forward to the matching method on getOrCreateInstance().
     */
    companion object {

        // Wraps the given consent events as {"consentEvents": {key: value, ...}}
        @Throws(JSONException::class)
        private fun buildConsentEventsJson(map: Map<ConsentEventType.Key, ConsentEventType.Value>?): JSONObject? {
            // A null map yields a null result, which is then passed as a null body. An empty map
            // yields {"consentEvents":{}}; one entry whose key.actual is "k" and value.actual is
            // "v" yields {"consentEvents":{"k":"v"}}.
            var json: JSONObject? = null
           if (map != null) {
               json = JSONObject()
               val consentEventsJson = JSONObject()
               for ((key, value) in map) {
                   consentEventsJson.put(key.actual, value.actual)
               }
               json.put("consentEvents", consentEventsJson)
           }
            return json
        }

        const val BRAND_ATT = "att"
        /**
         * Base URL for fetchLegalLinks, which adds a locale query parameter before each GET.
         */
        const val LEGAL_LINKS_ENDPOINT = "https://api.login.example/api/v1/legal/links"
        /**
         * Target of every device session POST made by executeDeviceSessionRequest.
         */
        @VisibleForTesting
        internal const val DEVICE_SESSION_ENDPOINT = "https://api.login.example/oauth2/device_session"

        const val OATH_PRIVACY_DASHBOARD_ENABLE = "oath_privacy_dashboard_enable"
        const val OATH_PRIVACY_CONSENT_BACKGROUND_REFRESH_ENABLE = "oath_privacy_consent_background_refresh_enable"
        const val OATH_PRIVACY_DO_NOT_SELL_LINK_ENABLE = "oath_privacy_do_not_sell_link_enable"
        const val OATH_PRIVACY_SHOW_UPDATED_LABEL_FOR_TOS_AND_PRIVACY = "oath_privacy_show_updated_label"

        /**
         * Volatile, so a thread that reads a non-null value outside the lock sees a fully
         * constructed instance.
         */
        @Volatile
        private var instance: PrivacyManager? = null

        // Lazily creates the shared instance with double-checked locking
        @JvmStatic
        @VisibleForTesting
        private fun getOrCreateInstance(): PrivacyManager {
            // The fast path reads the field once without locking. The lock is taken only when no
            // instance exists yet, and the field is checked again inside it, so two racing threads
            // still create just one PrivacyManager.
            var localInstance = instance
            if (localInstance == null) {
                synchronized(this) {
                    localInstance = instance
                    if (localInstance == null) {
                        localInstance = PrivacyManager()
                        instance = localInstance
                    }
                }
            }
            // The non-null assertion holds because each path either found an instance or assigned
            // a new one.
            return localInstance!!
        }

        /**
         * Runs on the calling thread and throws on failure rather than reporting through a
         * callback, which lets prepareLegalLinks, the dashboard flow and the do-not-sell flow each
         * handle errors themselves.
         */
        @JvmStatic
        @Throws(JSONException::class, IOException::class, NetworkManager.NetworkException::class)
        internal fun fetchLegalLinks(context: Context,
                                     privacyAccount: IPrivacyAccount?): LegalLinksResponse? {
            PrivacyLog.with().logEvent(context, "privacy_fetch_legal_links")
            // The locale comes from Identifiers.locale and is added as a query parameter, so with
            // a locale of "en-US" the request URL ends in ?locale=en-US.
            val url = Uri.parse(LEGAL_LINKS_ENDPOINT).buildUpon()
                .appendQueryParameter("locale", Identifiers.locale)
                .build()
            // Authorization headers are resolved for the given account, which may be null, before
            // the GET is issued.
            val requestHeaders = PrivacyUtils.getAuthorizationHeadersAsync(privacyAccount)
            val response = LegalLinksResponse.fromJsonObject(
                NetworkManager.instance().executeGet(url.toString(), requestHeaders)
            )
            // This event is logged once parsing returns without throwing, whether or not
            // fromJsonObject produced a value.
            PrivacyLog.with().logEvent(context, "privacy_fetch_legal_links_success")
            return response
        }

        /**
         * Entry point for generic link items: an empty URL fails at once on the caller's thread,
         * and anything else is prepared on the pool.
         */
        @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
        fun prepareFinalGenericLink(request: PrivacySession.Request,
                                                      privacyLink: PrivacyLinksData.PrivacyLinkItem) {
            getOrCreateInstance().submitGenericLink(request, privacyLink)
        }

        @JvmStatic
        @Deprecated(message = "This API may be made internal in the future. Use privacy settings view instead.")
        fun getPrivacyDashboardLinkText(context: Context): String {
            // Reads the cached links for PrivacyCache.getCurrentUser rather than for an explicit
            // account.
            val privacyLinksData = PrivacyCache.getPrivacyLinksDataFromSharedPrefs(context, null,
                    PrivacyCache.getCurrentUser(context))
            val dashboardLinkItem = privacyLinksData?.getDashboardLinkItem()

            val linkLabel: String
            if (dashboardLinkItem != null) {
                linkLabel = dashboardLinkItem.label
            } else {
                // TextUtils.isEmpty treats both null and "" as empty, so either one falls back to
                // the your_privacy_controls resource.
                linkLabel = PrivacyRemoteConfigManager.getPrivacyDashboardLinkText(context)
                    .let {
                    if (TextUtils.isEmpty(it)) {
                        context.getString(R.string.your_privacy_controls)
                    } else {
                        it
                    }
                }
            }
            return linkLabel
        }

        /**
         * Returns whether the interstitial page should be shown: the account's consent record
         * belongs to a US user and the app is not a TV app.
         */
        @JvmStatic
        internal fun shouldShowInterstitialPage(context: Context, privacyAccount: IPrivacyAccount?): Boolean {
            return PrivacyTrapsManager.getInstance(context)
                .getConsentRecordByGuid(privacyAccount?.GUID)
                .isUSUser && (!PrivacyUtils.isTVApp(context))
        }

        @JvmStatic
        @Deprecated(message = "")
        fun getDoNotSellLinkText(context: Context): String {
            return PrivacyRemoteConfigManager.getDoNotSellLinkText(context).let {
                if (TextUtils.isEmpty(it)) {
                    context.getString(R.string.do_not_sell_my_personal_info_link)
                } else {
                    it
                }
            }
        }

        @JvmStatic
        @Deprecated("This API may be made internal in the future. Use privacy settings view instead.")
        fun getYourPrivacyChoicesLinkText(context: Context): String = context.getString(R.string.your_privacy_choices)

        @JvmStatic
        @Deprecated("This API may be made internal in the future. Use privacy settings view instead.")
        fun getCAPrivacyNoticeLinkText(context: Context): String = context.getString(R.string.ca_privacy_notice)

        @Deprecated("Use [Privacy settings view](https://git.example/mobile-platforms/privacy-android#privacy-settings-view) instead.")
        @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
        fun prepareATTCAPrivacyNoticeLink(request: PrivacySession.Request) {
            // Forwards to the singleton; the result arrives later on the callback, or not at all
            // if the callback is null.
            getOrCreateInstance().submitATTCAPrivacyNoticeLink(request)
        }

        @Deprecated(message = "This API may be made internal in the future. Use privacy settings view instead.")
        @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
        fun prepareWAConsumerHealthPrivacyPolicyLink(request: PrivacySession.Request) {
            getOrCreateInstance().submitWAConsumerHealthLink(request)
        }

        @JvmStatic
        @Deprecated(message = "Use [Privacy settings view](https://git.example/mobile-platforms/privacy-android#privacy-settings-view) instead.")
        fun registerClient(privacyClient: PrivacyClient) {
            getOrCreateInstance().addPrivacyClient(privacyClient)
        }

        /**
         * Fetches the legal links and returns them through the request callback.
         *
         * @param request the [PrivacySession.Request] object
         */
        @JvmStatic
        fun prepareLegalLinks(request: PrivacySession.Request) {
            // Fetches on the pool and turns a null parse result into a failure callback carrying a
            // JSONException; thrown errors are logged and reported as failures.
            PrivacyThreadPoolUtil.execute {
                try {
                    val linksResponse = fetchLegalLinks(request.context, request.privacyAccount)
                    if (linksResponse == null) {
                        request.callback?.failure(JSONException("Response is null"))
                    } else {
                        val legalLinksResponse = PrivacySession.Response.buildLegalLinksResponse(linksResponse)
                        request.callback?.success(legalLinksResponse)
                    }
                } catch (e: Exception) {
                    PrivacyLog.with().logException(request.context, "privacy_fetch_legal_links_failure", e)
                    request.callback?.failure(e)
                }
            }
        }

        /**
         * Generates the privacy dashboard link; the result is returned through the request callback.
         *
         * @param request the [PrivacySession.Request] object
         */
        @JvmStatic
        fun prepareDashboard(request: PrivacySession.Request) {
            // Work is queued on the pool, so the method returns before the link is built.
            getOrCreateInstance().generatePrivacyDashboardLink(request)
        }

        /**
         * Generates the Do Not Sell My Personal Information link; the result is returned through the request callback.
         *
         * @param request the [PrivacySession.Request] object
         */
        @JvmStatic
        @Deprecated(message = "")
        fun prepareDoNotSellLink(request: PrivacySession.Request) {
            getOrCreateInstance().submitDoNotSellLink(request)
        }

        /**
         * Updates consent choices for the given account.
         *
         * @param applicationContext the application context
         * @param account the privacy account
         * @param params the consent events that should be updated
         * @param callback a request callback for the result of the operation
         */
        @JvmStatic
        @Throws(JSONException::class)
        fun updateConsent(applicationContext: Context,
                          account: IPrivacyAccount?,
                          params: Map<ConsentEventType.Key, ConsentEventType.Value>,
                          callback: InlineConsentCallback) {
            // Sends the mapped consent events to the inline consent update path; the three strings
            // are passed as the initiated, success and failure event names in that order.
            val guceManager = PrivacyTrapsManager.getInstance(applicationContext)
            guceManager.executeUpdateConsentRequest(
                guceManager.getGuceServiceUrl(PrivacyTrapsManager.INLINE_CONSENT_UPDATE_PATH),
                arrayOf("privacy_inline_consent_update_initiated",
                    "privacy_inline_consent_update_success",
                    "privacy_inline_consent_update_failure"),
                account,
                buildConsentEventsJson(params),
                callback)
        }

        /**
         * Updates consent choices for the current account.
         *
         * @param applicationContext the application context
         * @param params the consent events that should be updated
         * @param callback a request callback for the result of the operation
         */
        @JvmStatic
        @Throws(JSONException::class)
        fun updateConsentForCurrentAccount(applicationContext: Context,
                                           params: Map<ConsentEventType.Key, ConsentEventType.Value>,
                                           callback: InlineConsentCallback) {
            val guceManager = PrivacyTrapsManager.getInstance(applicationContext)
            // Resolves the account from PrivacyTrapsManager.currentAccount at call time, so it
            // updates whichever account is current at that moment.
            updateConsent(applicationContext, guceManager.currentAccount, params, callback)
        }

        /**
         * Updates EECC consent choices for the given account.
         *
         * @param applicationContext the application context
         * @param account the privacy account
         * @param params the consent events that should be updated
         * @param callback a request callback for the result of the operation
         */
        @JvmStatic
        @Throws(JSONException::class)
        fun updateEECCConsent(applicationContext: Context,
                          account: IPrivacyAccount?,
                          params: Map<ConsentEventType.Key, ConsentEventType.Value>?,
                          callback: InlineConsentCallback) {
            // Unlike updateConsent, params may be null here, in which case buildConsentEventsJson
            // returns null and the request is sent with a null body.
            val guceManager = PrivacyTrapsManager.getInstance(applicationContext)
            guceManager.executeUpdateConsentRequest(
                    guceManager.getGuceServiceUrl(PrivacyTrapsManager.INLINE_EECC_CONSENT_CHANGE_PATH),
                    arrayOf("privacy_mail_consent_update_initiated",
                        "privacy_mail_consent_update_success",
                        "privacy_mail_consent_update_failure"),
                    account,
                    buildConsentEventsJson(params),
                    callback)
        }

        /**
         * Updates EECC consent choices for the current account.
         *
         * @param applicationContext the application context
         * @param params the consent events that should be updated
         * @param callback a request callback for the result of the operation
         */
        @JvmStatic
        @Throws(JSONException::class)
        fun updateEECCConsentForCurrentAccount(applicationContext: Context,
                                           params: Map<ConsentEventType.Key, ConsentEventType.Value>?,
                                           callback: InlineConsentCallback) {
            val guceManager = PrivacyTrapsManager.getInstance(applicationContext)
            // Uses the current account from PrivacyTrapsManager, read at call time.
            updateEECCConsent(applicationContext, guceManager.currentAccount, params, callback)
        }


        /**
         * Retrieves the privacy dashboard link label for the given account. Falls back to the
         * cookie settings label for GDPR jurisdictions, otherwise to the default label.
         *
         * @param context  Android context
         * @param privacyAccount a privacy account
         * @return the privacy dashboard link label
         */
        @JvmStatic
        @Deprecated("This API may be made internal in the future. Use privacy settings view instead.")
        fun getPrivacyDashboardLinkText(context: Context,
                                        privacyAccount: IPrivacyAccount?): String {
            // Reads cached links for the given account, which may differ from the current user
            // read by the single-argument overload.
            val privacyLinksData = PrivacyCache.getPrivacyLinksDataFromSharedPrefs(context, privacyAccount)
            val dashboardLinkItem = privacyLinksData?.getDashboardLinkItem()
            var linkLabel: String
            // Requires both the item and its label to be non-null before using it, so an item
            // without a label falls through to the GDPR check.
            if (dashboardLinkItem != null && dashboardLinkItem.label != null) {
                linkLabel = dashboardLinkItem.label!!
            } else if (PrivacyCache.isGdprJurisdictionFromConsentRecord(context, privacyAccount)) {
                linkLabel = context.getString(R.string.privacy_cookie_settings)
            } else {
                // The last fallback calls the single-argument overload, which looks again at
                // cached links for the current user and then at remote config before the bundled
                // string.
                linkLabel = getPrivacyDashboardLinkText(context);
            }
            return linkLabel;
        }

        /**
         * Generates the Electronic Communication Code (EECC) consent page link; the result is
         * returned through the request callback.
         *
         * @param request the [PrivacySession.Request] object
         */
        @JvmStatic
        fun prepareEECCConsentLink(request: PrivacySession.Request) {
            getOrCreateInstance().generateEECCConsentLink(request)
        }

        /**
         * Generates the mail consents page link; the result is returned through the request callback.
         *
         * @param request the [PrivacySession.Request] object
         */
        @JvmStatic
        fun prepareMailConsentsLink(request: PrivacySession.Request) {
            getOrCreateInstance().generateMailConsentsLink(request)
        }

        /**
         * Generates the Partner Consent Exchange consent page link; the result is returned through
         * the request callback.
         *
         * @param request the [PrivacySession.Request] object
         */
        @JvmStatic
        fun preparePartnerConsentLink(request: PrivacySession.Request) {
            getOrCreateInstance().generatePartnerConsentLink(request)
        }

        /**
         * Returns the AT&T Your Privacy Choices link through the request callback, if AT&T links
         * should be shown for the request's account and brand.
         *
         * @param request the [PrivacySession.Request] object
         */
        @Deprecated(message = "Use [Privacy settings view](https://git.example/mobile-platforms/privacy-android#privacy-settings-view) instead.")
        @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
        fun prepareYourATTPrivacyChoicesLink(request: PrivacySession.Request) {
            getOrCreateInstance().submitYourATTPrivacyChoicesLink(request)
        }

        /**
         * Generates the Your Privacy Choices link; the result is returned through the request callback.
         *
         * @param request the [PrivacySession.Request] object
         */
        @JvmStatic
        @Deprecated(message = "Use [Privacy settings view](https://git.example/mobile-platforms/privacy-android#privacy-settings-view) instead.")
        fun prepareYourPrivacyChoicesLink(request: PrivacySession.Request) {
            getOrCreateInstance().submitYourPrivacyChoicesLink(request)
        }

        /**
         * Generates the CA privacy notice link; the result is returned through the request callback.
         *
         * @param request the [PrivacySession.Request] object
         */
        @JvmStatic
        @Deprecated(message = "Use [Privacy settings view](https://git.example/mobile-platforms/privacy-android#privacy-settings-view) instead.")
        fun prepareCAPrivacyNoticeLink(request: PrivacySession.Request) {
            getOrCreateInstance().submitCAPrivacyNoticeLink(request)
        }

        /**
         * Opts in PCE consent for the given account.
         *
         * @see [optInPCEConsentForCurrentAccount]
         */
        @JvmStatic
        fun optInPCEConsent(applicationContext: Context,
                            account: IPrivacyAccount?,
                            params: JSONObject?,
                            callback: InlineConsentCallback) {
            // Unlike the consent update functions, params is forwarded as given with no
            // consentEvents wrapping, so the caller supplies the whole JSON body.
            val guceManager = PrivacyTrapsManager.getInstance(applicationContext)
            guceManager.executeUpdateConsentRequest(
                    guceManager.getGuceServiceUrl(PrivacyTrapsManager.INLINE_CONSENT_OPT_IN_PATH),
                    arrayOf("privacy_pce_consent_optin_initiated",
                        "privacy_pce_consent_optin_success",
                        "privacy_pce_consent_optin_failure"),
                    account,
                    params,
                    callback)
        }

        /**
         * Opts in PCE consent for the current account.
         *
         * @param applicationContext the application context
         * @param params the pce consent choice that should be updated
         * @param callback a request callback for the result of the operation
         */
        @JvmStatic
        fun optInPCEConsentForCurrentAccount(applicationContext: Context,
                                             params: JSONObject?,
                                             callback: InlineConsentCallback) {
            val guceManager = PrivacyTrapsManager.getInstance(applicationContext)
            optInPCEConsent(applicationContext, guceManager.currentAccount, params, callback)
        }

        /**
         * Merges the identifiers of every registered client into one map. Clients are visited in
         * registration order, so when two clients supply the same key, the later one's value wins;
         * a client whose identifiers are null adds nothing.
         */
        @JvmStatic
        internal fun getClientIdentifiers(): Map<String, String> {
            val clients = getOrCreateInstance().clients
            val clientIdentifiers = HashMap<String, String>()
            if (clients != null) {
                for (privacyClient in clients) {
                    val identifiers = privacyClient.identifiers
                    if (identifiers != null) {
                        clientIdentifiers.putAll(identifiers)
                    }
                }
            }
            return clientIdentifiers
        }

        @JvmStatic
        @VisibleForTesting
        fun shutdown() {
            // Dropping the reference means the next getOrCreateInstance builds a new
            // PrivacyManager with an empty client set, so clients registered earlier no longer
            // contribute identifiers.
            if (instance != null) {
                instance = null
            }
        }

        @JvmStatic
        fun getDeviceIdentifierHeaderForAccount(context: Context, guid: String?): Map<String, String> {
            // Builds a single-header map for the given account's cookie, with the value made from
            // two cookie strings.
            val bcookieRequestHeaders = HashMap<String, String>()
            val acookie = ACookieProvider.getInstance(context)!!.getACookieForAccount(guid)
            // The A1 and A3 cookie strings are joined with a semicolon, so strings "p" and "q"
            // give the header value "p;q".
            val deviceIdentifiers = acookie.a1CookieString + ";" + acookie.a3CookieString
            bcookieRequestHeaders.put("x-device-identifiers", deviceIdentifiers)
            return bcookieRequestHeaders
        }

        /**
         * Retrieves the PCE consent progress strings for a specific locale
         *
         * @param context - the context
         * @param locale - the locale to retrieve the strings
         * @return PCEConsentProgressText object which contains the title, description and footer.
         */
        @JvmStatic
        fun getPCEConsentProgressText(context: Context, locale: Locale): PCEConsentProgressText {
            // All three strings are resolved for the requested locale rather than the device
            // locale, and returned together as one PCEConsentProgressText.
            val title = PrivacyUtils.getStringByLocale(context, locale, R.string.pce_consent_progress_title)
            val description = PrivacyUtils.getStringByLocale(context, locale, R.string.pce_consent_progress_description)
            val footer = PrivacyUtils.getStringByLocale(context, locale, R.string.pce_consent_progress_footer)
            return PCEConsentProgressText(title, description, footer)
        }
    }
}
