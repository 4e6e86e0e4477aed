/*
 * Connects Firebase Cloud Messaging to the Shadowfax push SDK: it fetches the FCM token, builds a
 * notification injection module, registers it and then subscribes topic tags and, for a signed-in
 * account, account-bound tags. The shared state is the nullable `module` and `currentToken`, both
 * filled asynchronously by `init`. Until that callback runs, every request method does nothing,
 * because each reaches the module through a safe call. Incoming messages go through
 * `injectMessage`, token refreshes through `onNewToken`, and the three log methods rebuild
 * tracking data from notification intent extras.
 */
package com.yahoo.mobile.client.android.twstock.notification

import android.content.Intent
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.JsonParser
import com.quatador.mobile.shadowfax.AssociateRequest
import com.quatador.mobile.shadowfax.IRequestCallback
import com.quatador.mobile.shadowfax.RegisterRequest
import com.quatador.mobile.shadowfax.ShadowfaxAnalytics
import com.quatador.mobile.shadowfax.ShadowfaxMetaData
import com.quatador.mobile.shadowfax.SubscribeRequest
import com.quatador.mobile.shadowfax.UserInformationAlreadySetException
import com.quatador.mobile.shadowfax.fcm.ShadowfaxFCM
import com.quatador.mobile.shadowfax.fcm.ShadowfaxFCMNotificationInjectionModule
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.twstock.account.AccountHelper
import com.yahoo.mobile.client.android.twstock.manager.StockPreferenceManager
import com.yahoo.mobile.client.android.twstock.notification.model.NotificationPayload
import com.yahoo.mobile.client.android.twstock.subscription.SubscriptionManager
import com.yahoo.mobile.client.android.twstock.util.BuildType
import com.yahoo.mobile.client.android.twstock.util.DeeplinkHelper
import com.yahoo.mobile.client.android.twstock.util.EnvironmentUtils
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import com.yahoo.mobile.client.share.logging.Log
import java.net.HttpCookie

object MessageSdkManager {

    /**
     * `value` is the tag string sent to the SDK. BROADCAST and BROADCAST_DEV are subscribed
     * without cookies, while the others go through the cookie-authenticated user path in
     * `subscribeBaseUserTags`.
     */
    enum class SubscribeTag(val value: String) {
        BROADCAST("broadcast"),
        BROADCAST_DEV("dev_broadcast"),
        PORTFOLIO_NEWS("portfolio_r12n"),
        CALENDAR("portfolio_cal"),
        SCREENER("screener"),
        /** 股價警報 */
        QuoteAlert("price_alert")
    }

    /**
     * Forward message for tracking
     */
    const val EXTRA_KEY_NOTIFICATION_PAYLOAD = "key_notification_payload"

    /**
     * Intent extra holding the `RemoteMessage`, which `getTrackingModel` reads to build
     * `ShadowfaxMetaData` for analytics.
     */
    const val EXTRA_KEY_MESSAGE_OBJECT = "key_message_object"

    const val EXTRA_KEY_MESSAGE_META_RID = "key_message_meta_rid"

    /**
     * Key for the tag of the message.
     */
    const val EXTRA_KEY_MESSAGE_TAG = "key_message_tag"

    /**
     * Intent extra read as the title reported in every analytics event.
     */
    const val EXTRA_KEY_MESSAGE_TEXT = "key_message_text"

    /**
     * Account namespace for Shadowfax.
     */
    private const val ACCOUNT_NAMESPACE: String = "yahoo"

