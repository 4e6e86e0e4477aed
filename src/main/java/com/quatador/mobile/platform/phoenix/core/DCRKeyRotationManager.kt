/*
 * Rotates the device's dynamic client registration key pair through the login host's oauth2/dcr
 * endpoints, in three steps run on a worker thread. fetchManagementAccessToken gets a management
 * access token using a client assertion and an attestation built from the stored key pair.
 * addDCRKey registers a newly generated public key, and replaceDCRKey replaces the registered key
 * with a new one. Each step builds its URL, headers and JSON body with the shared create helpers,
 * posts through AccountNetworkAPI and parses the reply into DCRKeyRotationResponse. A returned
 * token is saved, and only then do add and replace store their new key pair. Failures in the
 * network part are logged and stamp dcr_last_failed_time, while errors raised while building a
 * request reach the caller.
 */
package com.quatador.mobile.platform.phoenix.core

import android.content.Context
import android.net.Uri
import androidx.annotation.RequiresApi
import androidx.annotation.VisibleForTesting
import androidx.annotation.WorkerThread
import com.google.gson.Gson
import com.google.gson.JsonObject
import org.json.JSONException
import java.io.IOException
import java.security.GeneralSecurityException
import java.security.KeyPair

@RequiresApi(23)
class DCRKeyRotationManager(private val context: Context) {

    /**
     * Each path has one %s, which createDCRKeyRotationRequestUriWithPath fills with the client id,
     * so ADD_DCR_KEY_PATH with id abc becomes /oauth2/dcr/abc/keys.
     */
    enum class DCRKeyRotationPath(val path: String) {
        FETCH_MANAGEMENT_ACCESS_TOKEN_PATH("/oauth2/dcr/%s/management_access_token"),
        ADD_DCR_KEY_PATH("/oauth2/dcr/%s/keys"),
        REPLACE_DCR_KEY_PATH("/oauth2/dcr/%s")
    }

    private val accountNetworkApi: AccountNetworkAPI = AccountNetworkAPI.getInstance(context)
    private val gson: Gson = Gson()

    /**
     * All three failure hooks write the current time under the same dcr_last_failed_time key, so
     * the stored value is the latest failure of any step, not of one step.
     */
    @VisibleForTesting
    fun postProcessAfterFetchManagementAccessTokenFailed() {
        PreferenceStore.putLong(context, "dcr_last_failed_time", System.currentTimeMillis())
    }

    @VisibleForTesting
    fun postProcessAfterAddDCRKeyFailed() {
        PreferenceStore.putLong(context, "dcr_last_failed_time", System.currentTimeMillis())
    }

    @VisibleForTesting
    fun postProcessAfterReplaceDCRKeyFailed() {
        PreferenceStore.putLong(context, "dcr_last_failed_time", System.currentTimeMillis())
    }

