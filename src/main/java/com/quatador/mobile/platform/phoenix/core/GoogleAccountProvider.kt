/*
 * Runs a two-stage Sign in with Google flow. First, Credential Manager authentication yields an ID
 * token and account id. Then the Identity authorization client requests offline access, which
 * yields a server auth code. The three values are kept in mutable fields shared across the
 * asynchronous steps, and processAllSignInWithGoogleCredentials combines them only when none is
 * blank. If authorization needs user consent, a pending intent is launched from the activity, and
 * handleGoogleSignActivityResult continues the flow from the returned Intent; every outcome
 * reaches the listener as success or a SignInWithGoogleErrorCode.
 */
package com.quatador.mobile.platform.phoenix.core

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.annotation.VisibleForTesting
import androidx.credentials.CredentialManager
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetCredentialResponse
import androidx.credentials.exceptions.GetCredentialException
import com.google.android.gms.auth.api.identity.AuthorizationRequest
import com.google.android.gms.auth.api.identity.AuthorizationResult
import com.google.android.gms.auth.api.identity.Identity
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Scope
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.google.android.libraries.identity.googleid.GoogleIdTokenParsingException
import com.vzm.mobile.acookieprovider.annotation.OpenForTesting

@OpenForTesting
class GoogleAccountProvider(val listener: OnSignInWithGoogleListener) {

    interface OnSignInWithGoogleListener {
        fun onSuccess(headersAndParams: SignInWithGoogleHeadersAndParams)
        fun onFailure(errorCode: Int, errorMsg: String)
    }

    companion object {
        const val TAG = "GoogleAccountProvider"
    }

    /**
     * Each code names the stage where the flow stopped (authentication, authorization or consent,
     * before or after its call); USER_CANCELED is used both for the credential picker and for the
     * consent screen.
     */
    enum class SignInWithGoogleErrorCode(val code: Int) {
        USER_CANCELED(-1),
        PRE_AUTHENTICATION_ERROR(1),
        POST_AUTHENTICATION_ERROR(2),
        PRE_AUTHORIZATION_ERROR(3),
        POST_AUTHORIZATION_ERROR(4),
        PRE_AUTHORIZATION_CONSENT_ERROR(5),
        POST_AUTHORIZATION_CONSENT_ERROR(6)
    }

    /**
     * Filled by handleAuthenticationCredentialResponse; a blank value makes
     * processAllSignInWithGoogleCredentials report failure.
     */
    @OpenForTesting
    var idToken: String = ""

    @OpenForTesting
    var email: String = ""

    /**
     * Set from the authorization result, with a null server auth code stored as an empty string so
     * the later blank check rejects it.
     */
    @OpenForTesting
    var authCode: String = ""

    data class SignInWithGoogleHeadersAndParams(
        val headers: Map<String, String>,
        val params: Map<String, String>
    )

    @VisibleForTesting
    open fun getCredentialManager(activityContext: Context): CredentialManager = CredentialManager.create(activityContext)

    @VisibleForTesting
    open fun getCredentialOptionForGoogleId(
        clientId: String
    ) = GetGoogleIdOption.Builder().setServerClientId(clientId).build()

    @VisibleForTesting
    open fun getCredentialOptionForSignInWithGoogle(
        clientId: String
    ) = GetSignInWithGoogleOption.Builder(clientId).build()

    @VisibleForTesting
    @Throws(GoogleIdTokenParsingException::class)
    open fun handleAuthenticationCredentialResponse(
        googleCredentialResponse: GetCredentialResponse
    ) {
        /**
         * createFrom throws GoogleIdTokenParsingException when the credential data is not a Google
         * ID token credential; signInWithGoogleByCredentialManager maps that to
         * POST_AUTHENTICATION_ERROR.
         */
        val googleIdTokenCredential = GoogleIdTokenCredential.createFrom(googleCredentialResponse.credential.data)
        idToken = googleIdTokenCredential.idToken
        /**
         * The credential id is kept as email and later sent as the username parameter.
         */
        email = googleIdTokenCredential.id
    }

    @VisibleForTesting
    open fun handleAuthorizationResult(activityContext: Context, googleAuthorizationResult: AuthorizationResult) {
        // A resolution means the user must grant consent first, so the auth code is only read
        // after the pending intent returns.
        if (googleAuthorizationResult.hasResolution()) {
            val pendingIntent = googleAuthorizationResult.pendingIntent
            // Any exception here, including a context that is not an Activity or a missing pending
            // intent, is reported as PRE_AUTHORIZATION_CONSENT_ERROR.
            try {
                (activityContext as Activity).startIntentSenderForResult(
                    pendingIntent!!.intentSender, 4778,
                    null, 0, 0, 0, null
                )
            } catch (e: Exception) {
                listener.onFailure(SignInWithGoogleErrorCode.PRE_AUTHORIZATION_CONSENT_ERROR.code, e.toString())
                GlobalUtils.Log.e(TAG, "pre authorization consent: Exception: $e")
            }
        } else {
            // No consent was needed, so the auth code is already present and the flow can finish
            // immediately.
            authCode = googleAuthorizationResult.serverAuthCode ?: ""
            processAllSignInWithGoogleCredentials()
        }
    }

