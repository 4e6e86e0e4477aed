/*
 * Fetches an account's traps from the identity provider on a background thread and reports either
 * the parsed result or an error code to a Listener. doInBackground expects a Context, a user name
 * and an account type, refreshes an expiring token, and then calls makeNetworkCall. That method
 * checks whether the device has a user-verifying platform authenticator, builds the URL and
 * headers, and parses the JSON response. A 401 or 403 on the first attempt refreshes credentials
 * and runs makeNetworkCall once more with retries off, so there is at most one retry. Listener
 * methods are called on whichever thread finishes the work.
 */
package com.quatador.mobile.platform.phoenix.core

import android.content.Context
import android.net.Uri
import android.os.AsyncTask
import android.os.ConditionVariable

import androidx.annotation.VisibleForTesting

import com.google.android.gms.fido.Fido
import com.google.android.gms.fido.fido2.Fido2ApiClient
import com.google.android.gms.tasks.Task

import java.net.HttpURLConnection
import java.util.concurrent.TimeUnit

import okhttp3.Headers
import okhttp3.Headers.Companion.toHeaders

import org.json.JSONException

/**
 * Task to execute non-blocking network call for traps API
 */
open class TrapsRequestTask(private val listener: Listener) : AsyncTask<Any, Void, Void>() {

    /**
     * Arguments are read by position and cast, so they must be passed as Context, String and
     * String in that order; any other type throws ClassCastException.
     */
    override fun doInBackground(vararg params: Any): Void? {
        val context = params[0] as Context
        val userName = params[1] as String
        val accountType = params[2] as String
        val phnxAuthManager = AuthManager.getInstance(context)
        val account = phnxAuthManager.getAccount(userName) as? Account
        // A missing, inactive or token-less account fails with TRAPS_REQUEST_ERROR_NO_ACCOUNT, and
        // no request is made.
        if (account == null || !account.isActive || account.identityAccessToken.isBlank()) {
            listener.onFailure(
                TRAPS_REQUEST_ERROR_NO_ACCOUNT
            )
        } else {
            // If it is active, refresh the acct & use fresh token
            account.refreshAndWaitIfExpiring(context, refreshTimeoutSeconds)

            // Retry is enabled here so that an auth error can trigger one credential refresh and a
            // second attempt.
            makeNetworkCall(
                context, userName,
                true, accountType
            )
        }
        return null
    }

    private fun buildRequestHeaders(context: Context, account: Account): Headers {
        // Converts the account's header map into OkHttp Headers and hands the builder on so the
        // bucket header is appended.
        val headers = account.getRequestHeaders(context)
        return GlobalUtils.UriBuilderUtils.appendBucketHeader(
            context,
            headers.toHeaders().newBuilder()
        )
    }

    /**
     * For example, with isPaSupported false, the URL has path
     * api/v1/users/me/settings/authentication/traps and query context=mobile&isPaSupported=false
     * on the provider's authority, before BaseUri's builder produces the final string.
     */
    private fun buildTrapsUrl(
        context: Context,
        isPaSupported: Boolean,
        authConfig: AuthConfig
    ): String = Uri.Builder()
        .scheme("https")
        .authority(authConfig.host)
        .appendEncodedPath("api/v1/users/me/settings/authentication/traps")
        .appendQueryParameter("context",
            "mobile")
        .appendQueryParameter("isPaSupported",
            isPaSupported.toString())
        .let {
            BaseUri(it).Builder(context).build().toString()
        }//build the final path

