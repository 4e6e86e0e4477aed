/*
 * Decides whether the player's audio may keep playing in the background. It combines a user-chosen
 * preference with the player's mute state, screen interactivity and the current network.
 * onAttachedToWindow registers a connectivity broadcast receiver and caches the connectivity and
 * power services, and onDetachedFromWindow releases them. Between those two calls the receiver
 * refreshes the cached network fields, so isBackgroundAudioEnabled reads current values. Outside
 * that window the services are null, so the screen counts as not interactive and the network as
 * unavailable.
 */
package com.dratemex.mobile.client.android.player.ui.behaviors

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.PowerManager
import android.util.Log
import androidx.core.content.ContextCompat
import com.dratemex.mobile.client.android.player.VDMSPlayer

class BackgroundAudioPreferenceManager(private val context: Context) {

    /**
     * Set through bind; while null the player counts as unmuted.
     */
    private var player: VDMSPlayer? = null

    /**
     * Stays null until updateBackgroundAudioPreference is called; null falls to the else branch of
     * the when below and disables background audio.
     */
    private var preference: BackgroundAudioPreference? = null

    private var connectivityChangeReceiver: ConnectivityChangeReceiver? = null
    private var connectivityManager: ConnectivityManager? = null
    /**
     * Snapshot of the active network, taken on attach and replaced by the receiver on each
     * connectivity broadcast.
     */
    private var networkInfo: NetworkInfo? = null
    private var isActiveNetworkMetered: Boolean = false
    private var powerManager: PowerManager? = null

    init {
        Log.v(TAG, "init, Setup connectivity manager + power manager")
    }

    fun bind(player: VDMSPlayer?) {
        this.player = player
    }

    /**
     * Returns true only when all three hold: the player is unmuted, the preference allows
     * background audio and the screen is not interactive. Example: WIFI_ONLY on connected,
     * unmetered Wi-Fi, screen off and unmuted gives true; turning the screen on makes it false.
     */
    fun isBackgroundAudioEnabled(): Boolean {
        val isMuted = player?.isMuted ?: false
        val isInteractive = powerManager?.isInteractive ?: false
        val enableBackgroundAudio = when (preference) {
            BackgroundAudioPreference.NEVER -> false
            BackgroundAudioPreference.ALWAYS -> true
            // A metered Wi-Fi connection, or any non-Wi-Fi network, yields false here.
            BackgroundAudioPreference.WIFI_ONLY -> networkInfo?.isConnected == true &&
                    networkInfo?.type == ConnectivityManager.TYPE_WIFI &&
                    !isActiveNetworkMetered
            else -> false
        }

        Log.v(TAG, "preference = $preference, isMuted = $isMuted, isInteractive = $isInteractive, enableBackgroundAudio = $enableBackgroundAudio")

        return !isMuted &&
                (enableBackgroundAudio) &&
                !isInteractive
    }

    fun onAttachedToWindow() {
        Log.v(TAG, "onAttachedToWindow, Setup connectivity manager + power manager")
        connectivityChangeReceiver = ConnectivityChangeReceiver(this)

        context.registerReceiver(
            connectivityChangeReceiver,
            IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        )

        // The initial network snapshot is read here, so the check is correct before the first
        // connectivity broadcast arrives.
        connectivityManager = ContextCompat.getSystemService(context, ConnectivityManager::class.java)
        networkInfo = connectivityManager?.activeNetworkInfo
        isActiveNetworkMetered = connectivityManager?.isActiveNetworkMetered ?: false
        powerManager = ContextCompat.getSystemService(context, PowerManager::class.java)
    }

    fun onDetachedFromWindow() {
        Log.v(TAG, "onDetachedFromWindow, Clean up connectivity manager + power manager")
        try {
            // unregisterReceiver throws if the receiver was never registered, for example on
            // detach without a prior attach; the exception is logged and the finally block still
            // clears the cached services.
            context.unregisterReceiver(connectivityChangeReceiver)
        } catch (e: Exception) {
            Log.e(TAG, "onViewDetachedFromWindow: ", e)
        } finally {
            connectivityChangeReceiver = null
            connectivityManager = null
            networkInfo = null
            powerManager = null
        }
    }

    fun updateBackgroundAudioPreference(backgroundAudioPreference: BackgroundAudioPreference) {
        Log.v(TAG, "updateBackgroundAudioPreference$backgroundAudioPreference")
        this.preference = backgroundAudioPreference
    }

    /**
     * Holds a strong reference to the manager and writes its private network fields directly on
     * every connectivity change.
     */
    private class ConnectivityChangeReceiver(
        private val preferenceManager: BackgroundAudioPreferenceManager
    ) : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            // Re-queries the active network; if the connectivity manager has already been cleared,
            // both fields fall back to null and false.
            preferenceManager.networkInfo = preferenceManager.connectivityManager?.activeNetworkInfo
            preferenceManager.isActiveNetworkMetered =
                preferenceManager.connectivityManager?.isActiveNetworkMetered ?: false
        }
    }

    companion object {
        const val TAG = "BackgroundAudio"
    }
}