    /**
     * Per-intent snapshot of the extras needed for analytics. Every field can be null
     * independently; only a missing payload suppresses the event.
     */
    private data class TrackingModel(
        val title: String? = null,
        val uuid: String? = null,
        val tag: String? = null,
        val remoteMessage: RemoteMessage? = null
    ) {
        /**
         * Built anew on each read. It always contains is_prefetched="true" and adds the topic and
         * content id only when present; for example, tag "broadcast" and uuid null give
         * {is_prefetched=true, msg_topic=broadcast}.
         */
        val customParam: Map<String, String>
            get() = mutableMapOf<String, String>().apply {
                set(EVENT_KEY_IS_PREFETCHED, "true")
                tag?.let {
                    set(EVENT_KEY_MESSAGE_TOPIC, it)
                }
                uuid?.let {
                    set(EVENT_KEY_CONTENT_ID, it)
                }
            }

        companion object {
            private const val EVENT_KEY_CONTENT_ID = "pstaid"
            private const val EVENT_KEY_MESSAGE_TOPIC = "msg_topic"
            private const val EVENT_KEY_IS_PREFETCHED = "is_prefetched"
        }
    }

    private val TAG = MessageSdkManager::class.java.simpleName

    /**
     * Null until a token callback runs, and stays null if the FCM token fetch failed.
     */
    val token: String?
        get() = currentToken

    /**
     * Null until `initModule` runs; a later `init` replaces it with a new module.
     */
    private var module: ShadowfaxFCMNotificationInjectionModule? = null

    private var currentToken: String? = null

    /**
     * Authenticates with cookies taken from `AccountHelper`, not with the cookies later used for
     * tag subscriptions. If the builder throws, the exception is only logged and `callback` is
     * never invoked, so no user tags get subscribed on that path.
     */
    private fun addAssociate(callback: IRequestCallback) {
        try {
            val associateRequest = AssociateRequest.Builder()
                .setAccountCookiesForAuth(
                    ACCOUNT_NAMESPACE,
                    AccountHelper.getCookiesForShadowfax(),
                    "add" // operation type
                )
                .build()

            sendAssociationRequest(associateRequest, callback)
        } catch (e: UserInformationAlreadySetException) {
            Log.e(TAG, "Failed to add associate", e)
        }
    }

    /**
     * Removes the account association.
     */
    private fun deleteAssociate(messageToken: String, callback: IRequestCallback) {
        // Same request as `addAssociate` but with the "delete" operation; a builder exception is
        // logged and `callback` is never called.
        try {
            val associateRequest = AssociateRequest.Builder()
                .setAccountCookiesForAuth(
                    ACCOUNT_NAMESPACE,
                    AccountHelper.getCookiesForShadowfax(),
                    "delete" // operation type
                )
                .build()

            sendAssociationRequest(associateRequest, callback)
        } catch (e: UserInformationAlreadySetException) {
            Log.e(TAG, "Failed to delete associate", e)
        }
    }

    /**
     * Returns null when the intent has no `NotificationPayload` extra, which makes all three log
     * methods skip their event. The content id is parsed from the payload deeplink, and the other
     * fields come straight from extras.
     */
    private fun getTrackingModel(intent: Intent): TrackingModel? {
        val payload = intent.extras
            ?.getParcelable<NotificationPayload>(EXTRA_KEY_NOTIFICATION_PAYLOAD)
            ?: return null

        val uuid = DeeplinkHelper.parseArticleOrVideoUuid(payload.deeplink)
        val remoteMessage = intent.getParcelableExtra<RemoteMessage>(EXTRA_KEY_MESSAGE_OBJECT)
        val title = intent.getStringExtra(EXTRA_KEY_MESSAGE_TEXT)
        val tag = intent.getStringExtra(EXTRA_KEY_MESSAGE_TAG)

        return TrackingModel(
            title = title,
            uuid = uuid,
            tag = tag,
            remoteMessage = remoteMessage
        )
    }

    /**
     * `isStaging` is true only when the environment settings exist and `shadowfax` equals
     * "Staging" exactly; otherwise the value passed is 1. A null token still yields a module, so
     * messages can be injected without registration.
     */
    private fun initModule(token: String?) {
        // get shadowfax environment settings
        val isStaging = StockPreferenceManager.environmentSettings?.shadowfax == "Staging"
        module = ShadowfaxFCM.getInstance(ContextRegistry.getApplicationContext())
            .createNotificationInjectionModule(
                token,
                if (isStaging) 2 else 1
            )
        // log notification permission status.
        ShadowfaxAnalytics.logNotificationPermissionStatus(ContextRegistry.getApplicationContext(), mapOf())
    }

