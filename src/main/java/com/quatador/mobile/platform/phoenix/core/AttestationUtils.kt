package com.quatador.mobile.platform.phoenix.core

import android.content.Context
import android.net.Uri
import android.os.Build
import androidx.annotation.VisibleForTesting
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.play.core.integrity.IntegrityManagerFactory
import com.google.android.play.core.integrity.IntegrityTokenRequest
import com.google.android.play.core.integrity.IntegrityTokenResponse
import com.quatador.mobile.network.core.Network
import com.quatador.mobile.network.core.NetworkException
import org.json.JSONException
import org.json.JSONObject
import java.util.concurrent.ExecutionException

/**
 * Android play integrity attestation API util class
 */
object AttestationUtils {

    /**
     * Fetches a play integrity nonce from the nonce endpoint
     */
    @Throws(NetworkException::class)
    fun getPlayIntegrityNonce(context: Context): String {
        // The same base64 device id is sent with the final attestation request in
        // buildAttestationDataWithSignedNonce.
        val nonceUri = buildNonceUri(context, DeviceId.getDeviceIdInBase64(context))
        val noncePayload = Network.getInstance(context).executeGetSync(context, nonceUri, null)
        // Invalid JSON, or JSON without "nonce", gives an empty string here rather than an
        // exception.
        return parsePlayIntegrityNonceFromJson(noncePayload)
    }

    /**
     * Get the application attestation JWS from the play integrity API
     * must be called from a background thread.
     *
     * @param context App Context
     * @param nonce Nonce generated from the nonce endpoint
     * @return String the JWS representing app attestation
     */
    fun getAppAttestationPlayIntegrityJwe(context: Context, nonce: String): String {
        // This stays empty when the token request fails. Failures are logged, never thrown, so
        // callers must check for an empty result.
        var jws = ""
        val integrityManager = IntegrityManagerFactory.create(context)
        val integrityTokenResponse: Task<IntegrityTokenResponse> = integrityManager.requestIntegrityToken(
                IntegrityTokenRequest.builder()
                        .setCloudProjectNumber(1002685013352L)
                        .setNonce(nonce)
                        .build()
        )
        try {
            // Tasks.await blocks, and it throws IllegalStateException on the main thread. That
            // exception is caught by the generic handler below, so the method returns an empty
            // string.
            val response: IntegrityTokenResponse = Tasks.await(integrityTokenResponse)
            AnalyticsHelper.getInstance().logEvent("phnx_play_integrity_attest_success", null)
            jws = response.token()
        } catch (exception: ExecutionException) {
            AnalyticsHelper.getInstance().logErrorMessage(
                    "phnx_play_int_attest_google_api_failure", "ExecutionException: " + exception.localizedMessage)
        } catch (e: Exception) {
            AnalyticsHelper.getInstance().logErrorMessage(
                    "phnx_play_integrity_attest_failure", e.message)
        }
        return jws
    }

    /**
     * Build the request body that will be sent to the backend contains data
     * that will be used to sign a nonce.
     */
    @VisibleForTesting
    @Throws(JSONException::class)
    fun buildSendAttestationRequestBody(context: Context, attestation: String?, deviceId: String?): JSONObject {
        // With org.json, putting a null value removes the key. A null attestation or deviceId
        // therefore leaves that field out of the body.
        val requestBody = JSONObject().apply {
            put("deviceId", deviceId)
            put("attestationType", "play-integrity")
            put("token", attestation)
            put("appId", context.packageName)
            put("appVersion", BaseUri.getAppVersion(context))
            put("sdkVersion", Build.VERSION.SDK_INT.toString())
        }
        return requestBody
    }

    /**
     * Construct the Uri that will connect to the nonce endpoint
     * - Add query params to the nonce, such as appId and appVersion.
     *
     * @param context App Context
     * @param deviceId Base 64 device id
     * @return the built uri from the parts.
     */
    private fun buildNonceUri(context: Context, deviceId: String): Uri {
        // These query values match the fields of buildSendAttestationRequestBody, so the nonce
        // request and the later body describe the same app and device.
        return Uri.Builder()
                .scheme("https")
                .authority(BaseUri.getDefaultIdpAuthority(context, "api.device.%s"))
                .appendEncodedPath("v1/device/android/attestation")
                .appendEncodedPath("nonce")
                .appendQueryParameter("deviceId", deviceId)
                .appendQueryParameter("appId", context.packageName)
                .appendQueryParameter("appVersion", BaseUri.getAppVersion(context))
                .appendQueryParameter("sdkVersion", Build.VERSION.SDK_INT.toString())
                .appendQueryParameter("attestationType", "play-integrity")
                .build()
    }

    @VisibleForTesting
    fun parsePlayIntegrityNonceFromJson(result: String): String {
        return try {
            JSONObject(result).optString("nonce")
        } catch (notValidJson: JSONException) {
            AnalyticsHelper.getInstance().logErrorMessage(
                    "phnx_play_integrity_attest_failure",
                    "JSON Parsing exception"
            )
            ""
        }
    }

    /**
     * Builds the IDP attestation request body including the nonce and its signature.
     *
     * @param attestationJws The attestation or JWS generated by the platform
     * @param nonce The unique nonce generated by the server for a single request
     * @param signedNonce The base64 encoded signature from the nonce with other fields
     */
    @Throws(JSONException::class)
    fun buildAttestationDataWithSignedNonce(context: Context, attestationJws: String, nonce: String, signedNonce: String): JSONObject {
        // Result shape: {"data":{deviceId, attestationType, token, appId, appVersion, sdkVersion,
        // nonce, signedNonce}, "platform":"android"}.
        val data = buildSendAttestationRequestBody(context, attestationJws, DeviceId.getDeviceIdInBase64(context))
        data.put("nonce", nonce)
        data.put("signedNonce", signedNonce)
        val request = JSONObject()
        request.put("data", data)
        request.put("platform", "android")
        return request
    }

}
