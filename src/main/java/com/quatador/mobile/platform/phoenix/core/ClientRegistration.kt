/*
 * Performs dynamic client registration. It generates a new key pair and, when enabled, attaches a
 * Play Integrity attestation signed with that key. It then posts redirect URIs, the software
 * statement, a JWKS and app details to the register endpoint. When a client id comes back, it
 * stores that id in PreferenceStore and the pair through KeyStoreUtils.
 * initDcrRegistrationOrDcrKeyRotation chooses between registering anew, fetching a management
 * access token, adding a key or rotating it, based on the stored id, key pair and token. Failures
 * record a timestamp that shouldCallDCRAPIs uses to throttle retries, and the network entry points
 * are marked for worker threads.
 */
package com.quatador.mobile.platform.phoenix.core

import android.content.Context
import android.net.Uri
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.annotation.VisibleForTesting
import androidx.annotation.WorkerThread
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.quatador.mobile.platform.phoenix.core.GlobalUtils.BuildConfigWrapper
import com.quatador.mobile.platform.phoenix.core.GlobalUtils.CookieUtils.createRequestCookieHeader
import com.quatador.mobile.platform.phoenix.core.GlobalUtils.DeviceInfoUtils
import com.quatador.mobile.platform.phoenix.core.PhoenixRemoteConfigManager.Feature
import org.json.JSONException
import java.io.IOException
import java.security.GeneralSecurityException
import java.security.KeyPair
import java.security.PublicKey

@RequiresApi(Build.VERSION_CODES.M)
/**
 * The ClientRegistration class is used to execute dynamic client registration.
 * It requires two params:
 * 1. context: android app's context
 * 2. softwareStatementResourceId: raw resource id for the software statement
 */
class ClientRegistration(private val context: Context, private val softwareStatementResourceId: Int) {
    /**
     * Looks up "sw_stmt" among raw resources. getIdentifier returns 0 when the name is absent, so
     * getSoftwareStatement then fails when it opens the resource.
     */
    constructor(context: Context) : this(
        context,
        context.resources.getIdentifier(
            SOFTWARE_STATEMENT_RESOURCE_NAME,
            SOFTWARE_STATEMENT_RESOURCE_TYPE,
            context.packageName
        )
    )

    private val accountNetworkAPI = AccountNetworkAPI.getInstance(context)

