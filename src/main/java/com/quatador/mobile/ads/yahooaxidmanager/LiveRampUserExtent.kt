/*
 * Keeps one user's LiveRamp identity state as a behavior-graph extent and decides when to fetch
 * new envelopes. Behaviors derive whether the user is current, their consent record and its hash,
 * their email address, and a cached id set. When refreshDue and all gating conditions hold,
 * updateRefreshConfig emits refresh, updateActiveRequest turns it into a LiveRampRequest and
 * starts it in a side effect, and the response comes back as a requestSuccess or requestFailure
 * action. updateRequestResults then stores the id set or counts a retry, updateRefreshTimestamp
 * schedules the next attempt, and each timer tick re-evaluates refreshDue.
 */
package com.quatador.mobile.ads.yahooaxidmanager

import android.util.Log
import behaviorgraph.Extent
import behaviorgraph.Graph
import com.quatador.mobile.ads.yahooaxidmanager.model.liveRamp.LiveRampIdSet
import com.quatador.mobile.ads.yahooaxidmanager.status.LiveRampRequestError
import com.quatador.mobile.ads.yahooaxidmanager.utils.LiveRampUtils
import com.quatador.mobile.ads.yahooaxidmanager.utils.YahooAxidUtils
import com.quatador.mobile.privacy.ConsentRecord
import kotlin.math.min

/**
 * The guid selects this user's entry in the global consent records and in the cached id sets.
 */
class LiveRampUserExtent(graph: Graph, val guid: String) : Extent<LiveRampUserExtent>(graph) {
    companion object {
        val TAG: String = LiveRampUserExtent::class.java.simpleName
    }

    val globalExtent = Global.globalExtent
    val liveRampExtent = Global.liveRampExtent

    /**
     * Holds the last accepted id set, taken from the cache when the extent is added or from a
     * successful response whose refreshDate is still in the future.
     */
    val idSet = state<LiveRampIdSet?>(null)

    val emailAddress = state<String?>(null)
    /**
     * True while the email callback is pending; updateRefreshConfig builds no request while it is
     * set.
     */
    val requestingEmailAddress = state(false)
    val updateEmailAddress = typedMoment<String?>()

    val isCurrentUser = state(false)

    val consentRecord = state<ConsentRecord?>(null)
    val consentRecordHash = state<String?>(null)

    val activeRequest = state<LiveRampRequest?>(null)
    val requestSuccess = typedMoment<Pair<LiveRampRequest, LiveRampIdSet>>()
    /**
     * Carries the request, the error only if the throwable was a LiveRampRequestError, and the
     * response code, which defaults to 400 when none was given.
     */
    val requestFailure = typedMoment<Triple<LiveRampRequest, LiveRampRequestError?, Int>>()
    val activeRequestCompleted = moment()
    /**
     * Counts failures since the last accepted success and indexes into retryTimes.
     */
    val consecutiveRetries = state(0)
    /**
     * Epoch milliseconds of the next refresh; starting at 0 makes the first timer tick mark a
     * refresh as due.
     */
    val refreshTimestamp = state(0L)
    val refreshDue = state(false)
    val refreshInProgress = state(false)
    val refresh = typedMoment<LiveRampRequest.Config>()
    val refreshFailed = moment()

    private fun updateRefreshDue(
        graph: Graph,
        extent: LiveRampUserExtent,
        extent1: LiveRampUserExtent
    ) {
        // Prefers the event's timestamp so all behaviors in one event compare against the same
        // time, falling back to the wall clock.
        val currentTimestamp = graph.currentEvent?.timestamp ?: System.currentTimeMillis()
        extent.refreshDue.update(currentTimestamp >= extent.refreshTimestamp.value())
    }

