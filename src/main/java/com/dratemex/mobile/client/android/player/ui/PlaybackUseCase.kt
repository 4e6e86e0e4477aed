/*
 * Selects per kind of content which AudioAttributes playback uses and whether a notification
 * service is involved. VIDEO returns movie attributes and ignores both notification calls. AUDIO
 * and CAST start PlayerViewNotificationService for a player id and send NotificationServiceAction
 * intents as broadcasts; they differ only in content type, speech for AUDIO and movie for CAST.
 * @Parcelize lets a constant be put into Intents and Bundles.
 */
package com.dratemex.mobile.client.android.player.ui

import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.os.Parcelable
import android.util.Log
import com.dratemex.mobile.client.android.player.ui.notification.NotificationServiceAction
import com.dratemex.mobile.client.android.player.ui.notification.PlayerViewNotificationService
import kotlinx.parcelize.Parcelize

@Parcelize
enum class PlaybackUseCase : Parcelable {

    VIDEO {
        // This is a getter, so each access builds a new AudioAttributes instance.
        override val audioAttributes: AudioAttributes
            get() = AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
                .build()

        // Returns the same string as the constant's name.
        override fun toString(): String {
            return "VIDEO"
        }

        // Both notification calls do nothing for this use case, so no service is started and no
        // broadcast is sent.
        override fun startNotificationService(context: Context, playerId: String?) {
            // no-op
        }

        override fun dispatchNotificationServiceAction(
            context: Context,
            action: NotificationServiceAction
        ) {
            // no-op
        }
    },

    AUDIO {
        override val audioAttributes: AudioAttributes
            get() = AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .build()

        override fun toString(): String {
            return "AUDIO"
        }

        // The service receives the player id under the CURRENT_PLAYER extra; a null playerId is
        // still put into the intent as a null extra.
        override fun startNotificationService(context: Context, playerId: String?) {
            // start the notification service for the given player
            val i = Intent(context, PlayerViewNotificationService::class.java)
            i.putExtra("CURRENT_PLAYER", playerId)
            // On newer Android versions startService throws IllegalStateException when the app may
            // not start background services; the exception is logged as a warning and no service
            // is started.
            try {
                context.startService(i)
            } catch (e: IllegalStateException) {
                // context.startService() may throw an IllegalStateException; log it and go on.
                Log.w("PlaybackUseCase", e.message.toString())
            }
        }

        override fun dispatchNotificationServiceAction(
            context: Context,
            action: NotificationServiceAction
        ) {
            // The action's intent is sent as a broadcast, so it reaches whichever registered
            // receivers match it.
            context.sendBroadcast(action.intent)
        }
    },

    CAST {
        // Identical to AUDIO except that the content type is movie instead of speech.
        override val audioAttributes: AudioAttributes
            get() = AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
                .build()

        override fun toString(): String {
            return "CAST"
        }

        override fun startNotificationService(context: Context, playerId: String?) {
            // start the notification service for the given player
            val i = Intent(context, PlayerViewNotificationService::class.java)
            i.putExtra("CURRENT_PLAYER", playerId)
            try {
                context.startService(i)
            } catch (e: IllegalStateException) {
                // context.startService() may throw an IllegalStateException; log it and go on.
                Log.w("PlaybackUseCase", e.message.toString())
            }
        }

        override fun dispatchNotificationServiceAction(
            context: Context,
            action: NotificationServiceAction
        ) {
            context.sendBroadcast(action.intent)
        }
    };

    /**
     * Every constant overrides these three members, so callers can call them on any use case
     * without checking which one it is.
     */
    abstract val audioAttributes: AudioAttributes
    abstract fun startNotificationService(context: Context, playerId: String?)
    abstract fun dispatchNotificationServiceAction(
        context: Context,
        action: NotificationServiceAction
    )
}
