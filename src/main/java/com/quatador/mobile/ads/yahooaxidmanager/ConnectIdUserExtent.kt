/*
 * Tracks one user's connect id inside a behavior graph, deciding when a new id must be requested
 * and storing what comes back. The behaviors set up in init form a loop. evaluateRefresh checks
 * its preconditions and emits refresh. handleRefreshConfig then builds a request and starts it as
 * a side effect in restartRequest. That request's callback feeds requestSuccess or requestFailure
 * back into the graph as new actions. handleRequestOutcome stores the id or counts a retry.
 * updateRefreshTimestamp then sets the next due time, which the refreshDue behavior compares
 * against each timer tick's event time. Email lookup runs as a second side effect, and a refresh
 * waits until that lookup has finished.
 */
package com.quatador.mobile.ads.yahooaxidmanager

import behaviorgraph.Extent
import behaviorgraph.Graph
import com.quatador.mobile.ads.yahooaxidmanager.event.ConnectIdFailure
import com.quatador.mobile.ads.yahooaxidmanager.event.ConnectIdSuccess
import com.quatador.mobile.ads.yahooaxidmanager.model.connectId.ConnectId
import com.quatador.mobile.ads.yahooaxidmanager.status.ConnectIdRequestError
import com.quatador.mobile.ads.yahooaxidmanager.utils.YahooAxidUtils
import com.quatador.mobile.privacy.ConsentRecord
import io.opentelemetry.api.logs.Severity

/**
 * Class that represents an instance of the connect id user extent.
 */
class ConnectIdUserExtent(graph: Graph, val guid: String) : Extent<ConnectIdUserExtent>(graph) {
    companion object {
        /**
         * Class simple name, used as the log tag for exceptions this extent swallows.
         */
        private val tag = ConnectIdUserExtent::class.java.simpleName
        val TAG: String
            get() = tag
    }

    /**
     * Read from the Global singleton at construction, so both extents must exist before any user
     * extent is created; behaviors below demand their resources.
     */
    val globalExtent = Global.instance.globalExtent
    val connectIdExtent = Global.instance.connectIdExtent

    /**
     * Latest connect id for this user, taken from the cache when the extent is added or from a
     * successful, unexpired request result; null until one arrives.
     */
    val id = state<ConnectId?>(null)

    /**
     * stores the raw email address (not hashed)
     */
    val emailAddress = state<String?>(null)

    /**
     * stores whether the email address has been requested
     */
    val requestingEmailAddress = state(false)

    /**
     * keeps track of the most recent emailAddress that fetchEmailAddress returned
     */
    val updateEmailAddress = typedMoment<String?>()

    /**
     * Whether or not this connect id user is the current user.
     *
     * Updates to true/false when current user's guid changes in from/to this user
     *
     * {@see connectIdExtent.currentUser}
     */
    val isCurrentUser = state(false)

    /**
     * The consent record for this user
     */
    val consentRecord = state<ConsentRecord?>(null)

    /**
     * The hashed digest of the current consent record
     */
    val consentRecordHash = state<String?>(null)

    /**
     * The most recent active request for a new connect id.
     */
    val activeRequest = state<ConnectIdRequest?>(null)

    /**
     * A success with eventually the connect id object.
     */
    val requestSuccess = typedMoment<Pair<ConnectIdRequest, ConnectId?>>()

    /**
     * A failure that finished the request for this specific connect id user.
     */
    val requestFailure = typedMoment<Pair<ConnectIdRequest, ConnectIdRequestError?>>()

    /**
     * Occurs whenever either requestSuccess or requestFailure completes the active request for this request
     */
    val activeRequestCompleted = moment()

    /**
     * The number of consecutive retries at this point, 0 means no retries
     */
    val consecutiveRetries = state(0)

    /**
     * The timestamp at which the connect id should be refreshed, or be attempted again if for whatever reason it's
     * missing.
     */
    val refreshTimestamp = state(0L)

    /**
     * Whether or not this connect id should be refreshed, or be attempted again if for whatever reason it's missing.
     *
     * True if the event timestamp is greater than or equal to refresh timestamp.
     */
    val refreshDue = state(true)

