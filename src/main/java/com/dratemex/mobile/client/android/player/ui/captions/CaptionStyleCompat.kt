package com.dratemex.mobile.client.android.player.ui.captions

/**
 * The user's caption style, as the served ExoPlayer UI reads it from the system settings.
 */
typealias CaptionStyleCompat = com.google.android.exoplayer2.ui.CaptionStyleCompat