    @WorkerThread
    @Throws(IOException::class, GeneralSecurityException::class, JSONException::class)
    fun dynamicClientRegister(): Boolean {
        AnalyticsHelper.getInstance().logEvent("phnx_dcr_start", null)

        // Clear existing MAT
        if (ManagementAccessTokenStorage.getManagementAccessToken(context).isNotBlank()) {
            AnalyticsHelper.getInstance().logErrorMessage(
                "phnx_dcr_warning",
                "phnx_dcr_warning_re_register_with_mat_not_blank"
            )
            // Dropping the token means that, once this registration saves a client id and key
            // pair, initDcrRegistrationOrDcrKeyRotation takes its fetch-token branch.
            ManagementAccessTokenStorage.clearManagementAccessToken(context)
        }

        // Warn when a dcr key pair already exists
        if (KeyStoreUtils.isDcrKeyPairAvailable(context)) {
            // Only logged; a new pair is generated regardless of the existing one.
            AnalyticsHelper.getInstance().logErrorMessage(
                "phnx_dcr_warning",
                "phnx_dcr_warning_re_register_with_existing_public_key"
            )
        }

        // Redirect URI from the auth config
        val redirectUris = listOf(AuthConfig(context).redirectUri)

        // 1. Generate key pair
        val keyPair: KeyPair
        try {
            // Any exception while generating the pair ends registration with false and records the
            // failure time.
            keyPair = KeyStoreUtils.generateDCRKeyPair()
        } catch (e: Exception) {
            AnalyticsHelper.getInstance().logErrorMessage(
                "phnx_dcr_failure",
                e.message
            )
            postProcessAfterDynamicClientRegisterFailed()
            return false
        }

        // 2. Generate App Attestation. Maybe empty if disabled
        val attestationJsonString =
            createAttestationJsonString(context, keyPair)

        // 3. Prepare request
        // 3.1 Request uri
        val clientRegistrationRequestUri =
            createClientRegistrationRequestUri()

        // 3.2 Request header
        val clientRegistrationRequestHeader =
            createClientRegistrationRequestHeader()

        // 3.3 Request body
        val clientRegistrationRequestBody =
            createClientRegistrationRequestBody(
                redirectUris,
                keyPair.public,
                attestationJsonString,
            )

        // 4. Post DCR and process response
        try {
            // The body is the Gson-serialized JsonObject; a null or blank response counts as a
            // failure.
            val response = accountNetworkAPI.post(
                context,
                clientRegistrationRequestUri,
                clientRegistrationRequestHeader,
                gson.toJson(clientRegistrationRequestBody)
            )
            if (response.isNullOrBlank()) {
                AnalyticsHelper.getInstance().logErrorMessage(
                    "phnx_dcr_failure",
                    "phnx_dcr_failure_blank_dcr_id"
                )
                postProcessAfterDynamicClientRegisterFailed()
                return false
            }

            // Malformed JSON makes Gson throw, and the catch below treats that as a failure.
            val dcrResponse = gson.fromJson(response, ClientRegistrationResponse::class.java)
            val dcrClientId = dcrResponse.clientId

            // 5. Handle DCR response, and persist keys
            if (dcrClientId == null || dcrClientId.isBlank()) {
                AnalyticsHelper.getInstance().logErrorMessage(
                    "phnx_dcr_failure",
                    dcrResponse.error
                )
                // Logs the response's error field and then falls through to return false.
                postProcessAfterDynamicClientRegisterFailed()
            } else {
                // Save dcr client id and public + private key pair
                PreferenceStore.putString(context, "dcr_client_id", dcrClientId)
                // Both the client id and the key pair must be stored for the rotation and add-key
                // branches of initDcrRegistrationOrDcrKeyRotation to apply.
                KeyStoreUtils.saveDcrKeyPair(context, keyPair)

                AnalyticsHelper.getInstance().logEvent("phnx_dcr_success", null)
                return true
            }
            return false
        } catch (e: Exception) {
            // Only exceptions from posting and parsing are caught here. Those raised while
            // building the attestation, URI, header or body above propagate to the caller.
            AnalyticsHelper.getInstance().logErrorMessage(
                "phnx_dcr_failure",
                e.message
            )
            postProcessAfterDynamicClientRegisterFailed()
            return false
        }
    }

    /**
     * Reads the software statement JSON from the raw resource.
     */
    fun getSoftwareStatement(): JsonObject =
        gson.fromJson(
            context.resources.openRawResource(softwareStatementResourceId)
                .bufferedReader().use { it.readText() }, JsonObject::class.java
        )

    @WorkerThread
    @Throws(IOException::class, GeneralSecurityException::class, JSONException::class)
    fun initDcrRegistrationOrDcrKeyRotation(): Boolean {
        // Within the retry interval after a recorded failure, nothing is attempted and false is
        // returned.
        if (!shouldCallDCRAPIs()) {
            return false
        }

        val clientId = PreferenceStore.getString(context, "dcr_client_id") ?: ""
        val isDcrExists = KeyStoreUtils.isDcrKeyPairAvailable(context)
        val mat = ManagementAccessTokenStorage.getManagementAccessToken(context)

        // Decision by stored state: an id and a pair without a token fetches a token; all three
        // present may rotate the key; an id and a token without a pair adds a key. Any other mix,
        // such as no id, or an id with neither pair nor token, registers from scratch. The first
        // three branches return true whatever the manager calls achieve.
        if (clientId.isNotBlank() && isDcrExists && mat.isBlank()) {
            // DCR success, but mat is empty, fetch mat from server
            DCRKeyRotationManager(context).fetchManagementAccessToken(clientId)
        } else if (clientId.isNotBlank() && isDcrExists && mat.isNotBlank()) {
            // DCR success, app has the complete set of info to call dcr key rotation
            if (isFeatureDCRKeyRotationEnabled() && shouldCallDCRKeyRotation()) {
                // Rotation runs only when the remote flag is on and the rotation interval since
                // dcr_key_rotation_time has passed.
                DCRKeyRotationManager(context).replaceDCRKey(clientId, mat)
            }
        } else if (clientId.isNotBlank() && !isDcrExists && mat.isNotBlank()) {
            // DCR success, but missing DCR key pair, add DCR key in server
            DCRKeyRotationManager(context).addDCRKey(clientId, mat)
        } else {
            // Otherwise, start registration from scratch
            return dynamicClientRegister()
        }

        return true
    }

