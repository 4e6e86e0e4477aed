package com.dratemex.mobile.client.android.analytics.events.playerui

import com.dratemex.mobile.client.android.analytics.events.player.AnalyticsCollector
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent

/**
 * Logged when the way a video is shown changes (windowed, full screen, picture in picture,
 * lightbox); analytics keeps the mode, name and type for the events that follow.
 */
class ExperienceUpdateEvent(
    val experienceMode: String,
    val experienceName: String?,
    val experienceType: String?
) : TelemetryEvent() {

    enum class ExperienceMode(val mode: String) {
        WINDOWED_EXP_MODE("windowed"),
        FULL_SCREEN_EXP_MODE("fullscreen"),
        PIP_EXP_MODE("pip"),
        LIGHT_BOX_EXP_MODE("lightbox")
    }

    override fun type(): String = UiEventType.EXPERIENCE_UPDATE.toString()

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector?) {
    }
}