    /**
     * Runs only after `init` has a non-null token. Topic tags are subscribed first, then user tags
     * if the account is active and has a non-blank guid; on error nothing is subscribed and there
     * is no retry.
     */
    private fun registerToRivendell() {
        val registerRequest = RegisterRequest.Builder()
            // Control for whether push notifications will be delivered
            .enableAppNotification(true)
            .build()
        module?.register(registerRequest, object : IRequestCallback {
            override fun onSuccess() {
                Log.d(TAG, "module register success")
                subscribeTopicBaseTags()
                AccountHelper.account?.let { account ->
                    if (account.isActive && !account.guid.isNullOrBlank()) {
                        // `account.cookies` become the cookies for the tag requests, while the
                        // association itself uses `AccountHelper.getCookiesForShadowfax()`.
                        subscribeUserBaseTags(account.cookies)
                    }
                }
            }

            override fun onError(errorCode: Int, errorMessage: String) {
                Log.w(TAG, "module register failed code:$errorCode, msg: $errorMessage")
            }
        })
    }

    /**
     * Can add/delete the associate.
     */
    private fun sendAssociationRequest(
        associateRequest: AssociateRequest,
        callback: IRequestCallback
    ) {
        // Any exception from `associate` is logged here, and the callback is then not invoked.
        try {
            module?.associate(associateRequest, callback)
        } catch (e: Exception) {
            Log.e(TAG, "Failed to associate: $associateRequest", e)
        }
    }

    /**
     * Each tag goes out as its own request. PORTFOLIO_NEWS needs its preference, CALENDAR needs an
     * active subscription, SCREENER needs both a subscription and the screener preference, and
     * QuoteAlert is unconditional. For example, a subscriber with screener alerts off gets
     * CALENDAR and QuoteAlert. Tags whose condition is false are not unsubscribed here.
     */
    internal fun subscribeBaseUserTags(ytCookies: List<HttpCookie>) {
        StockPreferenceManager.let { prefManager ->
            if (prefManager.isPortfolioNewsNotificationEnabled) {
                subscribeUserTag(SubscribeTag.PORTFOLIO_NEWS, ytCookies)
            }
        }
        SubscriptionManager.let { subMgr ->
            if (subMgr.isSubscribed()) {
                subscribeUserTag(SubscribeTag.CALENDAR, ytCookies)
            }
            if (subMgr.isSubscribed() && StockPreferenceManager.isScreenerNotificationEnabled) {
                subscribeUserTag(SubscribeTag.SCREENER, ytCookies)
            }
        }
        // Subscribe to the price alert tag.
        subscribeUserTag(SubscribeTag.QuoteAlert, ytCookies)
    }

