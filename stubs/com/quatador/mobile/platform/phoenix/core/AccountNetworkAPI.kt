/*
 * Stand-in for the account SDK's network layer, which talks only to the sign-in service. The
 * sign-in service is not rebuilt: every request fails as if no connection could be made
 * (HttpConnectionException with NETWORK_ERROR_CODE), so the SDK's callers take their error paths
 * and no account is signed in through the network; only the push channel's disassociation, which
 * has nothing to undo here, answers OK so that an account switch completes, and the legal links
 * request is answered with the terms and privacy pages of the privacy stand-in (the twstock.privacy
 * setting) where one runs. The connectivity checks read the device's real state.
 */
package com.quatador.mobile.platform.phoenix.core

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.provider.Settings
import okhttp3.Headers
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import org.json.JSONObject

internal class AccountNetworkAPI private constructor() {

    val okHttpClient: OkHttpClient = OkHttpClient()

    class MultipartFormPart @JvmOverloads constructor(val name: String, val value: String?, val body: RequestBody? = null)

    interface ResponseListener {
        fun onSuccess(result: String?)
        fun onFailure(errorCode: Int, e: HttpConnectionException?)
    }

    @Throws(HttpConnectionException::class)
    fun executeGet(context: Context, url: String?, headers: Headers?): String = legalLinks(url) ?: fail(url)

    @Throws(HttpConnectionException::class)
    fun executeGetRequest(context: Context, url: String?, headers: Headers?): String? = fail(url)

    @Throws(HttpConnectionException::class)
    fun request(context: Context, url: String?, headers: Headers?): String = fail(url)

    @Throws(HttpConnectionException::class)
    fun requestTrapsJson(context: Context, url: String?, headers: Headers?): String? = fail(url)

    @Throws(HttpConnectionException::class)
    fun executePost(context: Context, url: String?, accessToken: String?, json: String?): String = fail(url)

    @Throws(HttpConnectionException::class)
    fun post(context: Context, url: String?, headers: Map<String, String>?, body: String?): String? = fail(url)

    @Throws(HttpConnectionException::class)
    fun postJson(context: Context, url: String?, headers: Map<String, String>?, json: String?): String = fail(url)

    @Throws(HttpConnectionException::class)
    fun executeJsonPost(context: Context, url: String?, headers: Map<String, String>?, json: String?): String = fail(url)

    @Throws(HttpConnectionException::class)
    fun postFetchManagementAccessToken(context: Context, url: String?, headers: Map<String, String>?, body: String?): String? = fail(url)

    @Throws(HttpConnectionException::class)
    fun postAddDcrKey(context: Context, url: String?, headers: Map<String, String>?, body: String?): String? = fail(url)

    @Throws(HttpConnectionException::class)
    fun postReplaceDcrKey(context: Context, url: String?, headers: Map<String, String>?, body: String?): String? = fail(url)

    @Throws(HttpConnectionException::class)
    fun executeMultipartFormPost(context: Context, url: Uri, headers: Map<String, String>?, formData: List<MultipartFormPart>): String = fail(url.toString())

    @Throws(HttpConnectionException::class)
    fun executeRequest(context: Context, url: String?, headers: Map<String, String>?, body: String?): Int = fail(url)

    /**
     * The one status-only request, disassociating the account's push channel before a switch.
     * Nothing registers that channel here, so there is nothing to disassociate: the answer is OK.
     */
    @Throws(HttpConnectionException::class)
    fun executePostForStatus(context: Context, url: String?, headers: Map<String, String>?, params: Map<String, String>?): Int =
        java.net.HttpURLConnection.HTTP_OK

    @Throws(HttpConnectionException::class)
    fun executePostForResponseCode(context: Context, url: String?, cookies: Any?, body: String?): Int = fail(url)

    fun executeAsync(context: Context, url: String?, headers: Map<String, String>?, listener: ResponseListener) {
        try {
            listener.onSuccess(executeGet(context, url, headers?.let { Headers.headersOf(*it.flatMap { entry -> listOf(entry.key, entry.value) }.toTypedArray()) }))
        } catch (e: HttpConnectionException) {
            listener.onFailure(e.respCode, e)
        }
    }

    /** The terms (utos) and privacy links that LegalLinksTask asks for: pages of the privacy stand-in. */
    private fun legalLinks(url: String?): String? {
        val privacyService = System.getProperty("twstock.privacy")
        if (privacyService.isNullOrEmpty() || url == null || Uri.parse(url).path?.endsWith("/api/v1/legal/links") != true) return null
        val links = JSONObject().put("utos", "$privacyService/privacy/termsOfService").put("privacy", "$privacyService/privacy/privacyPolicy")
        return JSONObject().put("response", JSONObject().put("links", links)).toString()
    }

    private fun fail(url: String?): Nothing =
        throw HttpConnectionException(NETWORK_ERROR_CODE, "The sign-in service is not available: $url", null)

    companion object {
        /** The account SDK's code for a request that got no answer. */
        const val NETWORK_ERROR_CODE = -24

        @Volatile
        private var instance: AccountNetworkAPI? = null

        @JvmStatic
        fun getInstance(context: Context?): AccountNetworkAPI =
            instance ?: synchronized(this) { instance ?: AccountNetworkAPI().also { instance = it } }

        @JvmStatic
        fun isNetworkAvailable(context: Context): Boolean {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
            val capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork) ?: return false
            return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        }

        @JvmStatic
        fun isAirplaneModeOn(context: Context): Boolean =
            Settings.Global.getInt(context.contentResolver, Settings.Global.AIRPLANE_MODE_ON, 0) != 0
    }
}