    private fun restartRequest(
        extent: LiveRampUserExtent,
        request: LiveRampRequest?,
        extent1: LiveRampUserExtent
    ) {
        // traceValue is the value at the start of the event, so this cancels the request being
        // replaced rather than the new one.
        extent.activeRequest.traceValue()?.cancel()
        // A null request only cancels; results re-enter the graph as new actions, not inside this
        // side effect.
        request?.begin { request, result, responseCode, _ ->
            try {
                val timestamp = System.currentTimeMillis()
                // Is 0 when there is no issuedAt; for example issuedAt 1000 and now 1250 gives
                // 250.
                val responseTime = timestamp - (result.getOrNull()?.issuedAt ?: timestamp)
                if (result.isSuccess && result.getOrNull() != null) {
                    extent.requestSuccess.updateWithAction(request to result.getOrNull()!!)
                    YahooAxidUtils.logLiveRampResponseSuccess(result.getOrNull()!!, responseCode, responseTime)
                } else if (result.isFailure) {
                    val throwable = result.exceptionOrNull()
                    val error =
                        if (throwable is LiveRampRequestError) throwable else null
                    extent.requestFailure.updateWithAction(Triple(request, error, responseCode?: 400))
                    YahooAxidUtils.logLiveRampResponseFailure(responseCode, error?.errorCode, responseTime)
                }
            } catch (e: Exception) {
                Log.e(TAG, "Failed to update LiveRamp request response state with exception: $e")
            }
        }
    }

    private fun fetchEmailAddress(
        extent: LiveRampUserExtent,
        extent1: LiveRampUserExtent
    ) {
        val emailCallback = YahooAxidManager.emailCallback
        // A missing callback or null result becomes an empty string, so updateEmailState still
        // clears requestingEmailAddress.
        val userEmail = emailCallback?.invoke(extent.guid) ?: ""
        extent.updateEmailAddress.updateWithAction(userEmail)
    }

    init {
        behavior()
            .supplies(isCurrentUser)
            .demands(didAdd, liveRampExtent.currentUser)
            .runs { updateCurrentUser(this, it) }

        behavior()
            .supplies(consentRecord)
            .demands(didAdd, globalExtent.consentRecords)
            .runs { updateConsentRecord(this, it) }

        behavior()
            .supplies(consentRecordHash)
            .demands(consentRecord)
            .runs { updateConsentRecordHash(this, it) }

        behavior()
            .supplies(emailAddress, requestingEmailAddress)
            .demands(updateEmailAddress, isCurrentUser)
            .runs { updateEmailState(this, it) }

        behavior()
            .supplies(idSet, refreshFailed, activeRequestCompleted, consecutiveRetries)
            .demands(
                didAdd,
                requestSuccess,
                requestFailure,
                liveRampExtent.cachedIdSets,
            )
            .runs { updateRequestResults(this, graph, it) }

        // The order() demands only make these resources current when read; their changes alone
        // don't re-run this behavior.
        behavior()
            .supplies(refreshTimestamp)
            .demands(
                idSet,
                refreshFailed,
                consecutiveRetries,
                liveRampExtent.retryTimes.order(),
                liveRampExtent.noConsentExpirationTime.order(),
                liveRampExtent.envelopesUnavailableExpirationTime.order()
            )
            .runs { updateRefreshTimestamp(this, graph, it) }

        // Re-evaluated on every timer tick, so a due time is noticed within one tick.
        behavior()
            .supplies(refreshDue)
            .demands(globalExtent.timerTick, refreshTimestamp)
            .runs { updateRefreshDue(graph, this, it) }

        // idSet is demanded with order() only, so storing a new id set does not itself trigger
        // another refresh.
        behavior()
            .supplies(refreshInProgress, refresh)
            .demands(
                refreshDue,
                activeRequestCompleted,
                isCurrentUser,
                consentRecord,
                consentRecordHash,
                requestingEmailAddress,
                emailAddress,
                liveRampExtent.cachedIdSetsChecked,
                liveRampExtent.featureEnabled,
                liveRampExtent.dropEnvelopesOnConsentRefresh,
                globalExtent.site,
                globalExtent.remoteConfigInitialUpdateComplete,
                globalExtent.sdkInitialized,
                idSet.order()
            )
            .runs { updateRefreshConfig(this, it) }

        behavior()
            .supplies(activeRequest)
            .demands(refresh, activeRequestCompleted)
            .runs { updateActiveRequest(this, it) }
    }

