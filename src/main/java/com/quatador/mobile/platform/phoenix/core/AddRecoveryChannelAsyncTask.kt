/*
 * Adds a recovery contact for a named account by posting the account's device secret, a JWT and an
 * optional email, then reports the HTTP result to a weakly held listener. doInBackground casts its
 * params as context, account name, email or null, and JWT, in that order. makeNetworkCall runs
 * with retry enabled: a 500 response, or an HttpConnectionException carrying 401 or 403, triggers
 * one token refresh and then a single retry with retry disabled, so at most two requests go out. A
 * final 200 calls onSuccess, and any other code calls onFailure with that code.
 */
package com.quatador.mobile.platform.phoenix.core

import android.content.Context
import android.net.Uri
import android.os.AsyncTask
import android.os.ConditionVariable
import java.lang.ref.WeakReference
import org.json.JSONObject
import com.vzm.mobile.acookieprovider.annotation.OpenForTesting

@OpenForTesting
open class AddRecoveryChannelAsyncTask(listenerWeakReference: WeakReference<AddRecoveryChannelResponseListener>) : AsyncTask<Any, Void, Void>() {

    /**
     * Weak so the task does not keep the listener alive; if it has been collected, the result is
     * dropped.
     */
    private val listenerRef: WeakReference<AddRecoveryChannelResponseListener> = listenerWeakReference
    private val settingsPath = "api/v3/users/@me/settings/contacts/external"
    private val jwtParamName = "imap_jwt"
    private val emailParamName = "email"

    /**
     * Builds an https URL from the provider host plus settingsPath, then passes it through BaseUri
     * with the context before converting to a string.
     */
    private fun buildRequestUrl(context: Context, authConfig: AuthConfig): String {
        val urlBuilder = Uri.Builder()
            .scheme("https")
            .authority(authConfig.host)
            .appendEncodedPath(Uri.parse(settingsPath).encodedPath)

        return BaseUri(urlBuilder).Builder(context).build().toString()
    }

    fun createRequestBody(account: Account2, jwt: String, email: String?): String {
        // The email key is omitted entirely when email is null, so the body then holds only the
        // JWT and the device secret.
        return JSONObject().apply {
            put(jwtParamName, jwt)
            put("device_secret", account.getDeviceSecret())
            email?.let { put(emailParamName, it) }
        }.toString()
    }

    fun handleNetworkErrorAndRetry(context: Context, account: Account2, requestBody: String?): Int {
        var result = -1
        // Blocks the calling background thread until either refresh callback opens the variable;
        // result carries the refresh error code or the retry's response code.
        val conditionVariable = ConditionVariable()
        account.refreshToken(context, object: OnRefreshTokenResponse {
            override fun onError(errorCode: Int) {
                result = errorCode
                conditionVariable.open()
            }

            override fun onSuccess() {
                // false here stops the retry from triggering another refresh.
                result = makeNetworkCall(context, account, requestBody, false)
                conditionVariable.open()
            }
        })
        conditionVariable.block()
        return result
    }

    fun makeNetworkCall(context: Context, account: Account2, requestBody: String?, isRetryRequired: Boolean): Int {
        val authConfig = AccountConnectors.obtainAccountProvider(context, account.getAccountType())
        // Called with 0L before every request, including the retry after a refresh.
        account.waitForFreshCredentials(context, 0L)
        return try {
            val responseCode = AccountNetworkAPI.getInstance(context).executeRequest(context,
                buildRequestUrl(context, authConfig), account.getRequestHeaders(context), requestBody)
            // Example: first call returns 500, refresh succeeds, retry returns 500 again; that 500
            // is returned with no third attempt.
            if (isRetryRequired && responseCode == 500) {
                handleNetworkErrorAndRetry(context, account, requestBody)
            } else {
                responseCode
            }
        } catch (httpEx: HttpConnectionException) {
            val respCode = httpEx.getRespCode()
            // 401 and 403 are handled like a 500, with one refresh and one retry; any other
            // exception code is returned as is.
            if (isRetryRequired && (403 == respCode ||
                        401 == respCode)
            ) {
                handleNetworkErrorAndRetry(context, account, requestBody)
            } else {
                respCode
            }
        }
    }

    override fun doInBackground(vararg params: Any?): Void? {
        val context = params[0] as Context
        val accountName = params[1] as String
        val email: String? = params[2] as String?
        val jwt = params[3] as String
        val authManager = AuthManager.getInstance(context) as AuthManager
        val account = authManager.getAccount(accountName) as Account2
        val requestBody = createRequestBody(account, jwt, email)
        val responseCode = makeNetworkCall(context, account, requestBody, true)
        // The listener is called here on the background thread, not through onPostExecute on the
        // main thread.
        listenerRef.get()?.let { listener ->
            if (responseCode == 200) {
                listener.onSuccess()
            } else {
                listener.onFailure(responseCode)
            }
        }
        return null
    }

    interface AddRecoveryChannelResponseListener {
        fun onSuccess()
        fun onFailure(error: Int)
    }
}
