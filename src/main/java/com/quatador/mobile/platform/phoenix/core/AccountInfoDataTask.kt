/*
 * Fetches the account nav groups from the login host on an AsyncTask background thread and hands
 * the listener either the parsed AccountInfo list or an error code. doInBackground unpacks the
 * context, user name and account type and calls makeNetworkCall with retry allowed.
 * makeNetworkCall refreshes expiring credentials, requests the groups url with the account's
 * headers and parses the reply. A 401 or 403 on that first attempt goes to
 * handle401Or403ErrorAndRetry, which refreshes the identity credentials and calls makeNetworkCall
 * again with retry off, so a second 401 or 403 reaches the listener as an error and does not loop.
 */
package com.quatador.mobile.platform.phoenix.core

import android.content.Context
import android.net.Uri
import android.os.AsyncTask
import androidx.annotation.VisibleForTesting
import okhttp3.Headers.Companion.toHeaders
import org.json.JSONException
import org.json.JSONObject
import java.net.HttpURLConnection

/**
 * Handles account info retrieval
 *
 * - makes the network call
 * - parses the JSON and
 *   creates a list of
 *   [AccountInfo]s
 *   from the data.
 */
open class AccountInfoDataTask(private val listener: OnAccountInfoResponseListener) :
    AsyncTask<Any, Void, Void>() {

    companion object {
        /**
         * Error code reported when the response could not be parsed.
         */
        const val ERROR_CODE_PARSE_RESPONSE_ERROR = 1
    }

    /**
     * Path of the account nav groups endpoint, relative to the login host.
     */
    private val groupsPath = "account/nav/groups"

    /**
     * Builds the url of the account nav groups endpoint on the login host.
     *
     * @return The url of the groups endpoint.
     */
    private fun buildGroupsUrl(context: Context): String {
        val builder = Uri.Builder()
        builder.scheme("https").authority(AuthConfig.getLoginHost(context)).appendEncodedPath(groupsPath)
        return BaseUri(builder).Builder(context).toString()
    }

    /**
     * Convenience local method for handling 401 or 403 errors, re-using this code as necessary.
     */
    @VisibleForTesting
    fun handle401Or403ErrorAndRetry(context: Context, userName: String, accountType: String) {
        val account = AuthManager.getInstance(context).getAccount(userName)
        if (account is Account2) {
            // Attempt credentials refresh
            account.exchangeCredentials(context, object : OnRefreshTokenResponse {
                // Retry is passed as false here, so a further 401 or 403 goes to the listener
                // rather than starting another refresh.
                override fun onSuccess() {
                    // Retry network once more
                    makeNetworkCall(context, userName, false, accountType)
                }

                // When the refresh fails, the listener gets the refresh's error code, not the
                // original 401 or 403.
                override fun onError(errorCode: Int) {
                    listener.onError(errorCode)
                }
            })
        }
    }

    /**
     * Make a network call to the page retrieving a new set of information. Re-attempt on 401 or 403.
     */
    @VisibleForTesting
    fun makeNetworkCall(
        context: Context,
        userName: String,
        isRetryRequired: Boolean,
        accountType: String
    ) {
        // Attempt to make a network call to the endpoint.
        val account = AuthManager.getInstance(context).getAccount(userName)

        // Any result that is not an Account counts as no account: no refresh is done and headers
        // stay null.
        val accountT = if (account is Account2) account else null
        if (isRetryRequired && accountT != null) {
            // make sure credentials are fresh
            accountT.waitForFreshCredentials(context, 0L)
        }

        val networkAPI = AccountNetworkAPI.getInstance(context)
        try {
            val groupsUrl = buildGroupsUrl(context)
            // toHeaders turns the account's header map into OkHttp Headers for the request.
            val headers = accountT?.getRequestHeaders(context)?.let {
                it.toHeaders()
            }

            val responseStr = networkAPI.request(context, groupsUrl, headers)

            val responseJson = JSONObject(responseStr)
            // Parse each group and its relevant items and return the data.
            listener.onSuccess(NavigationEntry.parseGroups(responseJson))
        } catch (e: HttpConnectionException) {
            val respCode = e.respCode
            // For example, a 401 with isRetryRequired true leads to a refresh and retry. A 500, or
            // a 403 during the retry, goes straight to onError with that response code.
            if (isRetryRequired && (HttpURLConnection.HTTP_FORBIDDEN == respCode || HttpURLConnection.HTTP_UNAUTHORIZED == respCode)) {
                // Handle local 401 or 403 errors
                handle401Or403ErrorAndRetry(context, userName, accountType)
            } else {
                // Listener handles error
                listener.onError(respCode)
            }
        } catch (parseError: JSONException) {
            // Any JSON failure ends here, including a reply that is not a JSON object or a missing
            // groups or items array; each reports code 1.
            listener.onError(ERROR_CODE_PARSE_RESPONSE_ERROR)
        }
    }

    @VisibleForTesting
    override fun doInBackground(vararg params: Any?): Void? {
        // Get the context and user info from the arguments.
        val context = params[0] as Context
        // Arguments must arrive as context, user name, account type, in that order; a wrong type
        // throws ClassCastException here.
        val userName = params[1] as String
        val accountType = params[2] as String

        // Make a network call to the destination and set up
        // appropriate callbacks to receive the data.
        makeNetworkCall(context, userName, true, accountType)

        // Results go only through the listener, so the task itself returns nothing.
        return null
    }
}
