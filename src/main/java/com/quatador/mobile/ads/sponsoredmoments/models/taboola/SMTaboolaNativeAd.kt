/*
 * Wraps a native ad's data as an SMAd and reports its impression by sending HTTP GET requests to
 * its beacon URLs. The constructor gathers the first asset's pixel beacon URLs into an ordered map
 * of fired states. fireImpression sends the visible, available and pixel beacons in parallel
 * through fireBeaconUrl, and each callback records its success in a flag. An atomic guard stops a
 * second run from starting while one is active.
 */
package com.quatador.mobile.ads.sponsoredmoments.models.taboola

import android.text.TextUtils
import android.util.Log

import com.quatador.mobile.ads.sponsoredmoments.Global
import com.quatador.mobile.ads.sponsoredmoments.adsServiceAdapter.taboola.model.TaboolaNativeAd
import com.quatador.mobile.ads.sponsoredmoments.analytics.Analytics
import com.quatador.mobile.ads.sponsoredmoments.models.SMAd

import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * Taboola Native ad class
 *
 * @param adUnitString ad unit this ad was loaded for
 * @param tblAd the Taboola ad data, including its beacons
 */
open class SMTaboolaNativeAd constructor(
    val adUnitString: String,
    val tblAd: TaboolaNativeAd
): SMAd() {

    companion object {
        val TAG: String = SMTaboolaNativeAd::class.java.simpleName
    }

    /**
     * Set by beacon callbacks; a later fireImpression call skips any beacon whose flag is already
     * true.
     */
    internal var impressionFired: Boolean = false
    internal var availableBeaconFired: Boolean = false
    internal var visibleBeaconFired: Boolean = false
    internal var pixelBeaconsFired: Boolean = false
    /**
     * True while a fireImpression run is active, so overlapping calls return at once.
     */
    private val impressionInProgress = AtomicBoolean(false)
    /**
     * A linked map keeps the beacons in the order the ad lists them, and a repeated URL becomes a
     * single entry.
     */
    internal val pixelBeaconStates = linkedMapOf<String, Boolean>()

    /**
     * Only pixel beacons with a non-empty value are kept; a missing placement, list or asset
     * leaves the map empty.
     */
    init {
        mIsLargeCard = true
        mIsTaboolaAd = true

        // Collect the pixel beacons of the first asset, none of them fired yet
        tblAd.placement?.list?.firstOrNull()?.beacons
            ?.filter { it.type == "PIXEL" && (it.onEvent == "VISIBLE" || it.onEvent == "AVAILABLE") && !TextUtils.isEmpty(it.value) }
            ?.forEach { beacon ->
                pixelBeaconStates[beacon.value!!] = false
            }
    }

    /**
     * Returns before the request completes, and callback later runs on an IO thread with whether
     * the status was 2xx.
     */
    internal fun fireBeaconUrl(beaconUrl: String?, callback: (success: Boolean) -> Unit) {
        // A null or empty URL never calls callback, so the caller's flag keeps its old value.
        if (TextUtils.isEmpty(beaconUrl)) {
            return
        }
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val request: Request = Request.Builder().url(beaconUrl!!).build()

                val response: Response = OkHttpClient().newCall(request).execute()

                response.use {
                    callback(response.isSuccessful)
                }
            } catch (exception: Exception) {
                Log.e(TAG, "Failed to fire beacon url: $beaconUrl")
                // Any thrown exception is logged to telemetry with the ad unit and message, then
                // reported as false.
                Global.shared.analytics.logTelemetryEvent(Analytics.EventNames.SPONSORED_MOMENTS_TABOOLA_AD_IMPRESSION_FAILED, hashMapOf<String?, Any?>(
                    "adUnitString" to adUnitString,
                    "adUnitErrorCode" to exception.message
                ) as Map<String, Any?>?)
                callback(false)
            }
        }
    }

    fun fireImpression() {
        // getAndSet tests and claims the guard in one atomic step, so only one of two concurrent
        // calls gets past here.
        if (impressionFired || impressionInProgress.getAndSet(true)) {
            return
        }
        CoroutineScope(Global.shared.ioDispatcher).launch {
            val visibleBeaconDeferred = async {
                if (!visibleBeaconFired) {
                    awaitBeaconUrl(tblAd.placement?.events?.visible) { visibleBeaconFired = it}
                }
            }
            val availableBeaconDeferred = async {
                if (!availableBeaconFired) {
                    awaitBeaconUrl(tblAd.placement?.events?.available) { availableBeaconFired = it }
                }
            }
            val pixelBeaconsDeferred = async {
                if (!pixelBeaconsFired) {
                    pixelBeaconStates.forEach { (beaconUrl, beaconFired) ->
                        if (!beaconFired) {
                            awaitBeaconUrl(beaconUrl) { pixelBeaconStates[beaconUrl] = it }
                        }
                    }
                    pixelBeaconsFired = pixelBeaconStates.values.all { it }
                }
            }
            visibleBeaconDeferred.await()
            availableBeaconDeferred.await()
            pixelBeaconsDeferred.await()
            // All three flags must be true; otherwise the next call retries whatever is still
            // false.
            impressionFired = visibleBeaconFired && availableBeaconFired && pixelBeaconsFired
            impressionInProgress.compareAndSet(true, false)
        }
    }

    private suspend fun awaitBeaconUrl(beaconUrl: String?, callback: (success: Boolean) -> Unit) {
        if (TextUtils.isEmpty(beaconUrl)) {
            return
        }
        val done = CompletableDeferred<Unit>()
        fireBeaconUrl(beaconUrl) { success ->
            try {
                callback(success)
            } finally {
                done.complete(Unit)
            }
        }
        done.await()
    }
}
