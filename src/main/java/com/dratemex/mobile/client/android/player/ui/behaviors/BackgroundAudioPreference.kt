package com.dratemex.mobile.client.android.player.ui.behaviors

/**
 * When a player may keep playing its sound after the screen goes off; the PlayerView attribute
 * backgroundAudio picks one by its position here.
 */
enum class BackgroundAudioPreference {
    NEVER,
    ALWAYS,
    WIFI_ONLY
}