    /**
     * The timestamp written here is the value shouldCallDCRAPIs compares against.
     */
    @VisibleForTesting
    fun postProcessAfterDynamicClientRegisterFailed() {
        // Record the failure time so retries are throttled
        PreferenceStore.putLong(
            context,
            "dcr_last_failed_time",
            System.currentTimeMillis()
        )
    }

    @VisibleForTesting
    fun isFeatureDCRKeyRotationEnabled(): Boolean {
        return PhoenixRemoteConfigManager.getInstance(context).isFeatureEnabled(Feature.DCR_KEY_ROTATION_ENABLED)
    }

    @VisibleForTesting
    fun shouldCallDCRAPIs(): Boolean {
        val currentUtcTimeInMilli = System.currentTimeMillis()
        val secExpiry =
            PhoenixRemoteConfigManager.getInstance(context).getDcrFailureRetryIntervalSeconds()
        // The 1000L keeps the product in Long arithmetic.
        val milliSecExpiry = secExpiry * 1000L
        // Example: with a 3600-second interval and a failure stored at time t, calls stay blocked
        // until now exceeds t + 3600000 ms. With nothing stored, the default 0 lets calls through.
        return currentUtcTimeInMilli - PreferenceStore.getLong(
            context,
            "dcr_last_failed_time",
            0
        ) > milliSecExpiry
    }

    @VisibleForTesting
    fun shouldCallDCRKeyRotation(): Boolean {
        val currentUtcTimeInMilli = System.currentTimeMillis()
        val secExpiry =
            PhoenixRemoteConfigManager.getInstance(context).getDcrKeyRotationIntervalSeconds()
        val milliSecExpiry = secExpiry * 1000
        // With no stored rotation time the default 0 applies, so rotation is due on the first
        // check.
        return currentUtcTimeInMilli - PreferenceStore.getLong(
            context,
            "dcr_key_rotation_time",
            0
        ) > milliSecExpiry
    }

    /**
     * The host is the AuthConfig login host prefixed with "api.". Device id, name and type are
     * appended as query parameters, which Uri.Builder percent-encodes.
     */
    @VisibleForTesting
    fun createClientRegistrationRequestUri(): String =
        Uri.Builder()
            .scheme("https")
            .authority(API_PREFIX + "." + AuthConfig.getLoginHost(context))
            .path(CLIENT_REGISTRATION_PATH)
            .appendQueryParameter(
                "device_id",
                DeviceInfoUtils.getDeviceId(context)
            )
            .appendQueryParameter(
                "device_name",
                DeviceInfoUtils.getDeviceName(context)
            )
            .appendQueryParameter(
                "device_type",
                DeviceInfoUtils.getDeviceType()
            )
            .build().toString()

    @VisibleForTesting
    fun createClientRegistrationRequestHeader(): MutableMap<String, String> {
        // Cookie entries are added after the JSON headers, so a returned key with the same name
        // replaces one of them.
        return mutableMapOf(
            "Accept" to
                    "application/json",
            "Content-Type" to
                    "application/json"
        ).apply { putAll(createRequestCookieHeader(context, null)) }
    }

    @VisibleForTesting
    fun createClientRegistrationRequestBody(
        redirectUris: List<Uri>,
        publicKey: PublicKey,
        attestationJsonString: String
    ): JsonObject {
        var dcrJson = JsonObject()

        val redirectUriJsonArray = JsonArray()
        redirectUris.forEach { redirectUri ->
            redirectUriJsonArray.add(redirectUri.toString())
        }
        dcrJson.add(JSON_KEY_REDIRECT_URIS, redirectUriJsonArray)
        // asString fails if the raw resource has no string member named softwareStatement.
        dcrJson.addProperty(
            JSON_KEY_SOFTWARE_STATEMENT,
            getSoftwareStatement().get("softwareStatement").asString
        )

        // The JWKS holds exactly one key, the public half of the newly generated pair, in JWK
        // form.
        val jwksKeysArray = JsonArray()
        val publicKeyJwk = KeyStoreUtils.generateJwkFromPublicKey(publicKey)
        jwksKeysArray.add(publicKeyJwk)
        val jwksJsonObject = JsonObject().apply {
            add(JSON_KEY_KEYS, jwksKeysArray)
        }
        dcrJson.add(JSON_KEY_JWKS, jwksJsonObject)

        // A blank string (debug build, feature off or any attestation failure) omits the
        // attestation member entirely.
        if (attestationJsonString.isNotBlank()) {
            val attestationJsonObject = gson.fromJson(attestationJsonString, JsonObject::class.java)
            dcrJson.add(JSON_KEY_ATTESTATION, attestationJsonObject)
        }

        // src and srcv are fixed strings, while appid and appsrcv come from the running app's
        // package name and version.
        dcrJson.addProperty(JSON_KEY_SRC, "androidphnx")
        dcrJson.addProperty(JSON_KEY_SRCV, "8.40.0")
        dcrJson.addProperty(JSON_KEY_APP_ID, context.packageName)
        dcrJson.addProperty(JSON_KEY_APP_SRCV, BaseUri.getAppVersion(context))

        return dcrJson
    }