    /**
     * Expects idToken and email to be set by the earlier authentication step, since it only
     * supplies authCode before combining all three.
     */
    fun handleGoogleSignActivityResult(activityContext: Context, data: Intent?) {
        try {
            val authorizationClient = Identity.getAuthorizationClient(activityContext)
            val authorizationResult = authorizationClient.getAuthorizationResultFromIntent(data)
            authCode = authorizationResult.serverAuthCode ?: ""
            processAllSignInWithGoogleCredentials()
        } catch (e: ApiException) {
            // A CANCELED status means the user dismissed the consent screen; any other
            // ApiException status is a consent failure.
            if (CommonStatusCodes.CANCELED == e.statusCode) {
                listener.onFailure(SignInWithGoogleErrorCode.USER_CANCELED.code, e.toString())
            } else {
                listener.onFailure(SignInWithGoogleErrorCode.POST_AUTHORIZATION_CONSENT_ERROR.code, e.toString())
            }
            GlobalUtils.Log.e(TAG, "post authorization consent: ApiException: $e")
        }
    }

    @VisibleForTesting
    open fun processAllSignInWithGoogleCredentials() {
        // All three values are required; for example, a granted authorization without a server
        // auth code still fails here with POST_AUTHORIZATION_ERROR.
        if (idToken.isBlank() || email.isBlank() || authCode.isBlank()) {
            listener.onFailure(SignInWithGoogleErrorCode.POST_AUTHORIZATION_ERROR.code, "One of the value is blank")
            GlobalUtils.Log.e(TAG, "One of the value is blank")
        } else {
            GlobalUtils.Log.d(TAG, "Get token successfully")
            // The ID token travels as a header while the auth code and email travel as parameters.
            val signInWithGoogleHeadersAndParams =
                SignInWithGoogleHeadersAndParams(
                    mapOf("x-yahoo-google-id-token" to idToken),
                    mapOf("authCode" to authCode, "username" to email)
                )
            listener.onSuccess(signInWithGoogleHeadersAndParams)
        }
    }

    /**
     * Must run in a coroutine because getCredential suspends while the credential UI is shown; the
     * context must be an Activity for a consent resolution to launch.
     */
    suspend fun signInWithGoogleByCredentialManager(activityContext: Context) {

        val clientId = activityContext.resources.getString(R.string.GOOGLE_OAUTH_CLIENT_ID)
        // Email and profile are always requested, then one Scope is added per configured string; a
        // two-entry resource array gives four scopes.
        val requestScopes =
            mutableListOf(Scope("email"), Scope("profile")) + activityContext.resources.getStringArray(R.array.GPST_REQUEST_SCOPES).map { Scope((it)) }

        val credentialManager = getCredentialManager(activityContext)

        val googleIdOption: GetSignInWithGoogleOption = getCredentialOptionForSignInWithGoogle(clientId)

        val request: GetCredentialRequest =
            GetCredentialRequest.Builder().addCredentialOption(googleIdOption).build()

        val googleIdTokenCredentialResponse = try {
            credentialManager.getCredential(activityContext, request)
        } catch (e: GetCredentialException) {
            // The exception type string distinguishes a user cancellation from other retrieval
            // failures.
            if ("android.credentials.GetCredentialException.TYPE_USER_CANCELED" == e.type) {
                listener.onFailure(SignInWithGoogleErrorCode.USER_CANCELED.code, e.toString())
            } else {
                listener.onFailure(SignInWithGoogleErrorCode.PRE_AUTHENTICATION_ERROR.code, e.toString())
            }
            GlobalUtils.Log.e(TAG, "pre authentication: GetCredentialException: $e")
            // Returning here stops the flow, so authorization is never attempted without
            // authentication.
            return
        }

        try {
            handleAuthenticationCredentialResponse(googleIdTokenCredentialResponse)
        } catch (e: GoogleIdTokenParsingException) {
            listener.onFailure(SignInWithGoogleErrorCode.POST_AUTHENTICATION_ERROR.code, e.toString())
            GlobalUtils.Log.e(TAG, "post authentication: GoogleIdTokenParsingException: $e")
            return
        }

        val authorizationClient = Identity.getAuthorizationClient(activityContext)
        // Requesting offline access with the same client id is what makes the result carry a
        // server auth code.
        val authorizationRequest = AuthorizationRequest.Builder().requestOfflineAccess(clientId)
            .setRequestedScopes(requestScopes).build()

        // authorize returns a Task, so this suspend function returns before either listener runs;
        // the outcome is delivered later through these callbacks.
        authorizationClient.authorize(authorizationRequest)
            .addOnSuccessListener(
                fun(authResult: AuthorizationResult) {
                    handleAuthorizationResult(activityContext, authResult)
                }
            )
            .addOnFailureListener(
                fun(e: Exception) {
                    listener.onFailure(SignInWithGoogleErrorCode.PRE_AUTHORIZATION_ERROR.code, e.toString())
                    GlobalUtils.Log.e(TAG, "pre authorization: AuthorizationRequest Exception: $e")
                }
            )
    }
}
