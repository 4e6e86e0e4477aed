/*
 * Declares the graph resources for SDK start-up, user consent and a periodic clock, plus two
 * behaviors that update them. Firing sdkInitialization marks the SDK initialized, stores the
 * config's site and starts a one-second timerTick. Firing currentUserConsentRecordChange files the
 * record by guid and makes it current.
 */
package com.quatador.mobile.ads.yahooaxidmanager

import behaviorgraph.Extent
import behaviorgraph.Graph
import behaviorgraph.State
import com.quatador.mobile.ads.yahooaxidmanager.config.YahooAxidConfig
import com.quatador.mobile.privacy.ConsentRecord
import java.util.TimerTask

class GlobalExtent(graph: Graph) : Extent<GlobalExtent>(graph) {
    val timerTick = moment()
    val sdkInitialization = typedMoment<YahooAxidConfig>()
    val sdkInitialized = state(false)
    val site: State<String?> = state(null)
    /**
     * Starts true when YahooAxidManager.bypassRemoteConfig is set.
     */
    val remoteConfigInitialUpdateComplete = state(YahooAxidManager.bypassRemoteConfig.get())
    val currentUserConsentRecord: State<ConsentRecord?> = state(null)
    val currentUserConsentRecordChange = typedMoment<ConsentRecord>()
    /**
     * Records without a guid share one empty key, so each one replaces the last.
     */
    val consentRecords = state(hashMapOf<String, ConsentRecord>())
    val userIsLoggedIn = state(false)
    val aaidFetchComplete = state(YahooAxidManager.aaid != null)

    init {
        behavior()
                .supplies(sdkInitialized, site)
                .demands(sdkInitialization)
                .runs { onSdkInitialization() }

        behavior()
                .supplies(consentRecords, currentUserConsentRecord, userIsLoggedIn)
                .demands(currentUserConsentRecordChange)
                .runs { onConsentRecordChange() }
    }

    private fun GlobalExtent.onSdkInitialization() {
        if (sdkInitialization.justUpdated()) {
            val config = sdkInitialization.value()
            sdkInitialized.update(true)
            // A null config or site leaves site unchanged.
            config?.site?.let {
                site.update(it)
            }
            // The timer is started as a side effect, outside the graph update. Each initialization
            // event schedules another timer task.
            sideEffect {
                startTimerTicks()
            }
        }
    }

    private fun GlobalExtent.onConsentRecordChange() {
        val newCR = currentUserConsentRecordChange.value()
        // The map is copied so the stored map is never changed in place.
        val allCRs = HashMap(consentRecords.value())

        newCR?.let {
            // For example, a record with guid "abc" replaces the earlier "abc" entry and sets
            // userIsLoggedIn to true, while a record without a guid sets it to false.
            allCRs[newCR.guid ?: ""] = newCR
            currentUserConsentRecord.update(newCR)
            userIsLoggedIn.update(newCR.guid != null)
            consentRecords.update(allCRs)
        }
    }

    private fun GlobalExtent.startTimerTicks() {
        // The first tick fires at once, then every 1000 ms on the Timer thread, and each tick
        // opens its own graph action.
        Global.periodicTimer.schedule(object : TimerTask() {
            override fun run() {
                try {
                    timerTick.updateWithAction()
                } catch (e: Exception) {
                    // A failed tick is skipped; the next one tries again
                }
            }
        }, 0, 1000)
    }
}
