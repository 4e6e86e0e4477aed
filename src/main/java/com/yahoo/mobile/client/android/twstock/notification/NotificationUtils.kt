/*
 * Sets up the app's Android notification channels and turns incoming push intents into
 * notifications that open MainActivityV2. On Android O and later, the first access to the object
 * creates every non-VIP channel and deletes old channels. createVipChannels adds the VIP channels,
 * but only while SubscriptionManager reports a subscription. sendNotification reads a
 * NotificationPayload from the intent extras and drops the message if notifications or its channel
 * are switched off. Otherwise it builds and posts the notification on GlobalScope, loading an
 * optional image through loadImage first. ChannelType ids are the shared key between channel
 * creation, the disabled check and the builder.
 */
package com.yahoo.mobile.client.android.twstock.notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.util.Size
import android.widget.ImageView
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.graphics.drawable.toBitmap
import com.quatador.mobile.analytics.SessionTrigger
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.MainActivityV2
import com.yahoo.mobile.client.android.twstock.notification.model.NotificationPayload
import com.yahoo.mobile.client.android.twstock.subscription.SubscriptionManager
import com.yahoo.mobile.client.android.twstock.util.ImageLoader
import com.yahoo.mobile.client.android.twstock.util.StockImageLoader
import com.yahoo.mobile.client.share.logging.Log
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

object NotificationUtils : RemoteMessageHandler {
    @Deprecated("Use ChannelType instead")
    private const val ID_NOTIFICATION_CHANNEL = "channel_push"

