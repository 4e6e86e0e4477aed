/*
 * Maps each player event type to the lowercase string that events return from type(), and maps
 * strings back to types. toString returns the stored string rather than the constant's name, so
 * PLAY_REQUESTED.toString() is "play_requested", and event classes return that string as their
 * type. fromString scans the constants in declaration order and returns the first one whose string
 * equals its argument exactly. Any unmatched input becomes OTHERS. That includes null and the
 * literal strings, such as popout_begin or seek_completed, that some events return directly.
 */
package com.dratemex.mobile.client.android.analytics.events.player;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The type of a player {@link TelemetryEvent}. An event's type() is the string of its constant;
 * {@link #fromString} turns it back, and strings of other event families (the UI events) give
 * {@link #OTHERS}.
 */
public enum TelemetryEventType {
    AD_BREAK_EVENT("ad_break_event"),
    AD_COMPLETE_EVENT("ad_complete_event"),
    AD_ERROR_EVENT("ad_error_event"),
    AD_MORE_INFO_TAP_EVENT("ad_more_info_tap_event"),
    AD_OVERLAY_INFO("ad_overlay_info"),
    AD_PLAY_EVENT("ad_play_event"),
    AD_REQUEST_TIME_OUT_EVENT("ad_request_time_out_event"),
    AD_RESOLUTION_EVENT("ad_resolution_event"),
    AD_SKIP_TAP_EVENT("ad_skip_tap_event"),
    AD_STAGE_REACHED_TB("ad_stage_reached_tb"),
    AD_START_EVENT("ad_start_event"),
    BUFFER_FINISH("buffer_finish"),
    BUFFER_START("buffer_start"),
    CLEAR_VIDEO_SURFACE("clear_video_surface"),
    CONTAINER_LAYOUT_CHANGED("container_layout_changed"),
    CONTAINER_VIEW_CHANGED("container_view_changed"),
    EXTRA_COMMON_PARAMS("extra_common_params"),
    FIRSTFRAME_RENDERED("firstframe_rendered"),
    HIDE_CHROME("hide_chrome"),
    LIVE_IN_STREAM_BREAK_ITEM_CREATED("live_in_stream_break_item_created"),
    NETWORK_REQUEST("network_request"),
    NO_AD_FOUND_EVENT("no_ad_found_event"),
    OPSS("opss"),
    PAUSE_REQUESTED("pause_requested"),
    PLAYBACK_NOT_STARTED_AFTER_THRESHOLD("playback_not_started_after_threshold"),
    PLAYER_INITIALIZED("player_initialized"),
    PLAYER_LOADED("player_loaded"),
    PLAYER_RELEASED("player_released"),
    PLAYER_REQUESTED("player_requested"),
    PLAYER_SIZE_AVAILABLE("player_size_available"),
    PLAYING("playing"),
    PLAY_REQUESTED("play_requested"),
    SURFACE_CHANGED("surface_changed"),
    USER_INTENT_TO_PLAY("user_intent_to_play"),
    VIDEO_ANNOTATION_CLICK_EVENT("video_annotation_click_event"),
    VIDEO_ANNOTATION_DISPLAY_EVENT("video_annotation_display_event"),
    VIDEO_ANNOTATION_DONE_EVENT("video_annotation_done_event"),
    VIDEO_ANNOTATION_ENTER_EVENT("video_annotation_enter_event"),
    VIDEO_ANNOTATION_ERROR_EVENT("video_annotation_error_event"),
    VIDEO_ANNOTATION_EXIT_EVENT("video_annotation_exit_event"),
    VIDEO_ANNOTATION_INIT_EVENT("video_annotation_init_event"),
    VIDEO_ANNOTATION_LOAD_EVENT("video_annotation_load_event"),
    VIDEO_ANNOTATION_READY_EVENT("video_annotation_ready_event"),
    VIDEO_API("video_api"),
    VIDEO_BIT_RATE_CHANGED("video_bit_rate_changed"),
    VIDEO_COMPLETED("video_completed"),
    VIDEO_ERROR("video_error"),
    VIDEO_INCOMPLETE("video_incomplete"),
    /**
     * This constant is separate from VIDEO_INCOMPLETE, and VideoIncompleteEvent reports
     * VIDEO_INCOMPLETE even when it carries a break item.
     */
    VIDEO_INCOMPLETE_WITH_BREAK_ITEM("video_incomplete_with_break_item"),
    VIDEO_PREPARED("video_prepared"),
    VIDEO_PREPARING("video_preparing"),
    VIDEO_PROGRESS("video_progress"),
    VIDEO_REQUEST("video_request"),
    VIDEO_STALLED("video_stalled"),
    VIDEO_STARTED("video_started"),
    VOLUME_CHANGE("volume_change"),
    /**
     * OTHERS is also the fallback of fromString and the type that ScreenModeUpdateEvent reports,
     * so an "others" result does not identify one event class.
     */
    OTHERS("others");

    /**
     * Each string must stay unique; if two constants shared a string, fromString would only ever
     * return the one declared first.
     */
    private final String value;

    TelemetryEventType(String value) {
        this.value = value;
    }

    @NonNull
    @Override
    public String toString() {
        return value;
    }

    /**
     * Null input never matches, because value.equals(null) is false, so null returns OTHERS.
     * Matching is case-sensitive: "Playing" gives OTHERS while "playing" gives PLAYING. Each call
     * walks the full values() array.
     */
    public static TelemetryEventType fromString(@Nullable String value) {
        for (TelemetryEventType type : values()) {
            if (type.value.equals(value)) {
                return type;
            }
        }
        return OTHERS;
    }
}
