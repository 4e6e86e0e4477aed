/*
 * Commands for the notification service, each expressed as an Intent whose action string names the
 * command. Every intent getter builds a fresh Intent on each read, and only StartService and
 * ShowNotification carry extras.
 */
package com.dratemex.mobile.client.android.player.ui.notification

import android.content.Intent
import androidx.annotation.DrawableRes
import androidx.core.os.bundleOf
import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.player.ui.PlaybackUseCase

@InternalApi
sealed class NotificationServiceAction {
    abstract val intent: Intent

    @InternalApi
    class StartService(private val extraKey: String, private val extraValue: String?): NotificationServiceAction() {
        override val intent: Intent
            get() = Intent().apply {
                action = "START_SERVICE"
                putExtra(extraKey, extraValue)
            }
    }

    @InternalApi
    object StopService: NotificationServiceAction() {
        override val intent: Intent
            get() = Intent().apply {
                action = "STOP_SERVICE"
            }
    }

    @InternalApi
    object PauseNotification: NotificationServiceAction() {
        override val intent: Intent
            get() = Intent().apply {
                action = "PAUSE_NOTIFICATION"
            }
    }

    @InternalApi
    class ShowNotification(private val playerId: String?, @DrawableRes val notificationIconResId: Int,
                           private val useCase: PlaybackUseCase): NotificationServiceAction() {
        override val intent: Intent
            get() = Intent().apply {
                // Player id, icon resource and use case travel together in one bundle under
                // NOTIFICATION_BUNDLE, the use case as its toString text.
                putExtra("NOTIFICATION_BUNDLE", bundleOf("CURRENT_PLAYER" to playerId,
                        "NOTIFICATION_ICON" to notificationIconResId,
                        "PLAYBACK_USECASE" to useCase.toString())
                )
                action = "SHOW_NOTIFICATION"
            }
    }

    @InternalApi
    object RemoveNotification: NotificationServiceAction() {
        override val intent: Intent
            get() = Intent().apply {
                action = "REMOVE_NOTIFICATION"
            }
    }
}
