/*
 * Shows, refreshes and hides a playback notification for a VDMSPlayer tied to one media session.
 * Construction builds a PlayerNotificationManager on its own channel and id and gives it the
 * session token. The public methods and the icon property forward to that manager. The inner
 * adapter supplies title and text from the current item's metadata and loads its poster, caching
 * the last URL and bitmap.
 */
package com.dratemex.mobile.client.android.player.ui.notification

import android.app.PendingIntent
import android.content.Context
import android.graphics.Bitmap
import android.support.v4.media.session.MediaSessionCompat
import androidx.annotation.DrawableRes
import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.ui.DefaultImageLoader
import com.dratemex.mobile.client.android.player.ui.ImageLoader
import com.dratemex.mobile.client.android.player.ui.R

@InternalApi
class NotificationHandler(private val mediaSession: MediaSessionCompat, context: Context, notificationListener: PlayerNotificationManager.NotificationListener) {

    private val notificationManager = PlayerNotificationManager.createWithNotificationChannel(
            context,
            NOW_PLAYING_CHANNEL_ID,
            R.string.vdms_notification_channel,
            R.string.vdms_notification_channel_description,
            NOW_PLAYING_NOTIFICATION_ID,
            DescriptionAdapter(DefaultImageLoader(context)),
            notificationListener
    ).apply {
                setMediaSessionToken(mediaSession.sessionToken)
            }

    fun showNotification(player: VDMSPlayer?) {
        notificationManager.showNotification(player)
    }

    fun invalidate() {
        notificationManager.invalidate()
    }

    fun hideNotification() {
        notificationManager.hideNotification()
    }

    /**
     * The initializer only fills the backing field; reads always come from the manager, and the
     * setter writes both.
     */
    @DrawableRes
    var notificationIcon = R.drawable.ic_audio_notification_default
        get() = notificationManager.smallIcon
        set(value) {
            notificationManager.smallIcon = value
            field = value
        }

    private inner class DescriptionAdapter(private val imageLoader: ImageLoader) : PlayerNotificationManager.MediaDescriptionAdapter {
        private var lastPosterUrl: String? = null
        private var cachedBitmap: Bitmap? = null

        override fun getCurrentContentText(player: VDMSPlayer?): String? {
            return player?.run { currentMediaItem?.metaData?.description }
        }

        override fun createCurrentContentIntent(player: VDMSPlayer?): PendingIntent? {
            return null
        }

        override fun getCurrentContentTitle(player: VDMSPlayer?): String? {
            return player?.run { currentMediaItem?.metaData?.title }
        }

        /**
         * Returns a bitmap only when the poster URL matches the cached one and a bitmap is held;
         * otherwise it clears the cache, starts a load and returns null. For example, the first
         * call for URL A returns null; after the loader calls back, a second call for A returns
         * the cached bitmap. A null URL starts no load.
         */
        override fun getCurrentLargeIcon(player: VDMSPlayer?, callback: PlayerNotificationManager.BitmapCallback?): Bitmap? {
            val posterUrl = player?.run { currentMediaItem?.metaData?.posterUrl }

            // Same poster already loaded: hand it back directly
            if (lastPosterUrl == posterUrl) {
                // A pending or failed load leaves the cache null, so the same URL falls through
                // and is requested again.
                cachedBitmap?.let { return it }
            }
            lastPosterUrl = posterUrl
            cachedBitmap = null

            posterUrl?.let {
                imageLoader.loadBitmap(it, object : ImageLoader.Callback {
                    override fun onLoadingComplete(imageUri: String?, loadedImage: Bitmap?) {
                        this@DescriptionAdapter.setCachedBitmap(loadedImage)
                    }

                    override fun onLoadFailed(error: Exception?) {
                        this@DescriptionAdapter.setCachedBitmap(null)
                    }
                })
            }
            // Reached with a bitmap only if the loader called back before loadBitmap returned; a
            // later result is just cached for the next call.
            cachedBitmap?.let { callback?.onBitmap(it) }

            return null
        }

        fun setCachedBitmap(bitmap: Bitmap?) {
            this.cachedBitmap = bitmap
        }
    }

    companion object {
        const val NOW_PLAYING_CHANNEL_ID = "com.dratemex.mobile.client.android.player.ui.NOW_PLAYING"
        const val NOW_PLAYING_NOTIFICATION_ID = 45876
    }
}