    /**
     * Whether or not a refresh attempt is currently ongoing.
     */
    val refreshInProgress = state(false)

    /**
     * The event of requesting a refresh.
     */
    val refresh = typedMoment<ConnectIdRequest.Config>()

    /**
     * Indicates the last refresh attempt has failed
     */
    val refreshFailed = moment()

    /**
     * Runs as a side effect, outside behavior evaluation. An empty string from the callback is
     * treated like no email, and a throwing callback is logged and reported as null, so
     * handleEmailAddress always receives an update.
     */
    private fun fetchEmailAddress(it: ConnectIdUserExtent) {
        val emailAddress = try {
            Global.instance.emailCallback?.invoke(this.guid)?.takeIf { it.isNotEmpty() }
        } catch (e: Exception) {
            Debug.logException(TAG, "Failed to get email address", e)
            null
        }
        updateEmailAddress.updateWithAction(emailAddress)
    }

    private fun restartRequest(
        request: ConnectIdRequest?,
        config: ConnectIdRequest.Config?,
        it: ConnectIdUserExtent
    ) {
        // traceValue is the request held before the current event, so the previous request is
        // cancelled even though handleRefreshConfig has already stored the new one; a null request
        // or config only cancels.
        activeRequest.traceValue()?.cancel()
        if (request != null && config != null) {
            // Each outcome re-enters the graph as its own action and carries the request it
            // belongs to, so handleRequestOutcome can tell whether it answers the active request.
            request.begin { paramRequest, result, userActivityId, startTimestamp ->
                try {
                    // A success whose value is null is passed on without an id and is not logged.
                    val connectId = if (result.isSuccess) result.getOrNull() else null
                    if (result.isSuccess && connectId != null) {
                        this.requestSuccess.updateWithAction(Pair(paramRequest, connectId))
                        Global.instance.analytics.logEvent(
                            ConnectIdSuccess(
                                request = connectId,
                                userActivityId = userActivityId,
                                startTimestamp = startTimestamp,
                                consentRecord = config.consentRecord,
                                hasConsentGuest = config.cookie.isEmpty().inverted()
                            )
                        )
                    } else if (result.isSuccess) {
                        this.requestSuccess.updateWithAction(Pair(paramRequest, null))
                    } else if (result.isFailure) {
                        // Only ConnectIdRequestError carries a severity and reason; any other
                        // exception is passed on as null and logged with ERROR severity.
                        val requestError = if (result.exceptionOrNull() is ConnectIdRequestError) {
                            result.exceptionOrNull() as ConnectIdRequestError
                        } else {
                            null
                        }
                        this.requestFailure.updateWithAction(Pair(paramRequest, requestError))
                        Global.instance.analytics.logEvent(
                            ConnectIdFailure(
                                startTimestamp = startTimestamp,
                                userActivityId = userActivityId,
                                severityText = requestError?.severity ?: Severity.ERROR,
                                bodyString = requestError?.reason ?: null,
                                consentRecord = config.consentRecord,
                                hasConsentGuest = config.cookie.isEmpty().inverted()
                            )
                        )
                    }
                } catch (e: Exception) {
                    // Exceptions from updating the graph or from analytics are logged and
                    // swallowed here, so the callback never throws back into the request.
                    Debug.logException(TAG, "Failed to make request", e)
                }
            }
        }
    }

