/*
 * Runs as an AsyncTask that takes a context, identity notification auth info and a channel,
 * fetches a session status over the network, and may then open the notification activity.
 * doInBackground stores its three parameters in lateinit fields, which the helpers and
 * onPostExecute read, so those must not run before it. The network step blocks its worker thread
 * on a ConditionVariable until the request callback fires, which turns the asynchronous request
 * into a direct return value. onPostExecute acts only when the response's action is "show" with a
 * non-blank auth path, and only for a signed-in, active account with a valid token.
 */
package com.quatador.mobile.platform.phoenix.core

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.os.ConditionVariable
import androidx.annotation.VisibleForTesting
import com.google.gson.Gson
import com.quatador.mobile.platform.phoenix.core.GlobalUtils.Log
import java.lang.ref.WeakReference

internal class CheckYakStatusTask: AsyncTask<Any, Void, IdentityNotificationSessionStatusResponse>() {
    /**
     * Set only in doInBackground; the context is held weakly so the running task does not keep it
     * from being collected.
     */
    @VisibleForTesting
    lateinit var appContextWeakReference: WeakReference<Context>
    @VisibleForTesting
    lateinit var identityNotificationInfo: IdentityNotificationAuthInfo
    @VisibleForTesting
    lateinit var channel: String

    @VisibleForTesting
    fun constructWeakReference(context: Context) : WeakReference<Context> {
        return WeakReference(context)
    }

    @VisibleForTesting
    fun buildRequestUri(context: Context) : String {
        // Keeps the path and query of the notification's status path but sets the scheme to https
        // and the host to the configured IdP authority, then appends the channel. For example,
        // status path /s?x=1 with channel comet gives https, the IdP host, path /s and query
        // x=1&channel=comet before BaseUri's builder handles it.
        val authConfig = AuthConfig(context)
        val sourceUri = Uri.parse(identityNotificationInfo.statusPath)

        val uriBuilder = Uri.Builder()
                .scheme("https")
                .authority(authConfig.getHost())
                .appendEncodedPath(sourceUri.encodedPath)
                .encodedQuery(sourceUri.encodedQuery)
                .appendQueryParameter(CHANNEL_QUERY_PARAMETER, channel)

        return BaseUri(uriBuilder).Builder(context).toString()

    }

    @VisibleForTesting
    fun makeNetworkCall(context: Context, uri: String) : IdentityNotificationSessionStatusResponse {

        // This default object is returned unchanged when the request fails or the body cannot be
        // parsed.
        var rsp = IdentityNotificationSessionStatusResponse()
        // The ConditionVariable starts closed, and every callback path opens it, including a parse
        // exception, so the block below returns once any callback has run.
        val cv = ConditionVariable()

        val networkRequestResponseCallBack = object : AuthenticatedRequests.ResponseCallback {
            override fun onFailure(errorCode: Int, httpConnectionException: HttpConnectionException?) {
                Log.e(TAG, "Error getting YAK status.", httpConnectionException)
                cv.open()
            }

            override fun onSuccess(json: String?) {
                try {
                    rsp = Gson().fromJson(json, IdentityNotificationSessionStatusResponsePayload::class.java).nonNullResponse
                } catch (ex: Exception) {
                    Log.e(TAG, "Parse YAK status response fail", ex)
                }
                cv.open()
            }
        }

        // The request is made in the name of the notification's username.
        AuthenticatedRequests.newInstance().getRequest(context, identityNotificationInfo.username, uri, networkRequestResponseCallBack)

        cv.block()

        return rsp

    }

    @VisibleForTesting
    fun showYakWebview(context: Context, authPath: String) {

        val intent = Intent(context, IdentityNotificationActivity::class.java)

        intent.putExtra("userName", identityNotificationInfo.username)
        // The partial-screen flag is always true for activities launched from this task.
        intent.putExtra("intent_extra_key_notification_show_partial_screen", true)
        intent.putExtra("intent_extra_key_notification_channel", channel)
        intent.putExtra("intent_extra_key_notification_auth_path", authPath)

        context.startActivity(intent)

    }

    override fun doInBackground(vararg params: Any?): IdentityNotificationSessionStatusResponse {

        // Parameters must come in the order context, auth info, channel; any other order or type
        // throws ClassCastException.
        appContextWeakReference = constructWeakReference(params[0] as Context)
        identityNotificationInfo = params[1] as IdentityNotificationAuthInfo
        channel = params[2] as String

        // A collected context ends the task with an empty response.
        val appContext = appContextWeakReference.get()
                ?: return IdentityNotificationSessionStatusResponse()

        // If the user for the attached guid isn't signed in / doesn't exist, no-op
        val userManager = AuthManager.getInstance(appContext) as AuthManager
        // The account is only checked for existence here; an unknown guid skips the network call.
        val account = userManager.getAccount(identityNotificationInfo.guid)
                ?: return IdentityNotificationSessionStatusResponse()

        val uri = buildRequestUri(appContext)
        return makeNetworkCall(appContext, uri)
    }

    override fun onPostExecute(statusResponse: IdentityNotificationSessionStatusResponse) {
        val appContext = appContextWeakReference.get() ?: return

        val appStateTracker = AppStateTracker.getInstance()
        // Suppression is checked before any account lookup or response handling.
        if (appStateTracker.shouldSuppressNotification(appContext)) {
            return
        }

        val userManager = AuthManager.getInstance(appContext) as AuthManager
        val account = userManager.getAccount(identityNotificationInfo.guid)
        // Every condition must pass, so an inactive account, a non-Account implementation or an
        // invalid token shows nothing.
        if (account == null || !account.isActive || account !is Account2 || !account.hasToken()) {
            return
        }

        val action = statusResponse.nonNullAction
        val authPath = statusResponse.nonNullResponseData.nonNullAuthPath

        if ("show" == action && !authPath.isBlank()) {
            // get the top visible activity of the application
            userManager.getActivityLifecycleCallbacks().getCurrentTopActivity()?.let {
                showYakWebview(it, authPath)
            }
        }

    }

    companion object {
        private const val TAG = "CheckYakStatusTask"
        private const val CHANNEL_QUERY_PARAMETER = "channel"
    }

}
