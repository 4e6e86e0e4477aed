package com.dratemex.mobile.client.android.player

import android.util.Log
import com.dratemex.mobile.client.android.InternalApi

/**
Translates between manifest times (like program-date-time) and "player time".

Manifest times are Long ms timestamps; VDMS player positions are Long milliseconds
after VdmsPlayer set current position 0.
 */
@InternalApi
data class ManifestToVDMSPlayerMSConverter(
    val playerInitialCurrentPositionMs: Long,
    val manifestStartedPlayingTimeMs: Long
) {
    init {
        Log.i("tttime2", "created $this")
    }

    /**
     * Applies the manifest offset to player time. For example, with manifest start 1000 and
     * initial position 200, manifest time 1500 gives 700.
     */
    fun translateManifestTimeToCurrentPositionMs(manifestTimeMs: Long) : Long {
        val manifestOffset = manifestTimeMs - manifestStartedPlayingTimeMs
        val result = playerInitialCurrentPositionMs + manifestOffset
        Log.i("tttime2", "translating from manifest time="+manifestTimeMs+", manifestOffset="+manifestOffset+", playerInitialCurrentPositionMs="+playerInitialCurrentPositionMs+", manifestStartedPlayingTimeMs="+manifestStartedPlayingTimeMs+", result="+result)
        return result
    }

    fun translateVdmsPlayerTimeToManifestTime(vdmsPlayerTimeMs: Long) : Long {
         // This is the exact inverse of translateManifestTimeToCurrentPositionMs, so 700 maps back
         // to 1500 with the same values.
         return vdmsPlayerTimeMs + manifestStartedPlayingTimeMs - playerInitialCurrentPositionMs
    }
}
