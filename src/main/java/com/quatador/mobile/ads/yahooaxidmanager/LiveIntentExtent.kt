/*
 * Keeps a LiveIntent id set on a behavior graph: it loads a stored copy once the SDK and a consent
 * record are ready, fetches a new one when a refresh date passes, and expires it on time or when
 * the consent record changes. Results of the network request come back as moments that carry the
 * request itself, so the central behavior can match them to the active request, update the id set
 * and count consecutive failures. The id set then drives the refresh date, the timer tick turns
 * that date into refreshDue, and a gate behavior issues refresh only when all prerequisites hold
 * and no request is in flight. Each change to the id set is written to private shared preferences
 * under the app's package name if consent allows local storage.
 */
package com.quatador.mobile.ads.yahooaxidmanager

import android.content.Context
import android.util.Log
import behaviorgraph.Extent
import behaviorgraph.Graph
import com.google.gson.Gson
import com.quatador.mobile.ads.yahooaxidmanager.event.LiveIntentResolveRequestFailureEvent
import com.quatador.mobile.ads.yahooaxidmanager.event.LiveIntentResolveResponseEvent
import com.quatador.mobile.ads.yahooaxidmanager.model.liveIntent.LiveIntentIdSet
import com.quatador.mobile.ads.yahooaxidmanager.utils.LiveIntentUtils
import com.quatador.mobile.ads.yahooaxidmanager.utils.YahooAxidUtils
import kotlin.math.min

/**
 * The context is used only to open the shared preferences; globalExtent supplies SDK readiness,
 * consent, site, timer ticks and remote-config and AAID completion.
 */
class LiveIntentExtent(context: Context, graph: Graph, globalExtent: GlobalExtent) : Extent<LiveIntentExtent>(graph) {

    companion object {
        val TAG: String = LiveIntentExtent::class.java.simpleName
        /**
         * Preferences key holding the id set as Gson JSON, together with the consent hash it was
         * stored under.
         */
        const val LIVE_INTENT_DATA_KEY = "com.yahoo.axidManager.li"
    }

    // Core state
    val idSet = state<LiveIntentIdSet?>(null)
    // We only need to know if the state has been initialized so that we can attempt to refresh
    // id set if there is nothing in local storage or expired data in local storage
    val cachedIdsChecked = state(false)
    // LiveIntent Id Set loaded from local storage
    val cachedIdSet = typedMoment<LiveIntentIdSet?>()

    // Consent related state
    val consentRecordHash = state<String?>(null)

    /**
     * The request in flight; other behaviors read it with traceValue, so they see the value from
     * the start of the current event.
     */
    val activeRequest = state<LiveIntentRequest?>(null)
    /**
     * Carries the request along with its result so a late reply from a replaced request does not
     * complete the current one.
     */
    val requestSuccess = typedMoment<Pair<LiveIntentRequest, LiveIntentIdSet>>()
    val requestFailure = typedMoment<LiveIntentRequest>()
    val activeRequestCompleted = moment()
    /**
     * Reset to 0 after a success whose set has not expired, and incremented on each failure or
     * already-expired reply; the refresh-date behavior reads it as a 1-based index into
     * retryTimes.
     */
    val consecutiveRetries = state<Int>(0)
    // Default retry times if we fail to fetch id set, unit in second.
    // Retry after 30s, 60s, 120s, 300s after each consecutive failure
    val retryTimes = state(listOf(30.0, 60.0, 120.0, 300.0))

    // Initially a refresh is due right away.
    var refreshDate = state(0L)
    /**
     * Recomputed on every timer tick and whenever refreshDate changes.
     */
    var refreshDue = state(true)
    var refreshInProgress = state(false)
    var refresh = typedMoment<LiveIntentRequest.Config>()
    val refreshFailed = moment()

    // Set to 0.95 to refresh 5% earlier to avoid id set expire before refreshed successfully.
    val earlyRefreshRelativeRate = state(0.95)

    /**
     * Fires when the current set passes its expiration or the consent hash changes, and clears
     * idSet.
     */
    val expire = moment()
    val expireDate = state<Long?>(null)

