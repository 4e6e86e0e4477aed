/*
 * Notifies the server that the app was installed for one username and desktop session, then clears
 * the stored app authenticator deep link if it points at that same pair. A caller uses the
 * companion's scheduling function, which enqueues unique work carrying both values as input data.
 * WorkManager then runs doWork once a network is connected. doWork looks up the account and sends
 * a POST that carries the account's cookies and a JSON body. It clears the matching deep link and
 * maps the HTTP status to a result. Every failure path returns Result.failure, so WorkManager
 * never retries.
 */
package com.quatador.mobile.platform.phoenix.core

import android.content.Context
import android.net.Uri
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import org.json.JSONObject
import java.util.Locale

/**
 * Worker for notifying the server of device installation of App.
 */
class AppAuthenticatorDeviceCallbackWorker(
        context: Context,
        workerParameters: WorkerParameters
) : Worker(context, workerParameters) {

    override fun doWork(): Result {
        val authManager = AuthManager.getInstance(applicationContext) as AuthManager
        val username = inputData.getString(USERNAME)
        val desktopSessionID = inputData.getString(DESKTOP_SESSION_ID)
        // Missing or empty input ends the work at once, and no request is sent.
        if (username.isNullOrEmpty() || desktopSessionID.isNullOrEmpty()) {
            return Result.failure()
        }

        val account = authManager.getAccount(username) as Account2
        val responseCode = sendDeviceCallback(account, desktopSessionID)
        // This runs before the status is checked, so a matching deep link is cleared even when the
        // callback fails.
        clearDeepLinkIfMatches(applicationContext, username, desktopSessionID)
        // Only exactly 200 counts as success; any other code, including a null from the network
        // call, ends the work as failed.
        return if (responseCode == 200) {
            Result.success()
        } else {
            Result.failure()
        }
    }

    /**
     * Returns the HTTP status. Errors raised as HttpConnectionException are logged and turned into
     * their status code, so doWork sees a code instead of an exception.
     */
    private fun sendDeviceCallback(account: Account2, desktopSessionID: String): Int? {
        val builder = Uri.Builder()
        // The path becomes api/v3/users/@me/appInstallations followed by one segment for the
        // session id. appendPath encodes that id, so a value like a/b stays one segment, a%2Fb.
        builder.scheme("https")
                .authority(AuthConfig(applicationContext).host)
                .appendEncodedPath(Uri.parse("api/v3/users/@me/appInstallations").encodedPath)
                .appendPath(desktopSessionID)
        val uri = BaseUri(builder).Builder(applicationContext)
                .build()
                .toString()
        val requestBody = buildRequestBody(applicationContext, desktopSessionID)
        val cookies = account.getCookies()
        try {
            return AccountNetworkAPI.getInstance(applicationContext).executePostForResponseCode(applicationContext, uri, cookies, requestBody)
        } catch (e: HttpConnectionException) {
            val responseBody = e.respBody
            GlobalUtils.Log.i("AppOnboardDeviceCallbackWorker", e.respCode.toString() + ":" + responseBody)
            return e.respCode
        }
    }

    /**
     * The desktop session id is sent as requestId, and the default locale is mapped through
     * BaseUri.IntlLang before being sent.
     */
    private fun buildRequestBody(context: Context, requestId: String): String {
        return JSONObject().apply {
            put("requestId", requestId)
            put("locale", BaseUri.IntlLang.getIntlLang(Locale.getDefault()).lang)
            put("appId", context.packageName)
            put("deviceId", GlobalUtils.DeviceInfoUtils.getDeviceId(context))
        }.toString()
    }

    /**
     * Clears the stored app authenticator deep link if its username and desktop session id match
     */
    private fun clearDeepLinkIfMatches(context: Context, username: String, desktopSessionID: String) {
        val sharedPreferences = PreferenceStore.getPreferences(context)
        val appAuthenticatorDeepLink = Uri.parse(sharedPreferences.getString("app_authenticator_deeplink", ""))
        val queryParams = GlobalUtils.getQueryParamsFromUri(appAuthenticatorDeepLink)
        // Both query parameters must equal the worker's inputs, so a deep link for another user or
        // session is kept.
        if (queryParams[USERNAME] == username &&
                queryParams[DESKTOP_SESSION_ID] == desktopSessionID) {
            // Both keys are removed in one edit; apply writes to disk in the background.
            sharedPreferences.edit()
                    .remove("app_authenticator_deeplink")
                    .remove("app_authenticator_deeplink_shown")
                    .apply()
        }
    }

    companion object {
        const val USERNAME = "username"
        const val DESKTOP_SESSION_ID = "desktopSessionID"

        @JvmStatic
        fun scheduleAndExecuteOneTimeWorkRequest(context: Context, username: String, desktopSessionID: String) {
            // If WorkManager is not initialized, nothing is scheduled and the caller gets no
            // signal.
            if (!isWorkManagerInitialized(context)) {
                return
            }
            // One name per package, username and session. With KEEP, scheduling the same trio
            // again while earlier work is still pending or running is ignored.
            val uniqueWorkName = "appauthenticator_${context.applicationContext.packageName}_${username}_${desktopSessionID}"
            val workManager = WorkManager.getInstance(context)
            // The request waits until the device has a connected network.
            val constraints = Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()
            val data = Data.Builder()
                    .putString(USERNAME, username)
                    .putString(DESKTOP_SESSION_ID, desktopSessionID)
                    .build()
            val request = OneTimeWorkRequest.Builder(AppAuthenticatorDeviceCallbackWorker::class.java)
                    .setInputData(data)
                    .setConstraints(constraints)
                    .build()
            workManager.enqueueUniqueWork(uniqueWorkName, ExistingWorkPolicy.KEEP, request)
        }

        private fun isWorkManagerInitialized(context: Context): Boolean = WorkManager.isInitialized()
    }

}
