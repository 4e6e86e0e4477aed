/*
 * Sends an authenticated request to the pushSystems disassociate endpoint for one account, with
 * this app's package name as the appId body. doInBackground reads the context, account id and
 * provider from its params and builds the https URI from that provider's host. It then sends the
 * account's headers through executeWithRetry and reports the status code to the optional listener.
 */
package com.quatador.mobile.platform.phoenix.core

import android.content.Context
import android.net.Uri
import android.os.AsyncTask
import androidx.annotation.VisibleForTesting
import java.net.HttpURLConnection

@Suppress("DEPRECATION")
internal class DisassociateNotificationAsyncTask(private val listener: OnDisassociateNotificationListener?): AsyncTask<Any?, Void?, Void?>() {

    override fun doInBackground(vararg params: Any?): Void? {
        // Params must come in the order context, account id, provider; a wrong type fails the cast
        // and too few params fail the index.
        val context = params[0] as Context
        val accountId = params[1] as String
        // A null provider becomes the empty string before the account provider lookup.
        val provider = if (params[2] as String? != null) params[2] as String else ""

        val authManager = AuthManager.getInstance(context) as AuthManager
        val authConfig = AccountConnectors.obtainAccountProvider(context, provider)
        val account = authManager.getAccount(accountId) as Account2

        val accountNetworkRequest = getAccountNetworkRequest()

        val requestUri = buildRequestUri(context, authConfig)

        val headers = account.getRequestHeaders(context)
        val requestBodyData = createRequestBody(context.packageName)

        val statusCode = accountNetworkRequest.executeWithRetry(context, account, requestUri, headers, requestBodyData, true)
        listener?.let {
            // Only HTTP 200 counts as success, so any other status, even 204, goes to onError;
            // both callbacks run on the background thread.
            if (statusCode == HttpURLConnection.HTTP_OK)
                it.onSuccess()
            else it.onError(statusCode)
        }
        return null
    }

    fun buildRequestUri(context: Context, authConfig: AuthConfig) : String {
        return BaseUri(
                Uri.Builder().scheme("https").authority(authConfig.host)
                        .appendEncodedPath(Uri.parse("api/v3/services/pushSystems/disassociate").encodedPath)
                )
                .Builder(context).build().toString()
    }

    fun createRequestBody(appId: String) : Map<String, String> {
        val requestBodyData = mutableMapOf<String, String>()
        requestBodyData["appId"] = appId
        return requestBodyData
    }

    fun getAccountNetworkRequest(): AuthenticatedRequests {
        return AuthenticatedRequests.newInstance()
    }


    interface OnDisassociateNotificationListener {
        /**
         * Pass code 200 to onSuccess and (preferably unsuccessful response code) to onError
         */
        fun onSuccess()
        fun onError(errorCode: Int)
    }

    companion object
}
