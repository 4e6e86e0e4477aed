/*
 * Routes an incoming identity notification by its action string: one action clears the account's
 * notification, another refreshes the user profile, and every other value takes the default path.
 * The default path sends an acknowledgement first. It then drops expired or silent messages and
 * messages for unknown or inactive accounts. Otherwise it stores the payload as JSON on the
 * account and either opens IdentityNotificationActivity over the current foreground activity or
 * posts a system notification with yes/no actions. A main-thread delayed task later calls
 * handleClearNotification, which removes the notification and the stored payload again.
 */
package com.quatador.mobile.platform.phoenix.core

import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import androidx.annotation.VisibleForTesting
import com.google.gson.Gson
import com.quatador.mobile.platform.phoenix.core.GlobalUtils.NotificationUtils
import com.quatador.mobile.platform.phoenix.core.GlobalUtils.TimeAndDateUtils

class IdentityNotificationHandler {
    val context: Context

    constructor(context: Context) {
        this.context = context
    }

    /**
     * The action is compared against fixed strings with Kotlin ==, so a null or unrecognised
     * action falls through to the default handler rather than failing.
     */
    public fun handleIdentityNotification(identityNotificationData: IdentityNotificationData) {
        if ("clearNotification" == identityNotificationData.action) {
            handleClearNotification(identityNotificationData.authInfo.guid)
        } else if ("updateUserProfile" == identityNotificationData.action) {
            handleUpdateUserProfile(identityNotificationData.authInfo.guid)
        } else {
            handleDefaultIdentityNotification(identityNotificationData)
        }
    }

    @VisibleForTesting
    public fun handleDefaultIdentityNotification(identityNotificationData: IdentityNotificationData) {
        // Send notification ack
        sendNotificationAck(identityNotificationData.authInfo)
        // The ack is sent before this check, so expired or silent messages are still acknowledged
        // even though they return here without any UI or stored state.
        if (TimeAndDateUtils.isTimeExpired(
                identityNotificationData.authInfo.expiryTime
            ) || identityNotificationData.authInfo.isSilent
        ) {
            return
        }
        val guid = identityNotificationData.authInfo.guid
        // The guid from the auth info selects the account; with no matching account, or an
        // inactive one, nothing is stored or shown.
        val account = (AuthManager.getInstance(
            context
        ) as AuthManager).getAccountByGuid(guid) as Account2?
        if (account == null || !account.isActive) {
            return
        }

        // Store pending IN
        account.setPendingNotification(Gson().toJson(identityNotificationData))
        // The pending payload is saved before any UI is shown. A null image URI is passed on as an
        // empty string because the posting path takes a non-null String.
        val userImageUrl: String? = account.getImageUri()
        showNotificationInAppOrPostNotification(userImageUrl ?: "", identityNotificationData)

        // clear the notification once its time to live has passed (15 minutes by default)
        postDelayedToClearNotifications(identityNotificationData.authInfo)
    }

    @VisibleForTesting
    fun sendNotificationAck(identityNotificationAuthInfo: IdentityNotificationAuthInfo) {
        val ackIntent =
            AccountKeyAuthService.createIntentForNotificationAck(
                context,
                identityNotificationAuthInfo
            )
        AccountKeyAuthService.enqueueWork(context, ackIntent)
    }

    @VisibleForTesting
    fun showNotificationInAppOrPostNotification(
        notificationImageUri: String,
        identityNotificationData: IdentityNotificationData
    ) {
        // The same intent is used for both outcomes below: it is started directly in the
        // foreground case or wrapped into the posted notification otherwise.
        val intent = Intent(context, IdentityNotificationActivity::class.java)
        intent.putExtra("userName", identityNotificationData.authInfo.username)
        intent.putExtra(
            "intent_extra_key_notification_channel",
            "push"
        )
        intent.putExtra(
            "intent_extra_key_notification_auth_path",
            identityNotificationData.authInfo.authPath
        )

        // Use case to handle app in foreground
        val authManager = AuthManager.getInstance(context) as AuthManager
        // The in-app path needs three things: the app is in the foreground, app lock is off and a
        // top activity is known. If any is missing, control falls through to the system
        // notification.
        if (authManager.getAppLifecycleObserver().isAppForeground && !AppLockManager.getInstance().isLocked(context)) {
            val topActivity: Activity? = authManager.getActivityLifecycleCallbacks().getCurrentTopActivity()
            if (topActivity != null) {
                intent.putExtra(
                    "intent_extra_key_notification_show_partial_screen",
                    true
                )
                // The partial-screen extra is set only on this path, and the return skips posting
                // a system notification.
                topActivity.startActivity(intent)
                return
            }
        }
        buildNotificationAndNotify(notificationImageUri, intent, identityNotificationData)
    }

