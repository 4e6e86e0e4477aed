/*
 * Configures and starts the Prebid Mobile SDK and records the result in a shared flag and in
 * analytics events. initializePrebidSdk sets the server account, host, debug and geolocation
 * options, then calls startPrebidSdk either directly or inside a main-thread coroutine when the OM
 * SDK flag is on. startPrebidSdk measures the time until the SDK's status callback and logs
 * success or failure events. Exceptions thrown on the caller's thread or inside the coroutine both
 * go to handlePrebidInitException.
 */
package com.quatador.mobile.ads.sponsoredmoments.adsServiceAdapter.gam.utils

import android.content.Context
import android.util.Log
import com.quatador.mobile.ads.sponsoredmoments.analytics.Analytics
import com.quatador.mobile.ads.sponsoredmoments.analytics.Analytics.PrebidEvents
import com.quatador.mobile.ads.sponsoredmoments.manager.SMAdManager
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.prebid.mobile.Host
import org.prebid.mobile.PrebidMobile
import org.prebid.mobile.api.data.InitializationStatus

object PrebidUtils {

    private val tag = javaClass.simpleName
    /**
     * Within this code it is set to true only in the success branch of startPrebidSdk and is never
     * reset.
     */
    internal var isPrebidInitialized = AtomicBoolean(false)

    private fun startPrebidSdk(context: Context) {
        val initStartTime = System.currentTimeMillis()
        // Read once before initialization starts, so every event sent from the callback uses the
        // same logging flag.
        val enablePBDDirectLogging = SMAdManager.getInstance().enablePBDDirectLogging
        PrebidMobile.initializeSdk(context) { status ->
            if (status == InitializationStatus.SUCCEEDED) {
                val initEndTime = System.currentTimeMillis()
                // Wall-clock difference: a start at 1000 ms and a callback at 1250 ms gives 250,
                // which is sent as the PREBID_INIT_TIME value.
                val totalinitTime = initEndTime - initStartTime
                Log.d(tag, "Prebid SDK initialized successfully in $totalinitTime!")
                isPrebidInitialized.set(true)
                Analytics.logPreBidEvent(PrebidEvents.PREBID_INIT, true,true, enablePBDDirectLogging,null,null,
                    status?.ordinal?.toString(), status?.name)
                Analytics.logPreBidEvent(PrebidEvents.PREBID_INIT_TIME, true,true, enablePBDDirectLogging,
                    null, totalinitTime.toString(),
                    status?.ordinal?.toString(), status?.name)
            } else {
                Log.e(
                    tag,
                    "Prebid SDK initialization error: $status\n${status?.description}"
                )
                Analytics.logPreBidEvent(PrebidEvents.PREBID_FAIL, true,true, enablePBDDirectLogging,
                    null, null, status?.ordinal?.toString(), status?.name)
            }
        }
    }

    @JvmStatic
    fun initializePrebidSdk(context: Context) {
        try {
            PrebidMobile.setPrebidServerAccountId("YOUR_PREBID_ACCOUNT_ID")
            PrebidMobile.setPrebidServerHost(Host.createCustomHost("https://pbs.adserver.example/openrtb2/auction"))
            PrebidMobile.setPbsDebug(false)
            PrebidMobile.setShareGeoLocation(false)
            val handlerException =
                object : AbstractCoroutineContextElement(CoroutineExceptionHandler),
                    CoroutineExceptionHandler {
                    override fun handleException(context: CoroutineContext, exception: Throwable) {
                        // Throwables that are not Exceptions, such as Errors, are not reported by
                        // this handler.
                        if (exception is Exception) {
                            handlePrebidInitException(exception)
                        }
                    }
                }
            if (SMAdManager.getInstance().enableOMSdk) {
                // With the OM SDK enabled, initialization runs on the main thread
                CoroutineScope(Dispatchers.Main).launch(handlerException) {
                    startPrebidSdk(context)
                }
            } else {
                // Runs on the caller's thread, so an exception thrown here reaches the catch block
                // below.
                startPrebidSdk(context)
            }
        } catch (e: Exception) {
            handlePrebidInitException(e)
        }
    }

    fun handlePrebidInitException(e: Exception) {
        Log.e(
            tag,
            "Prebid SDK initialization exception: $e"
        )
        // No status code is available on this path, so only the exception message is reported, and
        // it may be null.
        Analytics.logPreBidEvent(PrebidEvents.PREBID_FAIL, true,true, SMAdManager.getInstance().enablePBDDirectLogging,
            null, null, null, e.message)
    }
}