    /**
     * Asynchronous: `action` runs once when the task completes, receiving the token on success and
     * null on failure.
     */
    private fun tryGetFirebaseToken(action: (String?) -> Unit) {
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                Log.d(TAG, "FirebaseMessaging.token.OnComplete: fcmToken? ${task.result}")
                action(task.result)
            } else {
                Log.w(TAG, "FirebaseMessaging.token.OnComplete: Failed ${task.exception}")
                action(null)
            }
        }
    }

    /**
     * The token is stored before the module is built, and registration is attempted only when a
     * token exists. Subscribe and inject calls made before this callback completes are silently
     * ignored.
     */
    fun init() {
        // Initialization
        // 1. get token from FirebaseMessaging
        // 2. init module with token
        // 3. if token is not null, do registering
        tryGetFirebaseToken { fcmToken ->
            currentToken = fcmToken
            initModule(fcmToken)
            fcmToken?.let {
                registerToRivendell()
            }
        }
    }

    /**
     * Without a module the message is not queued. It is dropped, logged with its id and data, and
     * reported to the crash manager as a handled exception.
     */
    fun injectMessage(remoteMessage: RemoteMessage) {
        if (module != null) {
            module?.injectMessage(remoteMessage)
        } else {
            Log.d(
                TAG, "injectMessage when module is null - " +
                        "id = ${remoteMessage.messageId}, data = ${remoteMessage.data}"
            )
            YCrashManager.logHandledException(
                IllegalStateException(
                    "injectMessage when module is null - ${remoteMessage.messageId}"
                )
            )
        }
    }

    /**
     * `reason` is passed through unchanged; nothing is logged when the intent lacks a payload.
     */
    fun logDiscardNotificationEvent(intent: Intent, reason: String) {
        getTrackingModel(intent)?.let {
            ShadowfaxAnalytics.logNotificationDiscardedEvent(
                it.title,
                ShadowfaxMetaData.from(it.remoteMessage),
                reason,
                it.customParam
            )
        }
    }

    /**
     * Reports an engagement with the fixed values "text" and "open".
     */
    fun logNotificationEngagedEvent(intent: Intent) {
        getTrackingModel(intent)?.let {
            ShadowfaxAnalytics.logNotificationEngagedEvent(
                it.title,
                ShadowfaxMetaData.from(it.remoteMessage),
                "text",
                "open",
                it.customParam
            )
        }
    }

    /**
     * Reports receipt with the fixed value "text", using the same tracking data as the other log
     * methods.
     */
    fun logUserNotificationReceivedEvent(intent: Intent) {
        getTrackingModel(intent)?.let {
            ShadowfaxAnalytics.logUserNotificationReceivedEvent(
                it.title,
                ShadowfaxMetaData.from(it.remoteMessage),
                "text",
                it.customParam
            )
        }
    }

    /**
     * Re-fetches the current token and injects only when it equals `fcmToken` and is non-null.
     * `currentToken` takes `fcmToken` regardless; for example, "A" arriving while the fetch
     * returns "B" stores "A" and injects nothing.
     */
    internal fun onNewToken(fcmToken: String?) {
        Log.d(TAG, "onNewToken $fcmToken")
        tryGetFirebaseToken { firebaseToken ->
            currentToken = fcmToken
            if (firebaseToken == fcmToken) {
                Log.d(TAG, "valid token, inject")
                fcmToken?.let {
                    module?.injectPushToken(it)
                }
            }
        }
    }

    /**
     * Topic subscription without account cookies; it does nothing if the module is not built yet.
     */
    fun subscribeTag(tag: SubscribeTag) {
        val subscribeRequest = SubscribeRequest.Builder()
            .addSubscribeTag(tag.value, null)
            .build()

        module?.manageSubscriptions(subscribeRequest, object : IRequestCallback {
            override fun onSuccess() {
                Log.d(TAG, "subscribe tag: ${tag.value} success")
            }

            override fun onError(errorCode: Int, errorMessage: String) {
                Log.w(TAG, "subscribe tag: ${tag.value} fail, msg : $errorMessage")
            }
        })
    }

    /**
     * Gated on the breaking-news preference. Dogfood builds also get BROADCAST_DEV alongside
     * BROADCAST, and a disabled preference leaves existing subscriptions untouched.
     */
    fun subscribeTopicBaseTags() {
        StockPreferenceManager.let { prefManager ->
            if (prefManager.isBreakingNewsNotificationEnabled) {
                subscribeTag(SubscribeTag.BROADCAST)
                if (EnvironmentUtils.buildType == BuildType.Dogfood) {
                    subscribeTag(SubscribeTag.BROADCAST_DEV)
                }
            }
        }
    }

    /**
     * The association must succeed before user tags are subscribed. On error, tags are still
     * subscribed only when `isAssociationAddedError` matches.
     */
    fun subscribeUserBaseTags(ytCookies: List<HttpCookie>) {
        addAssociate(object : IRequestCallback {
            override fun onSuccess() {
                Log.d(TAG, "addAssociate success")
                subscribeBaseUserTags(ytCookies)
            }

            override fun onError(errorCode: Int, errorMessage: String) {
                Log.e(TAG, "addAssociate error $errorCode $errorMessage")
                // Already associated: subscribe the tags anyway.
                if (isAssociationAddedError(errorCode, errorMessage)) {
                    subscribeBaseUserTags(ytCookies)
                }
            }

            // True only when `errorCode` is 3 and the message parses as a JSON object whose
            // "errorCode" is 400017. A non-JSON message, a missing field or a non-numeric value
            // throws and yields false; for example, the same JSON with code 2 yields false.
            private fun isAssociationAddedError(errorCode: Int, errorMessage: String?): Boolean {
                errorMessage ?: return false
                return try {
                    val json = JsonParser.parseString(errorMessage).asJsonObject
                    val errorCodeInt = json["errorCode"].asInt
                    (errorCode == 3 && errorCodeInt == 400017).let { isAssociatedFault ->
                        isAssociatedFault
                    }
                } catch (e: Exception) {
                    false
                }
            }
        })
    }

    /**
     * Cookie-authenticated subscription. A builder exception is logged and no request is sent.
     */
    fun subscribeUserTag(tag: SubscribeTag, ytCookies: List<HttpCookie>) {

        try {
            val subscribeRequest = SubscribeRequest.Builder()
                .setYTCookiesForAuth(
                    ACCOUNT_NAMESPACE,
                    ytCookies
                ) // Set cookies for auth
                .addSubscribeTag(tag.value, null) // Add user tag to subscribe
                .build()

            module?.manageSubscriptions(subscribeRequest, object : IRequestCallback {
                override fun onSuccess() {
                    Log.d(TAG, "subscribe user tag ${tag.value} success")
                }

                override fun onError(errorCode: Int, errorMessage: String) {
                    Log.e(TAG, "subscribe user tag ${tag.value} fail, msg : $errorMessage")
                }
            })
        } catch (e: UserInformationAlreadySetException) {
            Log.e(TAG, "subscribe user tag ${tag.value} fail: $e")
        }
    }

    /**
     * Topic unsubscribe without cookies, the counterpart of `subscribeTag`.
     */
    fun unsubscribeTag(tag: SubscribeTag) {
        val subscribeRequest = SubscribeRequest.Builder()
            .addUnsubscribeTag(tag.value)
            .build()

        module?.manageSubscriptions(subscribeRequest, object : IRequestCallback {
            override fun onSuccess() {
                Log.d(TAG, "unsubscribeTag tag: ${tag.value} success")
            }

            override fun onError(errorCode: Int, errorMessage: String) {
                Log.w(TAG, "unsubscribeTag tag: ${tag.value} fail, msg : $errorMessage")
            }
        })
    }

    /**
     * Takes a raw string, so any tag name can be removed, not only `SubscribeTag` values. A
     * builder exception is logged and no request is sent.
     */
    fun unsubscribeUserTag(tag: String, ytCookies: List<HttpCookie>) {
        try {
            val subscribeRequest = SubscribeRequest.Builder()
                .setYTCookiesForAuth(
                    ACCOUNT_NAMESPACE,
                    ytCookies
                ) // Set cookies for auth
                .addUnsubscribeTag(tag) // Add user tag to unsubscribe
                .build()
            module?.manageSubscriptions(subscribeRequest, object : IRequestCallback {
                override fun onSuccess() {
                    Log.d(TAG, "unsubscribe user tag $tag success")
                }

                override fun onError(errorCode: Int, errorMessage: String) {
                    Log.e(TAG, "unsubscribe user tag $tag fail, msg : $errorMessage")
                }
            })
        } catch (e: UserInformationAlreadySetException) {
            Log.e(TAG, "unsubscribe user tag $tag fail: $e")
        }
    }
}