    @VisibleForTesting
    fun makeNetworkCall(
        context: Context, userName: String, isRetryRequired: Boolean,
        accountType: String
    ) {
        // step1: Retrieve account object + required params
        val idpConfig = AccountConnectors.obtainAccountProvider(context, accountType)
        val phnxAuthManager = AuthManager.getInstance(context)
        val account = phnxAuthManager.getAccount(userName) as? Account
        // step2: Validate non-null
        if (account == null || !account.isActive || account.identityAccessToken.isEmpty()) {
            listener.onFailure(
                TRAPS_REQUEST_ERROR_NO_ACCOUNT
            )
            return
        }

        if (isRetryRequired) {
            // Uses a zero timeout on the first attempt; the retry path skips this step because
            // credentials were just refreshed.
            account.refreshAndWaitIfExpiring(context, 0)
        }
        // A one-element array lets the FIDO completion callback write the result; it stays false
        // unless the check succeeds with a true result.
        val isPaSupported = booleanArrayOf(false)
        requestFidoDeviceEligibility(context, isPaSupported)
        // step3: Make request
        try {
            val trapsUrl = buildTrapsUrl(context, isPaSupported[0], idpConfig)
            val trapsJson = AccountNetworkAPI.getInstance(context)
                .requestTrapsJson(context, trapsUrl, buildRequestHeaders(context, account))
            val traps = AccountTraps.fromJSONString(trapsJson!!)
            listener.onSuccess(traps)
        } catch (e: HttpConnectionException) {
            val respCode = e.respCode
            // Only the first attempt retries on 401 or 403; the retried call passes false, so a
            // second auth error is reported with its HTTP code.
            if (isRetryRequired && (HttpURLConnection.HTTP_FORBIDDEN == respCode || HttpURLConnection.HTTP_UNAUTHORIZED == respCode)) {
                handle401Or403ErrorAndRetry(context, userName, accountType)
                return
            }
            listener.onFailure(respCode)
        } catch (jse: JSONException) {
            // Malformed JSON is reported as TRAPS_REQUEST_ERROR_PARSE.
            listener.onFailure(TRAPS_REQUEST_ERROR_PARSE)
        }
    }

    @VisibleForTesting
    fun requestFidoDeviceEligibility(context: Context, isPaSupported: BooleanArray) {
        // Blocks the calling thread until the availability task completes; Play services delivers
        // this listener on the main thread by default, so this must run off the main thread.
        if (hasNecessaryFidoLibraryApi()) {
            val fido2ApiClient = getFido2ApiClient(context);
            fido2ApiClient.isUserVerifyingPlatformAuthenticatorAvailable().let {
                val conditionVariable = ConditionVariable()
                it.addOnCompleteListener { task -> onFidoAvailabilityResult(isPaSupported, conditionVariable, task) }
                conditionVariable.block() // Wait until request is complete.
            }
        } else {
            isPaSupported[0] = false
            AnalyticsHelper.getInstance().logErrorMessage("phnx_fido_api_unavailable", "phnx_fido_api_unavailable_trap")
        }
    }

    @VisibleForTesting
    fun getFido2ApiClient(context: Context): Fido2ApiClient = Fido.getFido2ApiClient(context)

    @VisibleForTesting
    fun hasNecessaryFidoLibraryApi() = FidoCredentialProvider.hasNecessaryFidoLibraryApi(
        "isUserVerifyingPlatformAuthenticatorAvailable")

    /**
     * The condition is opened in every case, including failure, so the waiting thread is released.
     */
    private fun onFidoAvailabilityResult(isPaSupported: BooleanArray, conditionVariable: ConditionVariable, task: Task<out Any>) {
        if (task.isSuccessful && task.result != null) {
            isPaSupported[0] = task.result as Boolean
        }
        conditionVariable.open()
    }

    @VisibleForTesting
    fun handle401Or403ErrorAndRetry(context: Context, userName: String, accountType: String) {
        // On 401 or 403 error - refresh the token and retry
        val phnxAuthManager = AuthManager.getInstance(context)
        val acct =
            phnxAuthManager.getAccount(userName) as? Account
        // Refreshes credentials and retries once; a refresh error reaches the listener as its own
        // code, and an unusable account gives TRAPS_REQUEST_ERROR_NO_ACCOUNT.
        if (acct != null && acct.isActive && acct.identityAccessToken.isNotBlank()) {
            acct.refreshIdentityCredentials(context, object : OnRefreshTokenResponse {
                override fun onSuccess() {
                    // Re-try traps request
                    makeNetworkCall(
                        context, userName, false,
                        accountType
                    )
                }

                override fun onError(errorCode: Int) {
                    listener.onFailure(errorCode)
                }
            })
        } else {
            listener.onFailure(TRAPS_REQUEST_ERROR_NO_ACCOUNT)
        }
    }

    /**
     * Receives either the parsed traps or a code: 1 for parse errors, 2 for no usable account, and
     * otherwise an HTTP status or a refresh error code.
     */
    interface Listener {
        fun onSuccess(traps: AccountTraps)
        fun onFailure(code: Int)
    }

    companion object {
        const val TRAPS_REQUEST_ERROR_PARSE = 1
        const val TRAPS_REQUEST_ERROR_NO_ACCOUNT = 2
        /**
         * Sixty seconds, passed as the refresh timeout in doInBackground.
         */
        private val refreshTimeoutSeconds = TimeUnit.MINUTES.toSeconds(1)
    }
}
