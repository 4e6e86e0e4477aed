/*
 * Shows a media-control notification for one player, which it looks up by id in PlayerRepository,
 * and moves itself into and out of the foreground to match that notification. An inner receiver,
 * registered in onCreate, handles string actions: SHOW_NOTIFICATION reads a bundle with the player
 * id, use case and icon, while REMOVE, PAUSE and STOP take the service out of the foreground.
 * PlaybackNotificationListener is handed to NotificationHandler, and its posted and cancelled
 * callbacks start or stop the foreground state. All paths share currentPlayerId, playbackUseCase
 * and isForeground. For audio use, the media session is connected to the player, and the player is
 * destroyed when the notification is removed or the task is removed.
 */
package com.dratemex.mobile.client.android.player.ui.notification

import android.app.Notification
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.IBinder
import android.support.v4.media.session.MediaSessionCompat
import android.util.Log

import androidx.core.content.ContextCompat

import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.ui.PlaybackUseCase
import com.dratemex.mobile.client.android.player.ui.PlayerRepository
import com.dratemex.mobile.client.android.player.ui.util.OSUtils

/**
 * [PlayerViewNotificationService] is a foreground service that starts for any audio/video
 * notifications that occur. This service has persistent and dynamic notifications that helps the
 * user control the media itself.
 */
@InternalApi
class PlayerViewNotificationService : Service() {
    companion object {
        const val TAG = "PlayerNotifService"
    }

    private lateinit var mediaSession: MediaSessionCompat
    private lateinit var notificationHandler: NotificationHandler

    /**
     * Makes sure startForeground runs only once until stopForegroundNotification clears it again.
     */
    private var isForeground = false
    /**
     * Starts as "" and is overwritten by the start extra or the show bundle, either of which can
     * be null; every player lookup uses this id.
     */
    private var currentPlayerId: String? = ""
    /**
     * Kept as the enum's string so it can be compared with the string from the bundle; the VIDEO
     * default means releaseAudioPlayer does nothing until a bundle sets AUDIO.
     */
    private var playbackUseCase = PlaybackUseCase.VIDEO.toString()

    private val notificationActionReceiver = NotificationActionReceiver()
    /**
     * onReceive matches exactly these action strings.
     */
    private val intentFilter = IntentFilter().apply {
        addAction("REMOVE_NOTIFICATION")
        addAction("PAUSE_NOTIFICATION")
        addAction("SHOW_NOTIFICATION")
        addAction("START_SERVICE")
        addAction("STOP_SERVICE")
    }
    private val playbackNotificationListener = PlaybackNotificationListener()

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    /**
     * mediaSession is assigned first because NotificationHandler is built with it.
     */
    override fun onCreate() {
        super.onCreate()
        // setup the media session
        mediaSession = MediaSessionCompat(this, TAG).apply {
            isActive = true
        }

        // register the receiver for notification button action
        OSUtils.registerReceiverNotExported(this, notificationActionReceiver, intentFilter)

        // create the notification
        notificationHandler = NotificationHandler(mediaSession, this, playbackNotificationListener)

    }

    override fun onDestroy() {
        // Undoes onCreate: the session is deactivated and released, and the receiver registered
        // there is unregistered.
        mediaSession.apply {
            isActive = false
            release()
        }
        unregisterReceiver(notificationActionReceiver)
        stopSelf()
        super.onDestroy()
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        releaseAudioPlayer()
    }

    /**
     * A null intent, which the system can send when it restarts a sticky service, leaves
     * currentPlayerId as it was; otherwise the CURRENT_PLAYER extra replaces it, even when that
     * extra is null.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent == null) {
            return START_STICKY
        }
        currentPlayerId = intent.getStringExtra("CURRENT_PLAYER")
        return START_STICKY
    }

    /**
     * Only audio players are destroyed; video players stay in the repository.
     */
    private fun releaseAudioPlayer() {
        if (playbackUseCase == PlaybackUseCase.AUDIO.toString()) {
            PlayerRepository.INSTANCE.destroyPlayerById(currentPlayerId)
        }
    }