    private fun updateCurrentUser(
        extent: LiveRampUserExtent,
        extent1: LiveRampUserExtent
    ) {
        // Compares by reference: only the extent the LiveRamp extent names as current counts.
        extent.isCurrentUser.update(extent.liveRampExtent.currentUser.value() == extent)
    }

    private fun updateConsentRecord(
        extent: LiveRampUserExtent,
        extent1: LiveRampUserExtent
    ) {
        // Becomes null when the global map has no record for this guid.
        extent.consentRecord.update(extent.globalExtent.consentRecords.value()[extent.guid])
    }

    private fun updateRefreshTimestamp(extent: LiveRampUserExtent, graph: Graph, extent1: LiveRampUserExtent) {
        if (extent.refreshFailed.justUpdated()) {
            val currentTimestamp = graph.currentEvent?.timestamp ?: System.currentTimeMillis()
            val retryTimes = extent.liveRampExtent.retryTimes.value()
            if (retryTimes.isNotEmpty()) {
                // consecutiveRetries is already incremented in this event, so the first failure
                // uses index 0, and the index is capped at the last entry; with retryTimes [5, 30,
                // 120] and 5 retries, min(4, 2) gives 120 seconds, times 1000 for milliseconds.
                val retryInterval = retryTimes[min(extent.consecutiveRetries.value() - 1, retryTimes.size - 1)].toDouble()
                extent.refreshTimestamp.update((currentTimestamp + retryInterval * 1000).toLong())
            }
        } else if (extent.idSet.value() != null) {
            extent.idSet.value()?.let {
                when (it.responseType) {
                    LiveRampIdSet.ResponseType.SUCCESS -> extent.refreshTimestamp.update(it.refreshDate)
                    // A failed consent check is retried after a fixed expiration counted from when
                    // the set was issued.
                    LiveRampIdSet.ResponseType.CONSENT_CHECK_FAILED -> extent.refreshTimestamp.update(it.issuedAt + extent.liveRampExtent.noConsentExpirationTime.value())
                    LiveRampIdSet.ResponseType.ENVELOPES_UNAVAILABLE -> extent.refreshTimestamp.update(it.issuedAt + extent.liveRampExtent.envelopesUnavailableExpirationTime.value())
                    else -> { }
                }
            }
        }
    }

    private fun updateRequestResults(
        extent: LiveRampUserExtent,
        graph: Graph,
        extent1: LiveRampUserExtent
    ) {

        // On the event that adds the extent, only the cache is consulted; request results are not
        // processed.
        if (extent.didAdd.justUpdated()) {

            // Restore the cached id set for this user
            extent.liveRampExtent.cachedIdSets.value()?.idSets?.get(extent.guid)?.let { set ->
                extent.idSet.update(set)
            }
        } else if (extent.activeRequest.traceValue() != null) {
            // Results are handled only while a request was active at the start of the event;
            // otherwise they are dropped.
            val request = extent.activeRequest.traceValue()

            if      (extent.requestSuccess.justUpdated()) {
                // The identity check keeps a late response from a replaced request from completing
                // the current one, though its id set may still be accepted below.
                if (extent.requestSuccess.value()?.first === request) {
                    extent.activeRequestCompleted.update()
                }

                val set = extent.requestSuccess.value()?.second
                val currentTimestamp = graph.currentEvent?.timestamp ?: System.currentTimeMillis()
                // A set whose refreshDate has already passed is ignored, and the retry count is
                // not reset.
                if (set != null && set.refreshDate > currentTimestamp) {
                    extent.idSet.update(set)
                    extent.consecutiveRetries.update(0)
                }
            } else if (extent.requestFailure.justUpdated()) {
                if (extent.requestFailure.value()?.first === request) {
                    extent.activeRequestCompleted.update()
                }
                // Every failure that reaches here counts, and refreshFailed makes
                // updateRefreshTimestamp schedule a retry.
                extent.consecutiveRetries.update(extent.consecutiveRetries.value() + 1)
                extent.refreshFailed.update()
            }
        }
    }

