/*
 * Wraps ExoPlayer's PlayerNotificationManager for the playback notification. The constructor
 * configures the channel, small icon and visible actions once, and showNotificationForPlayer and
 * hideNotification attach or detach the player. Title, text, tap intent and artwork are read
 * through a MediaControllerCompat on the given session token, so they follow whatever metadata the
 * session currently publishes. Player changes are always applied on the main thread.
 */
package com.valsatec.android.podcast.service.media.server

import android.app.PendingIntent
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.widget.ImageView

import androidx.core.app.NotificationCompat

import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerNotificationManager
import com.valsatec.android.podcast.core.PCTImageLoader
import com.valsatec.android.podcast.core.PCTSdk
import com.valsatec.android.podcast.service.R

/**
 * A wrapper class for ExoPlayer's PlayerNotificationManager. It sets up the notification shown to
 * the user during audio playback and provides track metadata, such as track title and icon image.
 */
class NotificationManager(
    private val context: Context,
    sessionToken: MediaSessionCompat.Token,
    notificationListener: PlayerNotificationManager.NotificationListener
) {
    private val playerNotificationManager: PlayerNotificationManager

    init {
        // DescriptionAdapter reads metadata and the session activity from this controller on every
        // notification update.
        val controller = MediaControllerCompat(context, sessionToken)

        // The numeric argument is the notification id and the string is the channel id. The
        // channel takes its name from the resource set just below.
        val builder = PlayerNotificationManager.Builder(
            context,
            45881,
            "com.valsatec.android.podcast.NOW_PLAYING"
        ).apply {
            setChannelNameResourceId(R.string.pct_service_notification_channel_name)
            setMediaDescriptionAdapter(DescriptionAdapter(controller))
            setNotificationListener(notificationListener)
        }

        // The small icon comes from the SDK configuration and is applied on the builder and again
        // on the built manager.
        playerNotificationManager = builder.setSmallIconResourceId(PCTSdk.sConfig.resourcesConfig.notificationSmallIconResId)
            .build()
            .apply {
                setMediaSessionToken(sessionToken)
                setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                setSmallIcon(PCTSdk.sConfig.resourcesConfig.notificationSmallIconResId)
                // Next and previous buttons are hidden; rewind and fast-forward are shown.
                setUseNextAction(false)
                setUsePreviousAction(false)
                setUseRewindAction(true)
                setUseFastForwardAction(true)
            }
    }

    /**
     * Setting a null player detaches the manager from playback, which removes the notification.
     */
    fun hideNotification() {
        runOnMainThread { playerNotificationManager.setPlayer(null) }
    }

    /**
     * Because of runOnMainThread, a call from another thread takes effect after this method has
     * returned.
     */
    fun showNotificationForPlayer(player: Player) {
        runOnMainThread { playerNotificationManager.setPlayer(player) }
    }

    /**
     * Supplies the notification with title, text and content intent from the session's metadata.
     * Reloads the notification artwork when the image Uri changes.
     */
    private inner class DescriptionAdapter(private val controller: MediaControllerCompat) :
        PlayerNotificationManager.MediaDescriptionAdapter {
        /**
         * currentBitmap belongs to currentIconUri and is cleared whenever the Uri changes.
         */
        var currentIconUri: Uri? = null
        var currentBitmap: Bitmap? = null

        override fun getCurrentContentTitle(player: Player): String =
            controller.metadata.description.title.toString()

        override fun createCurrentContentIntent(player: Player): PendingIntent? =
            controller.sessionActivity

        override fun getCurrentContentText(player: Player): String =
            controller.metadata.description.subtitle.toString()

        /**
         * Returns the cached bitmap when there is one. Otherwise it starts an asynchronous load
         * and returns null, and the loader later hands the bitmap to the notification through
         * callback.
         */
        override fun getCurrentLargeIcon(
            player: Player,
            callback: PlayerNotificationManager.BitmapCallback
        ): Bitmap? {
            val iconUri = controller.metadata.description.iconUri

            // reuse the cached bitmap while the icon Uri is unchanged
            if (currentIconUri == iconUri && currentBitmap != null) {
                return currentBitmap
            }

            currentIconUri = iconUri
            // Clearing here means a failed load leaves no bitmap, so the next call for the same
            // Uri starts another load.
            currentBitmap = null
            PCTSdk.sConfig.imageLoader.loadImage(
                iconUri.toString(),
                listener = object : PCTImageLoader.StatusListener {
                    override fun onLoadFailed(imageView: ImageView?, error: Throwable?) {
                    }

                    // callback.onBitmap is invoked only for a non-null bitmap. A null result
                    // leaves the notification without artwork.
                    override fun onLoadComplete(imageView: ImageView?, bitmap: Bitmap?) {
                        currentBitmap = bitmap
                        currentBitmap?.let {
                            callback.onBitmap(it)
                        }
                    }
                })
            return null
        }
    }

    /**
     * Runs inline when already on the main looper; otherwise it posts to a main-thread Handler.
     */
    private fun runOnMainThread(runnable: Runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run()
        } else {
            val handler = Handler(Looper.getMainLooper())
            handler.post(runnable)
        }
    }
}
