/*
 * Builds one telemetry event per user action and passes it to the given player's logEvent. The
 * class keeps no state, so its methods can be called in any order and for any player. Toggle
 * events read the player's current position and send it in whole seconds through positionSecs. The
 * volume change event instead takes the position in milliseconds, together with the current media
 * and break items. All other values go into their events unchanged.
 */
package com.dratemex.mobile.client.android.player.ui

import com.dratemex.mobile.client.android.analytics.events.player.VolumeChangedEvent
import com.dratemex.mobile.client.android.analytics.events.playerui.AudioLanguageChangeEvent
import com.dratemex.mobile.client.android.analytics.events.playerui.CaptionsSettingsEvent
import com.dratemex.mobile.client.android.analytics.events.playerui.CaptionsToggleEvent
import com.dratemex.mobile.client.android.analytics.events.playerui.ChromeToggleEvent
import com.dratemex.mobile.client.android.analytics.events.playerui.FullScreenToggleEvent
import com.dratemex.mobile.client.android.analytics.events.playerui.PlayPauseTapEvent
import com.dratemex.mobile.client.android.analytics.events.playerui.PlaybackScrubEvent
import com.dratemex.mobile.client.android.analytics.events.playerui.PlaybackSkipEvent
import com.dratemex.mobile.client.android.analytics.events.playerui.ScrubEventType
import com.dratemex.mobile.client.android.analytics.events.playerui.VolumeTapEvent
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.ui.captions.CaptionStyleCompat
import java.util.concurrent.TimeUnit

/**
 * Logs what the user does with a player's controls as telemetry events of that player.
 */
class UiTelemetryManager {

    fun logPlayPauseTap(player: VDMSPlayer, isPlay: Boolean) {
        // The tap is sent as the string "play" or "pause", not as a flag.
        player.logEvent(PlayPauseTapEvent(if (isPlay) ACTION_PLAY else ACTION_PAUSE))
    }

    fun logVolumeTap(player: VDMSPlayer, isMuted: Boolean) {
        // The position goes out truncated to whole seconds, so 2999 ms is sent as 2.
        player.logEvent(VolumeTapEvent(isMuted, positionSecs(player)))
    }

    fun logChromeToggle(player: VDMSPlayer, isChromeHidden: Boolean) {
        player.logEvent(ChromeToggleEvent(isChromeHidden, positionSecs(player)))
    }

    fun logFullScreenToggle(
        player: VDMSPlayer,
        isFullScreen: Boolean,
        action: FullScreenToggleEvent.FullScreenToggleAction
    ) {
        player.logEvent(FullScreenToggleEvent(isFullScreen, positionSecs(player), action))
    }

    fun logCaptionsToggle(player: VDMSPlayer, isToggleOff: Boolean) {
        player.logEvent(CaptionsToggleEvent(isToggleOff, positionSecs(player)))
    }

    fun logCaptionsLanguageChanged(player: VDMSPlayer, language: String?) {
        // One event type covers the language, the style and the deep link. The field that a call
        // does not set stays null.
        player.logEvent(CaptionsSettingsEvent(language, null))
    }

    fun logCaptionsStyleChanged(player: VDMSPlayer, style: CaptionStyleCompat) {
        player.logEvent(CaptionsSettingsEvent(null, style))
    }

    fun logCaptionsSettingsDeepLink(player: VDMSPlayer) {
        // With both fields null, this event marks the settings deep link rather than a change.
        player.logEvent(CaptionsSettingsEvent(null, null))
    }

    fun logPlaybackScrub(
        player: VDMSPlayer,
        scrubTimeMs: Long,
        scrubBeginMs: Long,
        scrubEndMs: Long,
        scrubEventType: ScrubEventType
    ) {
        // The scrub times are passed in milliseconds exactly as given, with no conversion to
        // seconds.
        player.logEvent(PlaybackScrubEvent(scrubTimeMs, scrubBeginMs, scrubEndMs, scrubEventType))
    }

    fun logAudioStreamLanguageChange(player: VDMSPlayer, fromLanguage: String?, toLanguage: String?) {
        player.logEvent(AudioLanguageChangeEvent(fromLanguage, toLanguage))
    }

    fun logPlaybackSkip(player: VDMSPlayer, skipAmountMs: Long) {
        // The skip amount is sent in milliseconds as given.
        player.logEvent(PlaybackSkipEvent(skipAmountMs))
    }

    fun logVolumeChange(player: VDMSPlayer, volumeBegin: Int, volumeEnd: Int) {
        // The whole-number volume levels are sent as floats, alongside the player's current item,
        // break item and position.
        player.logEvent(
            VolumeChangedEvent(
                player.currentMediaItem,
                player.currentBreakItem,
                player.currentPositionMs,
                volumeBegin.toFloat(),
                volumeEnd.toFloat()
            )
        )
    }

    /**
     * TimeUnit division drops the fraction, so 1500 ms becomes 1 second.
     */
    private fun positionSecs(player: VDMSPlayer): Long =
        TimeUnit.MILLISECONDS.toSeconds(player.currentPositionMs)

    private companion object {
        const val ACTION_PLAY = "play"
        const val ACTION_PAUSE = "pause"
    }
}