    private fun updateEmailState(extent: LiveRampUserExtent, extent1: LiveRampUserExtent) {
        // A delivered email, including an empty one, is stored and ends the pending fetch.
        if (extent.requestingEmailAddress.value() || extent.updateEmailAddress.justUpdated()) {
            extent.emailAddress.update(extent.updateEmailAddress.value())
            extent.requestingEmailAddress.update(false)
        } else if (
            extent.emailAddress.value() == null &&
            extent.isCurrentUser.justUpdatedTo(true)
        ) {
            // The fetch happens once, when the user first becomes current with no known email, and
            // runs as a side effect outside the event.
            extent.requestingEmailAddress.update(true)
            extent.sideEffect {
                fetchEmailAddress(extent, it)
            }
        }
    }

    private fun updateConsentRecordHash(
        extent: LiveRampUserExtent,
        extent1: LiveRampUserExtent
    ) {
        val hash =
            extent.consentRecord.value()?.let(LiveRampUtils::getConsentRecordHash)
        extent.consentRecordHash.update(hash)
    }

    private fun updateActiveRequest(
        extent: LiveRampUserExtent,
        extent1: LiveRampUserExtent
    ) {
        if (extent.refresh.justUpdated()) {
            // A null config yields a null activeRequest, so restartRequest only cancels the old
            // one.
            val request = extent.refresh.value()?.let { LiveRampRequest(it) }

            extent.activeRequest.update(request)
            // The network call starts after the event finishes, as side effects require.
            extent.sideEffect {
                restartRequest(extent, request, it)
            }

        } else if (extent.activeRequestCompleted.justUpdated()) {
            extent.activeRequest.update(null)
        }
    }

    private fun updateRefreshConfig(
        extent: LiveRampUserExtent,
        extent1: LiveRampUserExtent
    ) {

        // Carried across events, this flag stops a second config from being emitted while a
        // request is outstanding.
        var willRefresh = extent.refreshInProgress.value()

        // Reset the flag if the active request completes
        if (extent.activeRequestCompleted.justUpdated()) {
            willRefresh = false
        }
        if (!willRefresh &&
            extent.isCurrentUser.value() &&
            !extent.requestingEmailAddress.value() &&
            extent.refreshDue.value() &&
            extent.globalExtent.remoteConfigInitialUpdateComplete.value() &&
            extent.globalExtent.sdkInitialized.value() &&
            extent.liveRampExtent.cachedIdSetsChecked.value() &&
            extent.liveRampExtent.featureEnabled.value() &&
            extent.globalExtent.site.value() != null &&
            extent.consentRecord.value() != null
        ) {

            val currentSite = extent.globalExtent.site.value()
            val consentRecord = extent.consentRecord.value()
            // The repeated null checks give non-null locals for the config.
            if (currentSite != null && consentRecord != null) {
                willRefresh = true

                val consentRecordHash = extent.consentRecordHash.value()
                // Only an explicit true counts as limited ad tracking; null maps to 0.
                val limitedAdTracking = if (YahooAxidManager.isLimitedAdTrackingEnabled == true) 1 else 0
                val tcf = Global.tcfString

                val existingIdSet = extent.idSet.value()

                // Existing envelopes are reused only when the consent hash, limited-ad-tracking
                // flag and TCF string all match the stored set and dropping is off; any change
                // sends null so fresh envelopes are requested.
                val existingEnvelopes =
                    if ((existingIdSet != null) &&
                        !extent.liveRampExtent.dropEnvelopesOnConsentRefresh.value() &&
                        consentRecordHash == existingIdSet.consentRecordHash &&
                        limitedAdTracking == existingIdSet.lat &&
                        tcf == existingIdSet.tcf
                    ) {
                        existingIdSet.envelopes
                    } else {
                        null
                    }

                extent.refresh.update(
                    LiveRampRequest.Config(
                        extent.emailAddress.value(),
                        existingEnvelopes,
                        currentSite,
                        consentRecord,
                        consentRecordHash,
                        limitedAdTracking,
                        tcf
                    )
                )
            }
        }

        // Written every run so a completed request clears the flag even when no new refresh
        // starts.
        extent.refreshInProgress.update(willRefresh)
    }
}