    @WorkerThread
    @Throws(IOException::class, GeneralSecurityException::class, JSONException::class)
    fun fetchManagementAccessToken(dcrClientId: String) {
        AnalyticsHelper.getInstance().logEvent("phnx_dcr_key_rotation_mat_generation_start", null)

        // A stored key pair is required because the attestation is built from it, and without one
        // the step ends before any network call.
        val dcrKeyPair = KeyStoreUtils.getDcrKeyPair(context)

        if (dcrKeyPair == null) {
            AnalyticsHelper.getInstance().logErrorMessage(
                "phnx_dcr_key_rotation_mat_generation_failure",
                "phnx_dcr_key_rotation_mat_generation_failure_null_key_pair"
            )
            postProcessAfterFetchManagementAccessTokenFailed()
            return
        }

        // The client assertion is made for the token endpoint from AuthConfig, not for the
        // rotation URL, and a blank result ends the step as a failure.
        val clientEndpoint = AuthConfig(context).buildTokenUri()
        val clientAssertion = ClientAssertion(context, dcrClientId).getClientAssertionJwt(
            clientEndpoint)

        if (clientAssertion.isBlank()) {
            AnalyticsHelper.getInstance().logErrorMessage(
                "phnx_dcr_key_rotation_mat_generation_failure",
                "phnx_dcr_key_rotation_mat_generation_failure_blank_client_assertion"
            )
            postProcessAfterFetchManagementAccessTokenFailed()
            return
        }

        // Everything up to the request is built outside the try, so an exception from building the
        // attestation or parsing it into the body goes to the caller instead of being logged here.
        val attestationJsonString =
            ClientRegistration.createAttestationJsonString(context, dcrKeyPair)
        val requestUrl = createDCRKeyRotationRequestUriWithPath(
            DCRKeyRotationPath.FETCH_MANAGEMENT_ACCESS_TOKEN_PATH,
            dcrClientId
        )
        val headers = createDCRKeyRotationRequestHeader()
        // This body carries client_id, client_assertion with its type, and attestation, but no
        // public_key, because that argument stays at its blank default.
        val requestBody = createDCRKeyRotationRequestBody(
            dcrClientId = dcrClientId,
            clientAssertion = clientAssertion,
            attestationJsonString = attestationJsonString
        )

        try {
            val response = accountNetworkApi.postFetchManagementAccessToken(
                context,
                requestUrl,
                headers,
                gson.toJson(requestBody)
            )

            // An empty reply is handled like a failed call.
            if (response.isNullOrBlank()) {
                AnalyticsHelper.getInstance().logErrorMessage(
                    "phnx_dcr_key_rotation_mat_generation_failure",
                    "phnx_dcr_key_rotation_mat_generation_failure_null_or_blank_response"
                )
                postProcessAfterFetchManagementAccessTokenFailed()
                return
            }

            // Parsing runs inside the try, so malformed JSON ends in the generic catch below.
            val responseObj = gson.fromJson(response, DCRKeyRotationResponse::class.java)
            val managementAccessToken = responseObj.managementAccessToken
            // A reply without management_access_token is logged with the same null_or_blank reason
            // as an empty reply.
            if (managementAccessToken != null) {
                AnalyticsHelper.getInstance().logEvent("phnx_dcr_key_rotation_mat_generation_success", null)
                ManagementAccessTokenStorage.saveManagementAccessToken(
                    context,
                    managementAccessToken
                )
            } else {
                AnalyticsHelper.getInstance().logErrorMessage(
                    "phnx_dcr_key_rotation_mat_generation_failure",
                    "phnx_dcr_key_rotation_mat_generation_failure_null_or_blank_response"
                )
                postProcessAfterFetchManagementAccessTokenFailed()
            }
        } catch (e: Exception) {
            AnalyticsHelper.getInstance().logErrorMessage(
                "phnx_dcr_key_rotation_mat_generation_failure",
                e.message
            )
            postProcessAfterFetchManagementAccessTokenFailed()
        }
    }

    /**
     * Unlike the other two steps, this one needs no stored key pair and no client assertion; the
     * caller passes the management access token, which goes in as a Bearer Authorization header.
     */
    @WorkerThread
    @Throws(JSONException::class)
    fun addDCRKey(dcrClientId: String, managementAccessToken: String) {
        AnalyticsHelper.getInstance().logEvent("phnx_dcr_key_rotation_add_dcr_key_start", null)

        // A failure to generate the key is caught here on its own, because generation happens
        // before the try around the network call.
        val dcrKeyPair: KeyPair = try {
            KeyStoreUtils.generateDCRKeyPair()
        } catch (e: Exception) {
            AnalyticsHelper.getInstance().logErrorMessage(
                "phnx_dcr_key_rotation_add_dcr_key_failure",
                e.message
            )
            postProcessAfterAddDCRKeyFailed()
            return
        }

        val attestationJsonString =
            ClientRegistration.createAttestationJsonString(context, dcrKeyPair)
        val requestUrl = createDCRKeyRotationRequestUriWithPath(
            DCRKeyRotationPath.ADD_DCR_KEY_PATH,
            dcrClientId
        )
        val headers = createDCRKeyRotationRequestHeader(managementAccessToken)
        // The public key is sent as a JWK, and the body builder parses its string form back into a
        // nested JSON object.
        val publicKeyString = KeyStoreUtils.generateJwkFromPublicKey(dcrKeyPair.public).toString()
        // This body has attestation and public_key only, with no client_id or client assertion.
        val requestBody = createDCRKeyRotationRequestBody(
            attestationJsonString = attestationJsonString,
            publicKeyString = publicKeyString
        )

        try {
            val response = accountNetworkApi.postAddDcrKey(
                context,
                requestUrl,
                headers,
                gson.toJson(requestBody)
            )

            if (response.isNullOrBlank()) {
                AnalyticsHelper.getInstance().logErrorMessage(
                    "phnx_dcr_key_rotation_add_dcr_key_failure",
                    "phnx_dcr_key_rotation_add_dcr_key_failure_null_or_blank_response"
                )
                postProcessAfterAddDCRKeyFailed()
                return
            }

            val responseObj = gson.fromJson(response, DCRKeyRotationResponse::class.java)
            // The new pair is saved only after the server returns a token, so on any failure
            // nothing is stored and the key pair already stored is left as it was.
            responseObj.managementAccessToken?.let {
                AnalyticsHelper.getInstance().logEvent("phnx_dcr_key_rotation_add_dcr_key_success", null)
                ManagementAccessTokenStorage.saveManagementAccessToken(context, it)
                KeyStoreUtils.saveDcrKeyPair(context, dcrKeyPair)
            } ?: run {
                AnalyticsHelper.getInstance().logErrorMessage(
                    "phnx_dcr_key_rotation_add_dcr_key_failure",
                    "phnx_dcr_key_rotation_add_dcr_key_failure_null_or_blank_response"
                )
                postProcessAfterAddDCRKeyFailed()
            }
        } catch (e: Exception) {
            AnalyticsHelper.getInstance().logErrorMessage(
                "phnx_dcr_key_rotation_add_dcr_key_failure",
                e.message
            )
            postProcessAfterAddDCRKeyFailed()
        }
    }

