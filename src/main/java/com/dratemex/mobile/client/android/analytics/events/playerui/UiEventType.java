package com.dratemex.mobile.client.android.analytics.events.playerui;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The type of a player UI event. Its strings are told apart from the player's event types, which
 * the telemetry listeners read as OTHERS and then dispatch on this type.
 */
public enum UiEventType {
    VIDEO_PLAY_PAUSE_TAP("video_play_pause_tap"),
    CHROME_TOGGLE("chrome_toggle"),
    VOLUME_TAP("volume_tap"),
    FULLSCREEN_TOGGLE("fullscreen_toggle"),
    CAPTIONS_TOGGLE("captions_toggle"),
    EXPERIENCE_UPDATE("experience_update"),
    PLAYBACK_SCRUB("playback_scrub"),
    PLAYBACK_SKIP("playback_skip"),
    DISPLAY_MODE_TOGGLE("display_mode_toggle");

    private final String value;

    UiEventType(String value) {
        this.value = value;
    }

    @NonNull
    @Override
    public String toString() {
        return value;
    }

    @Nullable
    public static UiEventType fromString(@Nullable String value) {
        for (UiEventType type : values()) {
            if (type.value.equals(value)) {
                return type;
            }
        }
        return null;
    }
}
