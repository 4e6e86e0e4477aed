/*
 * Keeps this library's sign-in in step with the host app's current user. Each call to
 * onUserStatusChanged cancels the previous run and starts a coroutine on the injected dispatcher.
 * A guest is logged out. A signed-in guid goes through an SSO handshake: start SSO, register with
 * the user's token, then complete SSO. The outcome is stored in the shared AuthStateManager as
 * LoggedIn(guid) or LoggedOut.
 */
package com.yahoo.android.comments.internal.manager

import android.util.Log

import com.yahoo.android.comments.api.interfaces.AuthProvider
import com.yahoo.android.comments.internal.service.ApiException
import com.yahoo.mobile.client.share.crashmanager.YCrashManager

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import landaZo.common.exceptions.SPNoInternetConnectionException

internal class AuthManagerImpl(
    private val authStateManager: AuthStateManager,
    private val authProvider: AuthProvider,
    private val landaZoManager: LandaZoManager,
    private val ssoManager: SSOManager,
    private val dispatcher: CoroutineDispatcher
) : AuthManager {
    /**
     * Starts as an empty Job so that the first cancel() has a target.
     */
    private var currentJob: Job = Job()
    /**
     * When true, errors leave the coroutine instead of being reported and logged.
     */
    private var rethrowOnError: Boolean = false

    override fun onUserStatusChanged(isRenewal: Boolean) {
        // Cancelling first stops an older run at its next suspension point, so it cannot overwrite
        // the newer result.
        currentJob.cancel()

        currentJob = GlobalScope.launch(dispatcher) {
            try {
                val userDetails = authProvider.getCurrentUserDetails(false)
                val guid = userDetails?.guid
                val isLoggedIn = landaZoManager.isLoggedIn()
                Log.i("AuthManagerImpl", "onUserStatusChanged: userDetails= $userDetails")
                Log.i("AuthManagerImpl", "onUserStatusChanged: guid= $guid")
                Log.i("AuthManagerImpl", "onUserStatusChanged: isLoggedIn= $isLoggedIn")
                Log.i("AuthManagerImpl", "onUserStatusChanged: authProvider= $authProvider")
                Log.i("AuthManagerImpl", "onUserStatusChanged: ssoManager= $ssoManager")
                Log.i("AuthManagerImpl", "onUserStatusChanged: authStateManager= $authStateManager")
                // Null user details give a null guid, which is handled here as a guest.
                if (guid.isNullOrBlank()) {
                    // Guest, log out if needed
                    logoutAndClearState(isLoggedIn)
                } else {
                    val oldState = authStateManager.authState
                    // Skips work only when LandaZo is logged in, the stored state matches this
                    // guid, and this is not a renewal.
                    if (isLoggedIn && (((oldState is AuthState.LoggedIn) && oldState.guid == guid) && !isRenewal)) {
                        // already logged in as the same user
                        return@launch
                    }

                    // A renewal keeps the current session. A new or different user first clears
                    // the old session, so a failed handshake below leaves LoggedOut.
                    if (!isRenewal) logoutAndClearState(isLoggedIn)

                    val ssoDataLandaZo = landaZoManager.startSSO()

                    var result = try {
                        ssoManager.register(
                            ssoDataLandaZo,
                            userDetails?.token
                        )
                    } catch (e: ApiException) {
                        when (e.errorCode) {
                            // Retries once with a forced token refresh. If that second register
                            // also throws, the error goes to the outer catch.
                            401, 403 -> {
                                // refresh token and try again
                                val refreshedUserDetails = authProvider.getCurrentUserDetails(true)

                                ssoManager.register(
                                    ssoDataLandaZo,
                                    refreshedUserDetails?.token
                                )
                            }
                            else -> null
                        }
                    }

                    // A null or blank result, including the null from other error codes, skips
                    // completeSSO and stores LoggedOut.
                    val authStatus = if (!result.isNullOrBlank()) {
                        landaZoManager.completeSSO(result)
                    } else {
                        false
                    }

                    authStateManager.authState =
                        if (authStatus) AuthState.LoggedIn(guid) else AuthState.LoggedOut
                }
            } catch (ex: Exception) {
                // Rethrown so that cancellation ends the coroutine normally and is not reported as
                // an error.
                if (ex is CancellationException) throw ex
                if (rethrowOnError) {
                    throw ex
                }
                // Lost connectivity is expected, so it is only written to logcat and not sent to
                // the crash reporter.
                if (ex !is SPNoInternetConnectionException) YCrashManager.logHandledException(ex)

                Log.e("AuthManagerImpl", ex.message, ex)
            }
        }
    }

    /**
     * isLoggedIn is the value read at the start of the run. The stored state becomes LoggedOut
     * either way.
     */
    private suspend fun logoutAndClearState(isLoggedIn: Boolean) {
        Log.i("AuthManagerImpl", "logout: logging out...")
        if (isLoggedIn) landaZoManager.logout()
        authStateManager.authState = AuthState.LoggedOut
    }

    companion object
}
