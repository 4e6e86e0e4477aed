/*
 * Receives FCM messages and offers each one to the delegates in order. The first delegate that
 * returns true consumes the message; if none does, it goes to MessageSdkManager. New tokens are
 * passed to every delegate.
 */
package com.yahoo.mobile.client.android.twstock.notification

import com.google.firebase.messaging.RemoteMessage
import com.yahoo.mobile.client.android.twstock.manager.QuoteAlertManager

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject

/**
 * A dispatcher for FirebaseMessagingService. Packets will be dispatch to the delegates.
 *
 * @See [FirebaseMessagingDelegate]
 */
@AndroidEntryPoint
class DispatcherFCMService : Hilt_DispatcherFCMService() {

    @Inject
    lateinit var quoteAlertManager: QuoteAlertManager

    /**
     * Each call builds a fresh list holding one delegate, with NotificationUtils as its handler.
     */
    private fun getDelegates(): List<FirebaseMessagingDelegate> {
        return listOf(ManualModeFCMService(NotificationUtils))
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        getDelegates().forEach {
            if (it.onMessageReceived(remoteMessage)) {
                return
            }
        }

        // Not recognized as push notifications
        MessageSdkManager.injectMessage(remoteMessage)
    }

    override fun onNewToken(token: String) {
        getDelegates().forEach {
            it.onNewToken(token)
        }
    }
}
