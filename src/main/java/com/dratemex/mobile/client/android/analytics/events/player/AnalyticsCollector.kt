package com.dratemex.mobile.client.android.analytics.events.player

import com.dratemex.mobile.client.android.analytics.events.playerui.PlayPauseTapEvent

/**
 * Receives telemetry events by their class: each event hands itself to the overload for its class,
 * and a collector overrides those it uses.
 */
interface AnalyticsCollector {
    fun processTelemetryEvent(adOverlayInfoEvent: AdOverlayInfoEvent) {}

    fun processTelemetryEvent(containerLayoutChangedEvent: ContainerLayoutChangedEvent) {}

    fun processTelemetryEvent(extraCommonParamsEvent: ExtraCommonParamsEvent) {}

    fun processTelemetryEvent(playingEvent: PlayingEvent) {}

    fun processTelemetryEvent(playerReleasedEvent: PlayerReleasedEvent) {}

    fun processTelemetryEvent(videoErrorEvent: VideoErrorEvent) {}

    fun processTelemetryEvent(videoProgressEvent: VideoProgressEvent) {}

    fun processTelemetryEvent(screenModeUpdateEvent: ScreenModeUpdateEvent) {}

    fun processTelemetryEvent(playPauseTapEvent: PlayPauseTapEvent) {}
}