    @VisibleForTesting
    fun buildNotificationAndNotify(
        notificationImageUri: String,
        intent: Intent,
        identityNotificationData: IdentityNotificationData
    ) {
        // The builder gets the guid, username and alert message. The yes/no actions are added to
        // it only under the lock check below.
        val builder = NotificationUtils.createNotificationBuilder(
            context,
            intent,
            identityNotificationData.authInfo.guid,
            identityNotificationData.authInfo.username,
            identityNotificationData.alertMessage
        )

        // only offer the yes / no actions while neither the screen nor the app is locked
        if (!UIUtils.isScreenLocked(context) && !AppLockManager.getInstance().isLocked(context)) {
            // Create pending intents
            val notificationIntentYes = createIdentityNotificationPendingIntent(
                "intent_action_notification_yes",
                identityNotificationData.authInfo
            )
            val notificationIntentNo = createIdentityNotificationPendingIntent(
                "intent_action_notification_no",
                identityNotificationData.authInfo
            )
            // The No action is added before Yes, so it comes first in the notification's action
            // list.
            builder.addAction(
                R.drawable.phoenix_notification_icon_no,
                context.getString(R.string.phoenix_dialog_no),
                notificationIntentNo
            )
            builder.addAction(
                R.drawable.phoenix_notification_icon_yes,
                context.getString(R.string.phoenix_dialog_yes),
                notificationIntentYes
            )
        }
        // The notification id is derived only from the guid, so it depends solely on which account
        // the message is for.
        val notificationId = NotificationUtils
            .getIdentityNotificationId(identityNotificationData.authInfo.guid)
        NotificationUtils
            .showNotification(
                context,
                notificationId,
                notificationImageUri,
                builder
            )
    }

    @VisibleForTesting
    fun createIdentityNotificationPendingIntent(
        action: String,
        identityNotificationAuthInfo: IdentityNotificationAuthInfo
    ): PendingIntent {
        val intent = Intent()
        intent.action = action
        intent.addCategory(identityNotificationAuthInfo.guid)
        intent.putExtra("intent_extra_key_guid", identityNotificationAuthInfo.guid)
        intent.putExtra(
            "intent_extra_key_notification_auth_path",
            identityNotificationAuthInfo.authPath
        )
        // Any action other than the yes string is treated as no. It gets request code 2 and the
        // noPath, while yes gets request code 1 and the yesPath.
        val requestCode: Int
        val pendingIntent: PendingIntent
        if ("intent_action_notification_yes" == action) {
            requestCode = 1
            intent.putExtra(
                "intent_extra_key_notification_action_path",
                identityNotificationAuthInfo.yesPath
            )
        } else {
            requestCode = 2
            intent.putExtra(
                "intent_extra_key_notification_action_path",
                identityNotificationAuthInfo.noPath
            )
        }
        // On API 26 and above the tap is delivered as a broadcast to
        // NotificationBroadcastReceiver. On older versions it starts AccountKeyAuthService
        // directly. FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent
        // with these ones.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setClass(context, NotificationBroadcastReceiver::class.java)
            pendingIntent = PendingIntent.getBroadcast(
                context,
                requestCode,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )!!
        } else {
            intent.setClass(context, AccountKeyAuthService::class.java)
            pendingIntent = PendingIntent.getService(
                context,
                requestCode,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )!!
        }
        return pendingIntent
    }

    @VisibleForTesting
    fun handleClearNotification(guid: String) {
        NotificationUtils.clearNotification(context, guid)
        val authManager = AuthManager.getInstance(context) as AuthManager
        val account = authManager.getAccountByGuid(guid) as Account2?
        if (account != null) {
            account.clearPendingNotification()
        }
    }

    @VisibleForTesting
    fun postDelayedToClearNotifications(identityNotificationAuthInfo: IdentityNotificationAuthInfo) {
        // The runnable is posted on the main looper and never removed, so it runs after the delay
        // whether or not the user already acted on the notification.
        val mainHandler = Handler(context.mainLooper)
        val timeToClear =
            TimeAndDateUtils.getTimeToLive(
                identityNotificationAuthInfo.expiryTime,
                900000L
            )
        mainHandler.postDelayed(
            Runnable { handleClearNotification(identityNotificationAuthInfo.guid) },
            timeToClear
        )
    }

    @VisibleForTesting
    fun handleUpdateUserProfile(guid: String) {
        val authManager = AuthManager.getInstance(context) as AuthManager
        val account = authManager.getAccountByGuid(guid) as Account2?
        if (account == null || !account.isActive || !account.hasToken()) {
            return
        }
        val accessToken = account.getIdentityAccessToken()
        if (accessToken.isNullOrBlank()) {
            return
        }
        account.fetchUserProfile(context, null)
    }

    companion object
}
