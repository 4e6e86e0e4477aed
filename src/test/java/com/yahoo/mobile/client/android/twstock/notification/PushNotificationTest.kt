/*
 * Feeds a quote-alert push message straight into the messaging service's onMessageReceived and
 * finds the posted notification by its title in the shadow notification manager. It then checks
 * the notification's channel and replays its content intent into MainActivityV2 to check which
 * activity that launch starts.
 */
package com.yahoo.mobile.client.android.twstock.notification

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import com.google.firebase.messaging.RemoteMessage
import com.yahoo.mobile.client.android.twstock.BackendTestSupport
import com.yahoo.mobile.client.android.twstock.BackendTestSupport.awaitValue
import com.yahoo.mobile.client.android.twstock.MainActivityV2
import com.yahoo.mobile.client.android.twstock.qsp.QspActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A push message reaches the app's messaging service, which posts it; tapping it opens its link's screen. */
@RunWith(RobolectricTestRunner::class)
class PushNotificationTest {

    @Test
    fun aPriceAlertIsPostedOnTheAlertChannelAndItsTapOpensTheQuotePage() {
        val application = RuntimeEnvironment.getApplication()
        BackendTestSupport.firstRunDone()
        // The tag is the QuoteAlert subscribe tag, and the channel assertion below expects the
        // QuoteAlert channel for it; the deep link is a quote link for 2330.TW.
        val message = RemoteMessage.Builder("sender@fcm.googleapis.com")
            .setData(
                mapOf(
                    "title" to "2330 台積電",
                    "body" to "股價已達 1000",
                    "type" to "text",
                    "tag" to MessageSdkManager.SubscribeTag.QuoteAlert.value,
                    "deeplink" to "ytwstock://quote/2330.TW"
                )
            )
            .build()
        // The service is built through Robolectric and created, then handed the message directly,
        // with no delivery from Firebase involved.
        Robolectric.buildService(DispatcherFCMService::class.java).create().get().onMessageReceived(message)

        val notificationManager = shadowOf(application.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        // The legacy quote service's own notification is there from the start.
        fun posted() = notificationManager.allNotifications.singleOrNull { it.extras.getString(Notification.EXTRA_TITLE) == "2330 台積電" }
        // This polls until exactly one notification has that title, since singleOrNull gives null
        // both for none and for more than one.
        val notification = awaitValue { posted() }
        assertEquals(NotificationUtils.ChannelType.QuoteAlert.id, notification.channelId)

        // The tap starts the activity of the notification's pending intent, with its extras.
        val tap = shadowOf(notification.contentIntent).savedIntent
        // The saved intent of the pending intent starts MainActivityV2, and startedBy is given
        // QspActivity as the activity that this launch should start.
        BackendTestSupport.startedBy(QspActivity::class.java) { Robolectric.buildActivity(MainActivityV2::class.java, tap).setup() }
    }
}