    /**
     * Does nothing when the repository has no player for currentPlayerId.
     */
    private fun connectMediaSession() {
        getCurrentPlayer()?.let {
            Log.d(TAG, "creating notification with player: ${it.playerId}")
            mediaSession.isActive = true
            it.connectToMediaSession(mediaSession)
        }
    }

    private fun getCurrentPlayer(): VDMSPlayer? {
        return PlayerRepository.INSTANCE.getPlayerById(currentPlayerId)
    }

    /**
     * A missing bundle sets currentPlayerId to null and skips the show; a missing use case keeps
     * the old one; a missing icon key gives Bundle.getInt's default of 0.
     */
    private fun handleShowNotification(intent: Intent) {
        val bundle = intent.getBundleExtra("NOTIFICATION_BUNDLE")
        currentPlayerId = bundle?.getString("CURRENT_PLAYER")
        bundle?.getString("PLAYBACK_USECASE")?.let {
            playbackUseCase = it
        }
        bundle?.getInt("NOTIFICATION_ICON")?.let {
            notificationHandler.apply {
                notificationIcon = it
                showNotification(getCurrentPlayer())
            }
        }

        if (playbackUseCase == PlaybackUseCase.AUDIO.toString()) {
            connectMediaSession()
        }
    }

    private fun startForegroundNotification(
        notification: Notification?,
        startId: Int
    ) {
        // startId is the notification id from onNotificationPosted; the service is started with
        // the current id first so onStartCommand stores the same id again.
        if (!isForeground) {
            // start the service with the current player id before moving it to the foreground
            ContextCompat.startForegroundService(
                applicationContext,
                Intent(
                    applicationContext, PlayerViewNotificationService::class.java
                ).putExtra("CURRENT_PLAYER", currentPlayerId)
            )
            startForeground(startId, notification)
            isForeground = true
        }
    }

    private fun stopForegroundNotification(isRemovingNotification: Boolean) {
        // The session goes inactive on every exit from the foreground, pause included.
        mediaSession.isActive = false
        // remove from foreground
        stopForeground(isRemovingNotification)

        // Pause keeps the notification but drops the foreground state; only removal tells the
        // handler to hide it.
        if (isRemovingNotification) {
            notificationHandler.hideNotification()
        }

        isForeground = false
    }

    private inner class NotificationActionReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "REMOVE_NOTIFICATION" -> {
                    stopForegroundNotification(isRemovingNotification = true)
                    releaseAudioPlayer()
                }
                "PAUSE_NOTIFICATION" -> {
                    stopForegroundNotification(isRemovingNotification = false)
                }
                "START_SERVICE" -> {
                    // Sends the received intent back to this service as a package-scoped start,
                    // carrying the current id for onStartCommand.
                    intent.putExtra("CURRENT_PLAYER", currentPlayerId)
                    intent.setPackage(packageName)
                    startService(intent)
                }
                "STOP_SERVICE" -> {
                    stopForegroundNotification(isRemovingNotification = true)
                    releaseAudioPlayer()
                    // Runs after the removal steps, so onDestroy finds the player already
                    // released.
                    stopSelf()
                }
                "SHOW_NOTIFICATION" -> {
                    handleShowNotification(intent)
                }
            }
        }
    }

    private inner class PlaybackNotificationListener : PlayerNotificationManager.NotificationListener {
        override fun onNotificationPosted(
            notificationId: Int,
            notification: Notification?,
            ongoing: Boolean
        ) {
            // Non-ongoing notifications never move the service into the foreground.
            if (ongoing && !isForeground) {
                startForegroundNotification(notification, notificationId)
            }
        }

        override fun onNotificationCancelled(
            notificationId: Int,
            dismissedByUser: Boolean
        ) {
            // Cancelling only pauses the player; unlike REMOVE, it does not destroy an audio
            // player.
            stopForegroundNotification(isRemovingNotification = true)
            PlayerRepository.INSTANCE.getPlayerById(currentPlayerId)?.pause()
        }
    }
}
