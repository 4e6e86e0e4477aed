/*
 * Static helpers, callable from Java, for Android version checks, night mode and receiver
 * registration.
 */
package com.dratemex.mobile.client.android.player.ui.util

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.content.res.Configuration
import android.os.Build
import com.dratemex.mobile.client.android.InternalApi

@InternalApi
object OSUtils {
    @JvmStatic
    fun isOreoOrGreater(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O

    /**
     * Masks the night bits of uiMode; only UI_MODE_NIGHT_YES counts, so an undefined mode gives
     * false.
     */
    @JvmStatic
    fun isCurrentlyInNightMode(context: Context): Boolean =
        (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
            Configuration.UI_MODE_NIGHT_YES

    /**
     * Registers a receiver that only this app's broadcasts reach.
     */
    @JvmStatic
    @SuppressLint("UnspecifiedRegisterReceiverFlag")
    fun registerReceiverNotExported(context: Context, receiver: BroadcastReceiver, intentFilter: IntentFilter) {
        // The RECEIVER_NOT_EXPORTED flag exists from Android 13 on; earlier versions register
        // without it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            context.registerReceiver(receiver, intentFilter)
        }
    }
}