    /**
     * Behaviors are wired once per extent; each runs when a demanded resource updates in an event
     * and may update only what it supplies. didAdd triggers the first run when the extent joins
     * the graph.
     */
    init {
        behavior()
            .supplies(isCurrentUser)
            .demands(didAdd, connectIdExtent.currentUser)
            .runs { updateCurrentUser(it) }

        behavior()
            .supplies(consentRecord)
            .demands(didAdd, globalExtent.consentRecords)
            .runs { updateConsentRecord(it) }

        behavior()
            .supplies(consentRecordHash)
            .demands(consentRecord)
            .runs { updateConsentRecordHash(it) }

        behavior()
            .supplies(emailAddress, requestingEmailAddress)
            .demands(updateEmailAddress, isCurrentUser)
            .runs { handleEmailAddress(it) }

        // cachedIds is demanded so it can be read, but it is only acted on in the event where this
        // extent is added.
        behavior()
            .supplies(id, refreshFailed, activeRequestCompleted, consecutiveRetries)
            .demands(didAdd, requestSuccess, requestFailure, connectIdExtent.cachedIds)
            .runs { handleRequestOutcome(graph, it) }

        // retryTimes is demanded with order(), so it can be read without its changes triggering a
        // recompute.
        behavior()
            .supplies(refreshTimestamp)
            .demands(id, refreshFailed, consecutiveRetries, consentRecordHash, connectIdExtent.retryTimes.order())
            .runs { updateRefreshTimestamp(graph, it) }

        behavior()
            .supplies(refreshDue)
            .demands(globalExtent.timerTick, refreshTimestamp)
            .runs {
                // Using the event timestamp keeps every behavior in one event on the same clock;
                // now() is only a fallback when no event timestamp is available.
                val timestamp = graph.currentEvent?.timestamp ?: Global.instance.now()
                refreshDue.update(timestamp >= refreshTimestamp.value())
            }

        // The refresh decision depends on every precondition listed here, so a change to any of
        // them re-evaluates it; id.order() only sequences this behavior after id's.
        behavior()
            .supplies(refreshInProgress, refresh)
            .demands(
                refreshDue, activeRequestCompleted, isCurrentUser, consentRecord, consentRecordHash,
                requestingEmailAddress, emailAddress,
                connectIdExtent.featureEnabled, connectIdExtent.cachedIdChecked, globalExtent.sdkInitialized,
                id.order()
            )
            .runs { evaluateRefresh(it) }

        behavior()
            .supplies(activeRequest)
            .demands(refresh, activeRequestCompleted)
            .runs { handleRefreshConfig(it) }
    }

    private fun updateCurrentUser(it: ConnectIdUserExtent) {
        // Identity comparison: only this exact extent instance counts as current, not another
        // extent with the same guid.
        isCurrentUser.update(connectIdExtent.currentUser.value() == this)
    }

    private fun updateConsentRecord(it: ConnectIdUserExtent) {
        // A guid missing from the map yields null, which blocks refreshes until a record appears.
        consentRecord.update(globalExtent.consentRecords.value()[guid])
    }

    private fun updateConsentRecordHash(it: ConnectIdUserExtent) {
        // No record gives a null hash, which no id's hashDigest can rely on matching for a fresh
        // refresh schedule.
        consentRecordHash.update(consentRecord.value()?.let {
            YahooAxidUtils.getConsentRecordHash(
                it)
        })
    }

    private fun handleEmailAddress(it: ConnectIdUserExtent) {
        // Runs when a fetch result arrives or while a fetch is pending: the email takes the latest
        // fetched value (null if the callback gave nothing), and the pending flag is cleared.
        if (requestingEmailAddress.value() || updateEmailAddress.justUpdated()) {
            emailAddress.update(updateEmailAddress.value())
            requestingEmailAddress.update(false)
        } else if (emailAddress.value() == null && isCurrentUser.justUpdatedTo(true)) {
            requestingEmailAddress.update(true)
            sideEffect { fetchEmailAddress(it) }
        }
    }

    private fun handleRequestOutcome(graph: Graph, it: ConnectIdUserExtent) {
        // On add, a cached id for this guid is adopted directly, and the retry count is left
        // unchanged.
        if (didAdd.justUpdated()) {
            val newId = connectIdExtent.cachedIds.value()?.ids?.get(guid)
            if (newId != null) {
                // An updated connect-id has come from somewhere! Yay!
                id.update(newId)
                return
            }
        } else if (activeRequest.traceValue() != null) {
            val request = activeRequest.traceValue()
            if (requestSuccess.justUpdated()) {
                // Identity check: an outcome for a replaced request can still set id and retries
                // but does not mark the current request complete.
                if (requestSuccess.value()?.first === request) {
                    activeRequestCompleted.update()
                }
                val newId = requestSuccess.value()?.second
                val timestamp = graph.currentEvent?.timestamp ?: Global.instance.now()
                // An id already expired at event time counts as a failure. For example, with
                // expiration 1000 and event time 1200, retries rise by one and refreshFailed
                // fires.
                if (newId != null && newId.expiration > timestamp) {
                    // A new, successfully fetched connect-id has come back! Yay!
                    id.update(newId)
                    consecutiveRetries.update(0)
                    return
                }
                consecutiveRetries.update(consecutiveRetries.value() + 1)
                refreshFailed.update()
            } else if (requestFailure.justUpdated()) {
                if (requestFailure.value()?.first === request) {
                    activeRequestCompleted.update()
                }
                consecutiveRetries.update(consecutiveRetries.value() + 1)
                refreshFailed.update()
            }
        }
    }