    /**
     * Runs once, when the object is first used, so that non-VIP channels exist before anything is
     * posted to them. Below Android O there are no channels, and nothing is done.
     */
    init {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ChannelType.entries.filter { !it.isVip }
                .forEach {
                    createChannel(
                        ContextRegistry.getApplicationContext(),
                        it
                    )
                }

            // Deletion runs after creation on every init, so any id listed in DeletedChannel must
            // never also appear in ChannelType, or that channel would be removed right after it is
            // made.
            deleteDeprecatedChannel(ContextRegistry.getApplicationContext())
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun deleteDeprecatedChannel(context: Context) {
        val mNotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        mNotificationManager.deleteNotificationChannel(ID_NOTIFICATION_CHANNEL)

        DeletedChannel.entries.forEach {
            mNotificationManager.deleteNotificationChannel(it.id)
        }
    }

    /**
     * Used both by init for non-VIP channels and by createVipChannels for VIP channels. Lights and
     * vibration are turned on for every channel.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    fun createChannel(
        context: Context,
        channelType: ChannelType
    ) {
        val mNotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val mChannel = NotificationChannel(
            channelType.id,
            channelType.displayName, getImportance(channelType)
        )
        mChannel.description = channelType.desc
        mChannel.enableLights(true)
        mChannel.enableVibration(true)
        mNotificationManager.createNotificationChannel(mChannel)
    }

    /**
     * Every current ChannelType maps to IMPORTANCE_HIGH. The when is exhaustive, so a new enum
     * entry will not compile until it is given an importance here.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private fun getImportance(channelType: ChannelType) =
        when (channelType) {
            ChannelType.BreakingNews -> NotificationManager.IMPORTANCE_HIGH
            ChannelType.QuoteAlert -> NotificationManager.IMPORTANCE_HIGH
            ChannelType.Calendar -> NotificationManager.IMPORTANCE_HIGH
            ChannelType.Screener -> NotificationManager.IMPORTANCE_HIGH
        }

    /**
     * Turns StockImageLoader's callback into a suspend call. It resumes with the drawable
     * converted to a Bitmap, or with the load error. Any exception, including cancellation, is
     * caught, so the result is null on failure.
     */
    suspend fun loadImage(imageUrl: String) = try {
        withContext(Dispatchers.IO) {
            suspendCancellableCoroutine<Bitmap> { continuation ->
                StockImageLoader.loadImage(
                    imageUrl,
                    Size(0, 0),
                    listener = object : ImageLoader.SimpleStatusListener<Drawable>() {
                        override fun onLoadFailed(throwable: Throwable?) {
                            // The isCompleted checks stop a late or repeated callback from
                            // resuming the continuation a second time, which would throw.
                            if (!continuation.isCompleted) {
                                // A null throwable is replaced by an IllegalStateException that
                                // names the URL, so a failed load always ends the suspension.
                                throwable?.let {
                                    continuation.resumeWithException(it)
                                } ?: continuation.resumeWithException(
                                    IllegalStateException("Load image fail: $imageUrl")
                                )
                            }
                        }

                        override fun onLoadComplete(
                            view: ImageView?,
                            resource: Drawable
                        ) {
                            if (!continuation.isCompleted) {
                                continuation.resume(resource.toBitmap())
                            }
                        }
                    }
                )
            }
        }
    } catch (e: Exception) {
        null
    }

    /**
     * Copies all extras into an explicit intent for MainActivityV2. The application context is
     * used only to resolve the target class.
     */
    override fun createIntent(extras: Bundle): Intent {
        val intent = Intent()
        intent.putExtras(extras)
        intent.setClass(ContextRegistry.getApplicationContext(), MainActivityV2::class.java)

        return intent
    }

    /**
     * Unlike init, this checks the subscription each time it runs, so it has to be called again
     * once the user becomes subscribed.
     */
    fun createVipChannels() {
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) && (SubscriptionManager.isSubscribed())) {
            ChannelType.entries.filter { it.isVip }
                .forEach {
                    createChannel(
                        ContextRegistry.getApplicationContext(),
                        it
                    )
                }
        }
    }

    /**
     * Returns true as soon as the work is queued on GlobalScope, not when notify succeeds. Image
     * loading and building run later, and their failures are only logged.
     */
    override fun sendNotification(intent: Intent): Boolean {
        val context = ContextRegistry.getApplicationContext()
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            MessageSdkManager.logDiscardNotificationEvent(intent, "Notification is disabled")
            return false
        }

        val bundle = intent.extras
        // A missing bundle or payload is not rejected. The notification falls back to the
        // BreakingNews channel, the app name as title, an empty body and id 0.
        val payload = bundle?.getParcelable<NotificationPayload>("key_notification_payload")
        val channelType = payload?.channelType ?: ChannelType.BreakingNews

        // Determine whether the channel is disabled by user. If disabled, discard the notification directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A failed lookup, or a channel that does not exist, counts as not disabled, so the
            // notification still goes ahead.
            val channel = try {
                notificationManager.getNotificationChannel(channelType.id)
            } catch (e: Exception) {
                null
            }

            if (channel != null &&
                channel.importance == NotificationManager.IMPORTANCE_NONE
            ) {
                MessageSdkManager.logDiscardNotificationEvent(intent, "Notification channel is disabled")
                return false
            }
        }

        val tag = payload?.tag
        // add extra data to intent
        intent.putExtra(
            "com.quatador.mobile.analytics.session_type",
            SessionTrigger.Type.NOTIFICATION.toString()
        )
        // These extras are added before the PendingIntent is created, so opening the notification
        // delivers them to MainActivityV2.
        intent.putExtra("com.quatador.mobile.analytics.session_name", tag)

        // The payload hash serves as both the PendingIntent request code and the notify id.
        // Payloads with equal hashCode therefore replace each other's notification, and
        // FLAG_UPDATE_CURRENT overwrites the extras of the earlier pending intent.
        val id = payload?.hashCode() ?: 0
        val title = payload?.title ?: string(R.string.mbroker_app_name)
        val body = payload?.body ?: ""
        val pendingIntent =
            PendingIntent.getActivity(
                context,
                id,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

        val handler = CoroutineExceptionHandler { _, exception ->
            Log.e(TAG, "Build and send notification failed: $exception")
        }

        // Failures inside this block reach only the logging handler. The result is then no
        // notification and no received-event log, while the caller has already been told true.
        GlobalScope.launch(handler) {
            val imageUrl = payload?.image
            val image: Bitmap? = if (!imageUrl.isNullOrEmpty()) {
                loadImage(imageUrl)
            } else {
                null
            }

            // With an image, the notification uses BigPictureStyle and hides the large icon in the
            // expanded view. Otherwise it uses BigTextStyle.
            val style = image?.let {
                NotificationCompat.BigPictureStyle()
                    .bigPicture(it)
                    .bigLargeIcon(null as Bitmap?)
            } ?: NotificationCompat.BigTextStyle()

            // Example: if the URL loads, the same picture is also the collapsed large icon. If the
            // URL is empty or the load fails, ic_notification is decoded and used instead.
            val largeIcon = if (style is NotificationCompat.BigPictureStyle) {
                image
            } else {
                BitmapFactory.decodeResource(context.resources, R.drawable.ic_notification)
            }
            // On Android O and later, this id must match a channel created earlier. VIP channel
            // ids exist only after createVipChannels has run while subscribed.
            val notification = NotificationCompat.Builder(context, channelType.id)
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentText(body)
                .setLargeIcon(largeIcon)
                .setStyle(style)
                .setSmallIcon(R.drawable.app_push_notification_icon)
                .setDefaults(Notification.DEFAULT_ALL)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(pendingIntent)
                .build()

            notificationManager.notify(id, notification)
            // The receipt is logged only after notify, so discarded messages and failed builds
            // never report it.
            MessageSdkManager.logUserNotificationReceivedEvent(intent)
        }

        return true
    }

    /**
     * The id is the key under which Android stores the channel and the value a payload selects.
     * isVip decides whether init or createVipChannels creates the channel. Names and descriptions
     * are resolved once, when the enum is first loaded.
     */
    enum class ChannelType(
        val id: String,
        val displayName: String,
        val desc: String,
        val isVip: Boolean = false
    ) {
        BreakingNews(
            "channel_100_news",
            string(R.string.notification_channel_breaking_news_name),
            string(R.string.notification_channel_breaking_news_desc)
        ),
        QuoteAlert(
            "channel_200_alert",
            string(R.string.notification_channel_quote_alert_name),
            string(R.string.notification_channel_quote_alert_desc)
        ),
        Calendar(
            "channel_400_calendar",
            string(R.string.notification_channel_calendar_name),
            string(R.string.notification_channel_calendar_desc),
            isVip = true
        ),
        Screener(
            "channel_500_screener",
            string(R.string.notification_channel_screener_name),
            string(R.string.notification_channel_screener_desc),
            isVip = true
        )
    }

    /**
     * Channels that have been deleted and requires to remove in advance if created.
     */
    @Suppress("unused")
    enum class DeletedChannel(val id: String) {
        /**
         * Every id listed here is deleted on each init.
         */
        Im("channel_300_im")
    }

    private val TAG = NotificationUtils::class.java.simpleName
}