    /**
     * The stored key pair must exist and a client assertion must be built before a new pair is
     * generated, and the request is authorized with the caller's management access token.
     */
    @WorkerThread
    @Throws(IOException::class, GeneralSecurityException::class)
    fun replaceDCRKey(dcrClientId: String, managementAccessToken: String) {
        // The rotation time is recorded before any check, so it is written even when this attempt
        // fails.
        PreferenceStore.putLong(context, "dcr_key_rotation_time", System.currentTimeMillis())
        AnalyticsHelper.getInstance().logEvent("phnx_dcr_key_rotation_replace_dcr_key_start", null)

        // The stored pair is only checked for presence here; it is not sent, because the body
        // carries the new public key.
        val existingDcrKeyPair = KeyStoreUtils.getDcrKeyPair(context)

        if (existingDcrKeyPair == null) {
            AnalyticsHelper.getInstance().logErrorMessage(
                "phnx_dcr_key_rotation_replace_dcr_key_failure",
                "phnx_dcr_key_rotation_replace_dcr_key_failure_null_key_pair"
            )
            postProcessAfterReplaceDCRKeyFailed()
            return
        }

        val clientEndpoint = AuthConfig(context).buildTokenUri()
        val clientAssertion = ClientAssertion(context, dcrClientId).getClientAssertionJwt(
            clientEndpoint)

        if (clientAssertion.isBlank()) {
            AnalyticsHelper.getInstance().logErrorMessage(
                "phnx_dcr_key_rotation_replace_dcr_key_failure",
                "phnx_dcr_key_rotation_replace_dcr_key_failure_blank_client_assertion"
            )
            postProcessAfterReplaceDCRKeyFailed()
            return
        }

        // The key is generated only after the checks above pass, so an early failure never creates
        // a key.
        val dcrKeyPair: KeyPair = try {
            KeyStoreUtils.generateDCRKeyPair()
        } catch (e: Exception) {
            AnalyticsHelper.getInstance().logErrorMessage(
                "phnx_dcr_key_rotation_replace_dcr_key_failure",
                e.message
            )
            postProcessAfterReplaceDCRKeyFailed()
            return
        }

        val requestUrl = createDCRKeyRotationRequestUriWithPath(
            DCRKeyRotationPath.REPLACE_DCR_KEY_PATH,
            dcrClientId
        )
        val headers = createDCRKeyRotationRequestHeader(managementAccessToken)
        val publicKeyString = KeyStoreUtils.generateJwkFromPublicKey(dcrKeyPair.public).toString()
        // This body has client_assertion with its type and public_key, with no client_id or
        // attestation.
        val requestBody = createDCRKeyRotationRequestBody(
            clientAssertion = clientAssertion,
            publicKeyString = publicKeyString
        )

        try {
            val response = accountNetworkApi.postReplaceDcrKey(
                context,
                requestUrl,
                headers,
                gson.toJson(requestBody)
            )

            if (response.isNullOrBlank()) {
                AnalyticsHelper.getInstance().logErrorMessage(
                    "phnx_dcr_key_rotation_replace_dcr_key_failure",
                    "phnx_dcr_key_rotation_replace_dcr_key_failure_null_or_blank_response"
                )
                postProcessAfterReplaceDCRKeyFailed()
                return
            }

            val responseObj = gson.fromJson(response, DCRKeyRotationResponse::class.java)
            val accessToken = responseObj.managementAccessToken
            // The returned token and the new key pair are saved only together, so a reply without
            // a token leaves both stored values as they were.
            if (accessToken != null) {
                AnalyticsHelper.getInstance().logEvent("phnx_dcr_key_rotation_replace_dcr_key_success", null)
                ManagementAccessTokenStorage.saveManagementAccessToken(context, accessToken)
                KeyStoreUtils.saveDcrKeyPair(context, dcrKeyPair)
            } else {
                AnalyticsHelper.getInstance().logErrorMessage(
                    "phnx_dcr_key_rotation_replace_dcr_key_failure",
                    "phnx_dcr_key_rotation_replace_dcr_key_failure_null_or_blank_response"
                )
                postProcessAfterReplaceDCRKeyFailed()
            }
        } catch (e: Exception) {
            AnalyticsHelper.getInstance().logErrorMessage(
                "phnx_dcr_key_rotation_replace_dcr_key_failure",
                e.message
            )
            postProcessAfterReplaceDCRKeyFailed()
        }
    }