    private fun updateRefreshTimestamp(graph: Graph, it: ConnectIdUserExtent) {
        // Backoff: consecutiveRetries is at least 1 here, and the index is capped at the last
        // entry, whose value is multiplied by 1000. With retryTimes [30, 60, 300], retry 1 adds
        // 30000 and retry 5 uses index min(4, 2) = 2, adding 300000. An empty list makes the
        // refresh due immediately.
        if (refreshFailed.justUpdated()) {
            val timestamp = graph.currentEvent?.timestamp ?: Global.instance.now()
            val retryTimes = connectIdExtent.retryTimes.value()
            // Schedules another request for a refresh
            refreshTimestamp.update(if (retryTimes.isNotEmpty()) {
                timestamp + (retryTimes[minOf(
                    consecutiveRetries.value() - 1,
                    retryTimes.size - 1
                )] * 1000).toLong()
            } else {
                timestamp
            })
        } else {
            // An id minted under the current consent hash is refreshed at its expiration.
            // Otherwise, when there is no id or the consent changed, the due time is pulled back
            // to now and is never pushed later.
            val newId = id.value()
            if (newId != null && newId.hashDigest == consentRecordHash.value()) {
                refreshTimestamp.update(newId.expiration)
            } else {
                val timestamp = graph.currentEvent?.timestamp ?: Global.instance.now()
                if (refreshTimestamp.value() > timestamp) {
                    refreshTimestamp.update(timestamp)
                }
            }
        }
    }

    private fun evaluateRefresh(it: ConnectIdUserExtent) {
        // Starts from the previous flag; completion of the active request is the only thing that
        // clears it.
        var newInProgress = refreshInProgress.value()
        if (activeRequestCompleted.justUpdated()) {
            newInProgress = false
        }
        if (!newInProgress &&
            isCurrentUser.value() &&
            !requestingEmailAddress.value() &&
            refreshDue.value() &&
            globalExtent.sdkInitialized.value() &&
            connectIdExtent.featureEnabled.value() &&
            connectIdExtent.cachedIdChecked.value()
        ) {
            val consentRecord = consentRecord.value()
            val emailAddress = emailAddress.value()
            // Read from the manager at evaluation time rather than from graph state, so a cookie
            // change alone never triggers a refresh.
            val cookies = YahooAxidManager.currentACookieData?.a3CookieHttpCookie?.toString() ?: ""
            // Without both a consent record and an email nothing is sent and in-progress stays
            // false, so the next trigger checks again.
            if (consentRecord != null && emailAddress != null) {
                refresh.update(
                    ConnectIdRequest.Config(
                        emailAddress, consentRecord, consentRecordHash.value(), cookies
                    )
                )
                newInProgress = true
            }
        }
        refreshInProgress.update(newInProgress)
    }

    private fun handleRefreshConfig(it: ConnectIdUserExtent) {
        // A new refresh replaces activeRequest in the same event, and the side effect then cancels
        // the old request and begins the new one.
        if (refresh.justUpdated()) {
            val newConfig = refresh.value()
            val newRequest = newConfig?.let { Factory.instance.connectIdRequest(newConfig) }
            activeRequest.update(newRequest)
            sideEffect { restartRequest(newRequest, newConfig, it) }
        } else if (activeRequestCompleted.justUpdated()) {
            // Clearing the slot makes handleRequestOutcome ignore any later outcome until the next
            // refresh stores a request.
            activeRequest.update(null)
        }
    }
}
