/*
 * Registers an account with the "membership" Comet push service and handles the results.
 * registerAccountToComet builds a GUID credential from the account's cookies, then passes a
 * registration listener and a cookie-expiry listener to the SDK. On successful registration the
 * listener tags the registration and listens for messages through a wrapper that drops duplicates;
 * messages with topic "auth" start a CheckYakStatusTask on channel "comet". When cookies expire,
 * the account's token is refreshed and a rebuilt credential, or null on error, is returned to the
 * SDK.
 */
package com.quatador.mobile.platform.phoenix.core

import android.content.Context
import androidx.annotation.VisibleForTesting
import com.google.gson.Gson
import com.quatador.mobile.platform.phoenix.core.GlobalUtils.CookieUtils
import com.quatador.mobile.platform.phoenix.core.GlobalUtils.Log
import com.yahoo.onepush.notification.NotificationService
import com.yahoo.onepush.notification.NotificationType
import com.yahoo.onepush.notification.OperationError
import com.yahoo.onepush.notification.registration.IRegisterOperationListener
import com.yahoo.onepush.notification.registration.IRegistrationMessageListener
import com.yahoo.onepush.notification.registration.Registration
import com.yahoo.onepush.notification.registration.credential.ICookiesExpired
import com.yahoo.onepush.notification.registration.credential.ICookiesRefresh
import com.yahoo.onepush.notification.registration.credential.YahooGUIDCredential
import org.json.JSONObject
import java.net.HttpCookie

/**
 * This class contains methods to connect with the Comet SDK.
 */
internal class CometManager {
    /**
     * Generates cookies list for Comet sdk.
     * The list holds the account's cookies followed by the A cookies from the cookie store.
     * @param context android application context
     * @param account account instance
     *
     * @return list containing the cookies for Comet.
     */
    @VisibleForTesting
    fun getCookiesListForComet(context: Context, account: IAccount): List<HttpCookie> {
        val accountCookies: List<HttpCookie> = account.getCookies()
        // A null guid falls back to an empty string for the cookie store lookup.
        val cookieFromStore: List<HttpCookie> = CookieUtils.getACookiesList(context, account.guid
                ?: "")

        // Account cookies come first, followed by the store cookies, with no deduplication.
        return accountCookies + cookieFromStore
    }

    @VisibleForTesting
    fun createCometCookiesExpiredListener(appContext: Context): ICookiesExpired {

        // Both arguments are asserted non-null, so a null guid or listener from the SDK throws
        // NullPointerException.
        return ICookiesExpired { guid, cookiesRefreshedListener ->
            getRefreshedCookies(appContext, guid!!, cookiesRefreshedListener!!)
        }
    }

    @VisibleForTesting
    fun getRefreshedCookies(appContext: Context, guid: String, cookiesRefreshedListener: ICookiesRefresh) {
        val userManager = AuthManager.getInstance(appContext) as AuthManager
        val account = userManager.getAccount(guid)

        if (account == null) {
            return
        }

        account.refreshToken(appContext, object : OnRefreshTokenResponse {
            override fun onSuccess() {
                // Cookies are read again after the refresh so the credential carries the refreshed
                // values.
                val cookiesList = getCookiesListForComet(appContext, account)
                val credential = YahooGUIDCredential(guid, cookiesList)

                cookiesRefreshedListener.onCookieUpdate(credential, null)
            }

            override fun onError(errorCode: Int) {
                // A null credential tells the SDK that the refresh failed.
                cookiesRefreshedListener.onCookieUpdate(null, null)
            }
        })
    }

    @VisibleForTesting
    fun createCometRegisterOperationListener(appContext: Context): IRegisterOperationListener {
        return IRegisterOperationListener { operationContext, registration ->
            if (OperationError.ERR_OK == operationContext.getErrorCode()) {
                val tags: MutableSet<String> = LinkedHashSet()
                // The registration carries the single tag "/membership/signin"; LinkedHashSet
                // keeps insertion order.
                tags.add("/membership/signin")
                registration.setTags(tags, null)

                // The listener is wrapped so that repeated messages are dropped before they reach
                // the parsing below.
                NotificationService.getInstance("membership",
                        "membership").listenToRegistration(registration, createCometRegistrationMessageListener(appContext))

                AnalyticsHelper.getInstance().logEvent("phnx_account_key_comet_reg_success", null)

            } else {
                AnalyticsHelper.getInstance().logErrorMessage("phnx_account_key_comet_reg_failure", (operationContext.getErrorCode().toString())
                )
            }
        }
    }

    @VisibleForTesting
    fun createCometRegistrationMessageListener(appContext: Context): IRegistrationMessageListener {
        // Invalid-credential callbacks are ignored by the inner listener.
        return CometMessageListenerWrapper(appContext, object : IRegistrationMessageListener {
            override fun onInvalidCredential(registration: Registration?) {}

            override fun onMessage(guid: String?, topic: NotificationType?, msg: JSONObject?) {

                try {
                    // The wrapper forwards only non-null messages; a malformed payload throws and
                    // is caught below, where only a log line results.
                    val jsonString = msg.toString()

                    val payload = Gson().fromJson(jsonString, IdentityNotificationPayload::class.java)

                    val metaData = payload.meta
                    val data = payload.data

                    // Both meta and data must be present; otherwise the message is ignored.
                    if (metaData != null && data != null) {

                        if ("auth" == metaData.topic) {
                            // Arguments follow the order CheckYakStatusTask.doInBackground casts
                            // them: context, auth info, channel.
                            createCheckYakStatusTask().execute(appContext, data.authInfo, "comet")
                        }
                    }
                } catch (ex: Exception) {
                    Log.e(TAG, "Exception while parsing message")
                }

            }

        })
    }

    /**
     * Registers new identity notification account to Comet Push service.
     *
     * @param appContext application context
     * @param account account to register
     */
    fun registerAccountToComet(appContext: Context, account: IAccount) {

        try {
            val notificationService = NotificationService.getInstance("membership",
                    "membership")
            val cookiesList = getCookiesListForComet(appContext, account)
            val credential = YahooGUIDCredential(account.guid, cookiesList)
            val differentCred = true
            val operationListener = createCometRegisterOperationListener(appContext)
            val cookieRefresher = createCometCookiesExpiredListener(appContext)

            // The registration uses the PUSH notification type with the listeners built above.
            notificationService.register(credential, NotificationType.PUSH, operationListener, cookieRefresher, differentCred)

        } catch (ex: Exception) {
            // Any exception during setup is recorded under the same failure event as a failed
            // registration, with a fixed detail string.
            AnalyticsHelper.getInstance().logErrorMessage("phnx_account_key_comet_reg_failure", "empty yt cookie")
        }

    }

    /**
     * Factory method to construct task that checks YAK status
     */
    @VisibleForTesting
    fun createCheckYakStatusTask() : CheckYakStatusTask {
        // Each call returns a new task, because an AsyncTask instance can be executed only once.
        return CheckYakStatusTask()
    }

    companion object {
        private const val TAG = "CometManager"
    }

}