    /**
     * Read once when the extent is built, so later changes to the SDK setting are not picked up.
     */
    val featureEnabledSdkConfig = state(YahooAxidManager.enableLiveIntent.get())
    val featureEnabledRemoteConfig = state(true)
    val featureEnabled = state(true)

    val controlBucketSize = state(0.02)

    init {
        behavior()
                .demands(globalExtent.sdkInitialized)
                .runs {
                    println(globalExtent.sdkInitialized.value())
                }

        // to enable Feature: if sdk configuration allows it and remote configuration enables it.
        behavior()
                .supplies(featureEnabled)
                .demands(featureEnabledRemoteConfig, featureEnabledSdkConfig)
                .runs { featureEnabled.update(featureEnabledSdkConfig.value() && featureEnabledRemoteConfig.value()) }

        // Becomes null when there is no consent record.
        behavior()
                .supplies(consentRecordHash)
                .demands(globalExtent.currentUserConsentRecord)
                .runs { consentRecordHash.update(globalExtent.currentUserConsentRecord.value()?.let(LiveIntentUtils::getConsentRecordHash)) }

        // cachedIdsChecked turns true as soon as a consent record exists, even if storage is not
        // allowed or the hash is empty, so the stored data is read at most once and the refresh
        // gate can open. A stored set is used only if it parses to non-null and its hashDigest
        // equals the current consent hash, so data saved under other consent is ignored.
        behavior().supplies(cachedIdsChecked, cachedIdSet)
                .demands(globalExtent.sdkInitialized, globalExtent.currentUserConsentRecord, consentRecordHash)
                .runs {
                    println("Fetching cached data")
                    if (globalExtent.sdkInitialized.value() && !cachedIdsChecked.value()) {
                        val userConsent = globalExtent.currentUserConsentRecord.value()
                        userConsent?.let {
                            cachedIdsChecked.update(true)
                            if (userConsent.isLocalStorageAccessAllowed) {
                                if (!consentRecordHash.value().isNullOrEmpty()) {
                                    val hashDigest = consentRecordHash.value()
                                    val prefs = context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)
                                    val liveIntentIdSetJson = prefs.getString(LIVE_INTENT_DATA_KEY, "")
                                    val liveIntentIdSet = Gson().fromJson(liveIntentIdSetJson, LiveIntentIdSet::class.java)
                                    if (liveIntentIdSet != null && liveIntentIdSet.hashDigest == hashDigest) {
                                        cachedIdSet.update(liveIntentIdSet)
                                    }
                                }
                            }
                        }
                    }
                }

