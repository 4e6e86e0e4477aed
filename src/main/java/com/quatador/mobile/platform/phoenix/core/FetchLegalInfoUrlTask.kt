/*
 * Fetches the legal-links JSON for a user on a background thread and reports either a parsed
 * LegalLinks or an error code to the listener. doInBackground passes the context and user
 * name to fetchLegalInfo. That method builds an https URL on the configured IdP authority. It then
 * sends an authenticated request through accountNetworkRequest when a stored account exists, and a
 * cookie-only GET otherwise. Both paths end in handleResponse or handleErrorCode, which turn the
 * outcome into a listener call.
 */
package com.quatador.mobile.platform.phoenix.core

import android.content.Context
import android.net.Uri
import android.os.AsyncTask
import androidx.annotation.VisibleForTesting
import com.google.android.gms.common.wrappers.InstantApps
import com.quatador.mobile.platform.phoenix.core.GlobalConstants.EMPTY
import com.quatador.mobile.platform.phoenix.core.GlobalConstants.HTTPS
import okhttp3.Headers.Companion.toHeaders
import org.json.JSONException

/** AsyncTask to fetch legal info url */
open class FetchLegalInfoUrlTask(private val listener: OnFetchLegalInfoUrlListener)
    : AsyncTask<Any?, Void?, Void?>() {
    /**
     * Public and mutable so that tests can replace the shared instance before the task runs.
     */
    @VisibleForTesting
    var accountNetworkRequest: AuthenticatedRequests = AuthenticatedRequests.newInstance()

    @Deprecated("Deprecated in Java")
    public override fun doInBackground(vararg params: Any?): Void? {
        // Callers must pass the Context first and the user name second; any other order or type
        // fails here with a cast exception.
        fetchLegalInfo(params[0] as Context, params[1] as String)
        return null
    }

    interface OnFetchLegalInfoUrlListener {
        fun onSuccess(legalInfoResponse: LegalLinks)
        fun onError(errorCode: Int)

        companion object {
            const val NETWORK_ERROR = 1
            const val PARSING_ERROR = 2
            const val GENERAL_ERROR = 3
        }
    }

    private fun handleErrorCode(errorCode: Int) {
        // Only these two codes count as NETWORK_ERROR; every other failure code, including the
        // respCode of a thrown HttpConnectionException, maps to GENERAL_ERROR.
        if (2303 == errorCode || 2300 == errorCode) {
            listener.onError(OnFetchLegalInfoUrlListener.NETWORK_ERROR)
        } else {
            listener.onError(OnFetchLegalInfoUrlListener.GENERAL_ERROR)
        }
    }

    private fun handleResponse(response: String) {
        try {
            val legalInfoResponse = LegalLinks.fromJson(response)
            listener.onSuccess(legalInfoResponse)
        } catch (e: JSONException) {
            listener.onError(OnFetchLegalInfoUrlListener.PARSING_ERROR)
        }
    }

    @VisibleForTesting
    fun fetchLegalInfo(context: Context, userName: String) {
        // Instant apps never look up an account, so they always take the unauthenticated branch
        // below.
        val account = if (!InstantApps.isInstantApp(context)) AuthManager.getInstance(context).getAccount(userName) as Account2? else null
        val env = AuthConfig(context).host
        val baseUri = BaseUri(Uri.Builder()
                .scheme(HTTPS)
                .encodedAuthority(env)
                .appendEncodedPath(GlobalConstants.APIPath.LEGAL_LINKS_REQUEST_PATH.path))
        val uri = baseUri.Builder(context)
        val legalLinkUrl = uri.build().toString()
        if (account != null) {
            val callback: AuthenticatedRequests.ResponseCallback  = object : AuthenticatedRequests.ResponseCallback{
                override fun onSuccess(response: String?) {
                    handleResponse(response ?: EMPTY)
                }

                override fun onFailure(errorCode: Int, httpConnectionException: HttpConnectionException?) {
                    handleErrorCode(errorCode)
                }
            }
            accountNetworkRequest.getRequest(context, userName, legalLinkUrl, callback)
        } else {
            try {
                // Without an account, the request carries only the cookie header built with a null
                // second argument and converted to OkHttp Headers. This branch runs synchronously,
                // so the listener is called on the task's background thread.
                val headers = GlobalUtils.CookieUtils.createRequestCookieHeader(context, null).toHeaders()
                val response = AccountNetworkAPI.getInstance(context).executeGetRequest(context, legalLinkUrl, headers)
                    ?: EMPTY
                handleResponse(response)
            } catch (e: HttpConnectionException) {
                handleErrorCode(e.respCode)
            }
        }
    }
}