    companion object {
        private const val SOFTWARE_STATEMENT_RESOURCE_NAME = "sw_stmt"
        private const val SOFTWARE_STATEMENT_RESOURCE_TYPE = "raw"

        const val API_PREFIX = "api"
        const val CLIENT_REGISTRATION_PATH = "/oauth2/register"

        private const val JSON_KEY_APP_ID = "appid"
        private const val JSON_KEY_APP_SRCV = "appsrcv"
        private const val JSON_KEY_ATTESTATION = "attestation"
        private const val JSON_KEY_JWKS = "jwks"
        private const val JSON_KEY_KEYS = "keys"
        private const val JSON_KEY_REDIRECT_URIS = "redirect_uris"
        private const val JSON_KEY_SOFTWARE_STATEMENT = "software_statement"
        private const val JSON_KEY_SRC = "src"
        private const val JSON_KEY_SRCV = "srcv"

        private val gson = Gson()

        /**
         * For internal use only.
         */
        @Throws(JSONException::class)
        fun createAttestationJsonString(context: Context, keyPair: KeyPair): String {
            // Debug builds and a disabled feature skip attestation without logging any analytics
            // event.
            if (BuildConfigWrapper.isOnDebugMode(context)) {
                // Skip app attestation on debug mode
                return ""
            }
            if (!isFeatureAppAttestationEnabled(context)) {
                return ""
            }

            AnalyticsHelper.getInstance().logEvent("phnx_play_integrity_attest_start", null)

            // After the start event, each failure logs an error and returns an empty string, so
            // attestation problems never stop registration itself.
            val playIntegrityNonce = try {
                AttestationUtils.getPlayIntegrityNonce(context)
            } catch (t: Exception) {
                AnalyticsHelper.getInstance()
                    .logErrorMessage("phnx_play_integrity_attest_failure", t.message)
                return ""
            }
            if (playIntegrityNonce.isBlank()) {
                AnalyticsHelper.getInstance().logErrorMessage(
                    "phnx_play_integrity_attest_failure",
                    "phnx_play_integrity_attest_failure_blank_nonce"
                )
                return ""
            }

            // The nonce is signed with the registration key generated for this request, whose
            // public half goes into the same request's JWKS.
            val signature = try {
                KeyStoreUtils.sign(playIntegrityNonce, keyPair)
            } catch (t: Exception) {
                AnalyticsHelper.getInstance()
                    .logErrorMessage("phnx_play_integrity_attest_failure", t.message)
                return ""
            }
            if (signature.isBlank()) {
                AnalyticsHelper.getInstance().logErrorMessage(
                    "phnx_play_integrity_attest_failure",
                    "phnx_play_integrity_attest_failure_blank_signed_nonce"
                )
                return ""
            }

            // The signature is used both to obtain the integrity JWE and as a field of the
            // attestation data, alongside the nonce.
            return AttestationUtils.buildAttestationDataWithSignedNonce(
                context,
                AttestationUtils.getAppAttestationPlayIntegrityJwe(context, signature),
                playIntegrityNonce,
                signature
            ).toString().also {
                AnalyticsHelper.getInstance().logEvent("phnx_play_integrity_attest_success", null)
            }
        }

        @VisibleForTesting
        fun isFeatureAppAttestationEnabled(context: Context): Boolean {
            return PhoenixRemoteConfigManager.getInstance(context)
                .isFeatureEnabled(Feature.APP_ATTESTATION_NONCE_ENABLED)
        }
    }
}
