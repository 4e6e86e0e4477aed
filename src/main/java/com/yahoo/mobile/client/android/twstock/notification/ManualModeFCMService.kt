/*
 * Turns FCM messages that parse as notification payloads into intents and posts them through the
 * weakly held handler. New tokens are forwarded to MessageSdkManager.
 */
package com.yahoo.mobile.client.android.twstock.notification

import com.google.firebase.messaging.RemoteMessage
import com.yahoo.mobile.client.android.twstock.notification.model.toNotificationPayload
import com.yahoo.mobile.client.share.logging.Log

/**
 * Delegate that turns incoming notification payloads into posted notifications.
 */
class ManualModeFCMService(handler: RemoteMessageHandler) : FirebaseMessagingDelegate(handler) {
    override fun onMessageReceived(remoteMessage: RemoteMessage): Boolean {
        // Returning false lets the dispatcher pass an unparsed message on to the message SDK.
        val payload = remoteMessage.toNotificationPayload() ?: return false

        Log.d(TAG, "onMessageReceived $payload")
        // If the handler has been garbage collected, the message is declined before the count
        // changes.
        val intent = handlerRef.get()?.createIntent(payload.toExtras()) ?: return false
        intent.putExtra("key_message_object", remoteMessage)
        intent.putExtra("key_message_text", payload.title)
        payload.tag?.let {
            intent.putExtra("key_message_tag", it)
        }
        payload.meta?.rid?.let {
            intent.putExtra("key_message_meta_rid", it)
        }
        // The count rises before posting, even if sendNotification then returns false.
        MboxHelper.incrementUnseenMessagesCount()
        return handlerRef.get()?.sendNotification(intent) ?: false
    }

    override fun onNewToken(token: String?) {
        MessageSdkManager.onNewToken(token)
    }

    companion object {
        private val TAG = ManualModeFCMService::class.java.simpleName
    }
}