        // A cached set and request results are never applied in the same event: when cachedIdSet
        // fired, results and expire are ignored. A cached set already past its expiration is
        // dropped.
        behavior().supplies(idSet, expireDate, refreshFailed, activeRequestCompleted, consecutiveRetries)
                .demands(requestSuccess, requestFailure, expire, cachedIdSet)
                .runs {
                    if (cachedIdSet.justUpdated()) {
                        // Updated cached ids only when cached ids haven't expired
                        cachedIdSet.value()?.let {
                            if (it.expiration > graph.currentEvent!!.timestamp) {
                                idSet.update(it)
                            }
                        }
                    } else {
                        // Results only count while some request was active at the start of the
                        // event. A result from a different request still updates idSet and the
                        // retry count, but only a match with the active request fires
                        // activeRequestCompleted.
                        if (activeRequest.traceValue() != null) {
                            val request = activeRequest.traceValue()
                            if (requestSuccess.justUpdated()) {
                                if (requestSuccess.value()?.first == request) {
                                    activeRequestCompleted.update()
                                }
                                // A reply whose expiration is at or before now is treated like a
                                // failure: the retry count goes up and refreshFailed fires, and
                                // idSet is kept.
                                if (requestSuccess.value()!!.second.expiration > graph.currentEvent!!.timestamp) {
                                    idSet.update(requestSuccess.value()!!.second)
                                    consecutiveRetries.update(0)
                                } else {
                                    consecutiveRetries.update(consecutiveRetries.value() + 1)
                                    refreshFailed.update()
                                }
                            } else if (requestFailure.justUpdated()) {
                                if (requestFailure.value() == request) {
                                    activeRequestCompleted.update()
                                }
                                consecutiveRetries.update(consecutiveRetries.value() + 1)
                                refreshFailed.update()
                            }
                        }
                        // Runs only when no cached set arrived in this event, after any request
                        // result, so an expiry in the same event wins and idSet ends as null.
                        if (expire.justUpdated()) {
                            // Current set expired
                            Log.d(TAG, "LiveIntent id set expired, set idSet to null")
                            idSet.update(null)
                        }
                    }

                    // expireDate follows the set, and the new value, even a null one, is written
                    // to preferences after the event only if current consent allows local storage.
                    if (idSet.justUpdated()) {
                        val liveIntentIdSet = idSet.value()
                        expireDate.update(liveIntentIdSet?.expiration)
                        sideEffect {
                            val prefs = context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)
                            val userConsent = globalExtent.currentUserConsentRecord.value()
                            if (userConsent != null && userConsent.isLocalStorageAccessAllowed) {
                                prefs.edit().run {
                                    putString(LIVE_INTENT_DATA_KEY, Gson().toJson(liveIntentIdSet).toString())
                                    apply()
                                }
                            }
                        }
                    }
                }

        // Expire the id set when it runs out or when the consent record changes, and drop the stored copy
        behavior().supplies(expire)
                .demands(globalExtent.timerTick, consentRecordHash, didAdd)
                .runs {
                    // On a tick or when the extent is added, expire only if both times are known
                    // and now is at or past the expiration. Otherwise only a consent hash change
                    // to a non-null value expires the set, and the stored copy is removed too.
                    if (globalExtent.timerTick.justUpdated() || didAdd.justUpdated()) {
                        val now = graph.currentEvent?.timestamp
                        val expiration = idSet.traceValue()?.expiration
                        if (now == null || expiration == null || now < expiration) {
                            return@runs
                        }
                    } else {
                        if (!consentRecordHash.justUpdated() || consentRecordHash.traceValue() == null) {
                            return@runs
                        }
                        Log.d(TAG, "consentRecord change, id sets expired")
                    }
                    expire.update()
                    sideEffect {
                        context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE).edit().remove(LIVE_INTENT_DATA_KEY).apply()
                    }
                }

        // With a live set, refresh at 95% of the remaining time: now 1,000,000 ms and expiration
        // 1,100,000 give 1,000,000 + 95,000 = 1,095,000. A set already past expiration makes
        // refresh due at once.
        behavior().supplies(refreshDate)
            .demands(idSet, refreshFailed, consecutiveRetries, retryTimes, earlyRefreshRelativeRate)
                    .runs {
                        if (idSet.value() != null) {
                            // We have a set
                            idSet.value()?.let {
                                if (it.expiration > graph.currentEvent!!.timestamp) {
                                    val expireInterval = it.expiration - graph.currentEvent!!.timestamp
                                    refreshDate.update(graph.currentEvent!!.timestamp + (expireInterval * earlyRefreshRelativeRate.value()).toLong())
                                } else {
                                    refreshDate.update(graph.currentEvent!!.timestamp)
                                }
                            } ?: run {
                                // Just reuse the refresh date so we retrigger right away
                                refreshDate.update(graph.currentEvent!!.timestamp)
                            }
                        } else if (refreshFailed.justUpdated()) {
                            // calculate retry time
                            val now = graph.currentEvent!!.timestamp
                            // consecutiveRetries is raised in the same event before refreshFailed,
                            // so it is at least 1 here. One failure picks index 0, which gives now
                            // + 30,000 ms. Six failures pick min(5, 3) = 3, which gives now +
                            // 300,000 ms. An empty list retries at once.
                            val retries = retryTimes.value()
                            // calculate the new time by adding seconds to the current time
                            val newDate = if (retries.isNotEmpty()) now + (retries[min(consecutiveRetries.value() - 1, retries.size - 1)] * 1000).toLong() else now
                            refreshDate.update(newDate)
                        }
                    }

        // Timestamps are in milliseconds, matching retryTimes seconds times 1000 above.
        behavior().supplies(refreshDue)
                .demands(globalExtent.timerTick, refreshDate)
                .runs {
                    refreshDue.update(graph.currentEvent!!.timestamp >= refreshDate.value())
                }

        // refreshDue stays true until refreshDate moves, so the in-progress flag is what stops a
        // second refresh while one runs. Completion clears the flag first, so a new refresh can
        // start in the same event when the date is still due.
        behavior().supplies(refreshInProgress, refresh)
                .demands(refreshDue, activeRequestCompleted, cachedIdsChecked, featureEnabled, globalExtent.site, globalExtent.currentUserConsentRecord, globalExtent.sdkInitialized, globalExtent.remoteConfigInitialUpdateComplete, globalExtent.aaidFetchComplete)
                .runs {

                    var inProgress = refreshInProgress.value()
                    // If active request is completed, turn refreshInProgress to false.
                    if (activeRequestCompleted.justUpdated()) {
                        inProgress = false
                    }
                    // Trigger refresh when not in progress, due date. Only trigger when prerequisite components
                    // are initialized.
                    if (!inProgress
                            && refreshDue.value()
                            && globalExtent.remoteConfigInitialUpdateComplete.value()
                            && featureEnabled.value()
                            && globalExtent.sdkInitialized.value()
                            && cachedIdsChecked.value()
                            && globalExtent.aaidFetchComplete.value()) {
                        val site = globalExtent.site.value()
                        val consent = globalExtent.currentUserConsentRecord.value()
                        // If site or consent is null, nothing is sent and the flag stays false, so
                        // the check runs again on the next change to any demand.
                        site?.let {
                            consent?.let {
                                Log.d(TAG, "refresh LiveIntent ids")
                                refresh.update(LiveIntentRequest.Config(site, consent))
                                inProgress = true
                            }
                        }
                    }

                    refreshInProgress.update(inProgress)
                }

        // Each refresh replaces the active request, and completion clears it, which is what lets
        // the central behavior ignore later results.
        behavior().supplies(activeRequest)
                .demands(refresh, activeRequestCompleted)
                .runs {
                    if (refresh.justUpdated()) {
                        val nextRequest = refresh.value()?.let { LiveIntentRequest(it) }
                        activeRequest.update(nextRequest)
                        // Inside the side effect traceValue still gives the request from before
                        // this event, so it is the old request that gets cancelled before the new
                        // one begins.
                        sideEffect {
                            activeRequest.traceValue()?.cancel()
                            // The callback runs outside the current event and feeds results back
                            // through updateWithAction. Exceptions are caught and logged so they
                            // do not escape the callback.
                            nextRequest?.begin { req, result, responseCode, errorCode ->
                                try {
                                    // A success that carries a null set fires neither moment, so
                                    // the request stays active and no retry is counted.
                                    if (result.isSuccess && result.getOrNull() != null) {
                                        requestSuccess.updateWithAction(Pair(req, result.getOrNull()!!))
                                        val response = LiveIntentResolveResponseEvent(idSet.value()?.ids ?: emptyList(), responseCode)
                                        YahooAxidUtils.logEvent(response)
                                    } else if (result.isFailure) {
                                        requestFailure.updateWithAction(req)
                                        val response = LiveIntentResolveRequestFailureEvent(responseCode, errorCode)
                                        YahooAxidUtils.logEvent(response)
                                    }
                                } catch (e: Exception) {
                                    Log.e(TAG, "Failed to update LiveIntent request response state with exception: $e")
                                }
                            }
                        }
                    } else if (activeRequestCompleted.justUpdated()) {
                        // Cleared only when no refresh arrived in the same event, so a refresh
                        // that follows completion at once keeps its new request.
                        activeRequest.update(null)
                    }
                }
    }
}
