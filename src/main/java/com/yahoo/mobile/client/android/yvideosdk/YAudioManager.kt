package com.yahoo.mobile.client.android.yvideosdk

import android.content.Context
import android.media.AudioManager

/**
 * The video SDK's hold on the system audio service.
 */
class YAudioManager(context: Context) {
    val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
}
