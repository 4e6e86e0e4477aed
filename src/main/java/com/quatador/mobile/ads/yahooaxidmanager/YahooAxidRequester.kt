/*
 * Turns a callback-based UPS request into a suspending call that returns a Result. An ineligible
 * consent record fails at once with IneligibleConsentRecord and sends nothing over the network. An
 * eligible one builds a UPSRequestForAXID through Factory, passing the privacy consent record and
 * the US privacy string, then suspends until the listener fires. Each eligible call overwrites
 * upsRequestForAXID, so the field holds only the most recent request.
 */
package com.quatador.mobile.ads.yahooaxidmanager

import android.util.Log
import com.quatador.mobile.ads.yahooaxidmanager.client.UPSRequestForAXID
import com.quatador.mobile.ads.yahooaxidmanager.exception.YahooAxidException
import com.quatador.mobile.ads.yahooaxidmanager.model.UPSResponse
import com.quatador.mobile.ads.yahooaxidmanager.status.UPSError
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class YahooAxidRequester {

    companion object {
        internal val TAG = YahooAxidRequester::class.java.simpleName
        /**
         * Also read by the consent manager, which treats users below this age as ineligible.
         */
        const val MINIMUM_GUCE_CONSENT_AGE = 18
        const val ACOOKIE_USER_AGE_KEY = "userAge"
    }

    internal lateinit var upsRequestForAXID: UPSRequestForAXID

    internal fun getAnalytics(): Analytics {
        return Global.getInstance().analytics
    }

    /**
     * Makes a call to UPS service to request an Axid for the user
     */
    suspend fun requestAxid(
        consentRecord: YahooAxidConsentRecord,
        guid: String,
        a3Cookie: String,
        yahooAxidRequestMode: YahooAxidManager.YahooAxidRequestMode,
    ): Result<String> = suspendCoroutine { continuation ->
        when (val gucConsent = consentRecord.eligibility) {
            is AxidConsentEligibility.Ineligible -> {
                val ineligibleConsentRecord = IneligibleConsentRecord(gucConsent.missingCriteria)
                continuation.resume(
                    Result.failure(
                        ineligibleConsentRecord
                    )
                )
            }
            AxidConsentEligibility.Eligible -> {
                val upsResponseListener =
                    object : UPSRequestForAXID.IUPSResponseListener {
                        // A continuation may be resumed only once, and a second resume throws
                        // IllegalStateException. This flag makes every callback after the first a
                        // no-op.
                        val isResumed = AtomicBoolean(false)
                        override fun onError(error: UPSError) {
                            Log.d(TAG, "$yahooAxidRequestMode AXID request failed with error: $error")
                            if (isResumed.compareAndSet(false, true)) {
                                // The repository looks for a UPSError cause on this exception to
                                // decide whether to try the cache.
                                continuation.resume(Result.failure(YahooAxidException(error)))
                            }
                        }

                        override fun onResponse(upsResponse: UPSResponse?) {
                            // A null response or a null axid still resumes with success, carrying
                            // an empty string rather than a failure.
                            val axid = upsResponse?.axid ?: ""
                            Log.d(TAG, "$yahooAxidRequestMode Axid response from UPS, Axid: $axid")
                            if (isResumed.compareAndSet(false, true)) {
                                continuation.resume(Result.success(axid))
                            }
                        }
                    }

                upsRequestForAXID =
                    Factory.upsRequestForAxid(
                        guid,
                        a3Cookie,
                        consentRecord.privacyConsentRecord,
                        YahooAxidManager.usPrivacyString,
                        upsResponseListener,
                        yahooAxidRequestMode
                    )
                // The coroutine stays suspended until onError or onResponse is called; if neither
                // ever fires, it never resumes.
                upsRequestForAXID.makeRequest()
            }
        }
    }
}