    /**
     * src and srcv are always added, and each optional field is added only when its argument is
     * not blank, so each step passes just what it needs. attestationJsonString and publicKeyString
     * must be JSON object text, because Gson parses them into nested objects, and malformed text
     * throws out of this method.
     */
    @VisibleForTesting
    fun createDCRKeyRotationRequestBody(
        dcrClientId: String = "",
        clientAssertion: String = "",
        attestationJsonString: String = "",
        publicKeyString: String = ""
    ): JsonObject {
        val jsonBody = JsonObject().apply {
            addProperty(JSON_KEY_SRC, "androidphnx")
            addProperty(JSON_KEY_SRCV, "8.40.0")
            if (dcrClientId.isNotBlank()) {
                addProperty(JSON_KEY_CLIENT_ID, dcrClientId)
            }
            // The client assertion is always sent together with its jwt-bearer assertion type.
            if (clientAssertion.isNotBlank()) {
                addProperty("client_assertion", clientAssertion)
                addProperty(
                    "client_assertion_type",
                    "urn:ietf:params:oauth:client-assertion-type:jwt-bearer"
                )
            }
            if (attestationJsonString.isNotBlank()) {
                val attestationJsonObject = gson.fromJson(
                    attestationJsonString,
                    JsonObject::class.java
                )
                add(JSON_KEY_ATTESTATION, attestationJsonObject)
            }
            if (publicKeyString.isNotBlank()) {
                val publicKeyJsonObject = gson.fromJson(
                    publicKeyString,
                    JsonObject::class.java
                )
                add(JSON_KEY_PUBLIC_KEY, publicKeyJsonObject)
            }
        }
        return jsonBody
    }

    /**
     * With the default blank token only Content-Type is sent, which is how
     * fetchManagementAccessToken calls it; add and replace pass a token that becomes a Bearer
     * Authorization header.
     */
    @VisibleForTesting
    fun createDCRKeyRotationRequestHeader(managementAccessToken: String = ""): Map<String, String> {
        val headers = mutableMapOf(
            "Content-Type" to "application/json"
        )

        if (managementAccessToken.isNotBlank()) {
            headers["Authorization"] =
                "Bearer $managementAccessToken"
        }

        return headers
    }

    @VisibleForTesting
    fun createDCRKeyRotationRequestUriWithPath(
        dcrKeyRotationPath: DCRKeyRotationPath,
        dcrClientId: String
    ): String {
        val authority = AuthConfig.getLoginHost(context).let { "$API_PREFIX.$it" }

        return Uri.Builder()
            .scheme("https")
            .authority(authority)
            .path(String.format(dcrKeyRotationPath.path, dcrClientId))
            .build().toString()
    }

    /**
     * JSON keys used by the body builder; API_PREFIX is the label put in front of the login host.
     */
    companion object {
        const val JSON_KEY_SRC = "src"
        const val JSON_KEY_SRCV = "srcv"
        const val JSON_KEY_CLIENT_ID = "client_id"
        const val JSON_KEY_ATTESTATION = "attestation"
        const val JSON_KEY_PUBLIC_KEY = "public_key"
        const val API_PREFIX = "api"
    }
}
