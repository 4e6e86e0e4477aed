// Stand-in for the video SDK's analytics logger, an analytics service that is not rebuilt: its
// events are written to the local log at debug level and sent nowhere.
package com.yahoo.mobile.client.android.yvideosdk.analytics;

import android.os.Handler;
import android.util.Log;

import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.config.SapiMediaItemProviderConfig;
import com.quatador.mobile.analytics.OathAnalytics;
import com.yahoo.mobile.client.android.OathVideoAnalyticsConfig;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SnoopyManager {

    private static final String TAG = "SnoopyManager";

    public enum Params {
        AD_APL, AD_TAG, AD_UCL, AUTOPLAY, CDN, CLOSED_CAPTION_AVAILABLE, CLOSED_CAPTION_SETTING,
        CONTINUOUS_PLAY_COUNT, DRM, DRM_TYPE, EVENT_TAG_KEY, EXPERIENCE_BUCKET, EXPERIENCE_MODE,
        EXPERIENCE_NAME, EXPERIENCE_TYPE, INDICATED_BITRATE, LBL, LMS_ID, MAX_ALLOWED_BITRATE, META_SRC,
        MM_ACTIVITY_ID, OBSERVED_BITRATE, OM, PAL, PLAYER_LOCATION, PLAYER_RENDERER_TYPE, PLAYER_SESSION,
        PLAYER_TYPE, PLAYER_VERSION, PLAYLIST_ALGO, PLAYLIST_BUCKET, PLAYLIST_CONTEXT, PLAYLIST_ID,
        PLAYLIST_INTR, PLAYLIST_POSITION, PLAYLIST_SECTION, PLAYLIST_SEED, PROVIDER_ID, PSZ, RANDOM,
        RC_MODE, REF_ID, ROOM_ID, SITE, SND, SPACE_ID, STREAM_TYPE, STRM_URL, VIDEO_ID,
        VIDEO_REQ_TIME_UNIX, VIDEO_SESSION, VIDEO_TITLE, VIDEO_TYPE;

        public String getKey() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    public static class ParamBuilder {
        private final Map<Params, Object> params = new EnumMap<>(Params.class);
        private final Map<String, Object> extraParams = new HashMap<>();

        public static ParamBuilder newInstance() {
            return new ParamBuilder();
        }

        public static ParamBuilder newInstance(ParamBuilder source) {
            ParamBuilder copy = new ParamBuilder();
            copy.params.putAll(source.params);
            copy.extraParams.putAll(source.extraParams);
            return copy;
        }

        public ParamBuilder withParam(Params key, @Nullable Object value) {
            params.put(key, value);
            return this;
        }

        public ParamBuilder withParams(Map<Params, ?> values) {
            params.putAll(values);
            return this;
        }

        public ParamBuilder withExtraParams(Map<String, ?> values) {
            extraParams.putAll(values);
            return this;
        }

        @Override
        public String toString() {
            return params + " " + extraParams;
        }
    }

    public interface DefaultVideoParamProvider {
        ParamBuilder getDefaultParams();
    }

    private final OathVideoAnalyticsConfig config;

    public SnoopyManager(OathVideoAnalyticsConfig config) {
        this(config, null);
    }

    public SnoopyManager(OathVideoAnalyticsConfig config, @Nullable Handler handler) {
        this.config = config;
    }

    public void logWarn(ParamBuilder params, String errorCode, @Nullable String reason) {
        Log.d(TAG, "warn " + errorCode + " for " + config.appName() + ": " + reason + " " + params);
    }

    public void logInfo(ParamBuilder params, String errorCode, @Nullable String reason) {
        Log.d(TAG, "info " + errorCode + " for " + config.appName() + ": " + reason + " " + params);
    }

    public void logError(ParamBuilder params, String errorCode, @Nullable String reason, Object... details) {
        Log.d(TAG, "error " + errorCode + " for " + config.appName() + ": " + reason + " "
                + Arrays.toString(details) + " " + params);
    }

    public SapiMediaItemProviderConfig getSapiMediaItemProviderConfig() {
        return SapiMediaItemProviderConfig.getInstance();
    }

    @Nullable
    public String getSpaceId() {
        return OathAnalytics.applicationSpaceId();
    }

    public void logVideoRequested(ParamBuilder params) {
        logEvent("video_requested", params);
    }

    public void logVolumeChange(ParamBuilder params, Object... values) {
        logEvent("volume_change", params, values);
    }

    public void logVideoStalled(ParamBuilder params, Object... values) {
        logEvent("video_stalled", params, values);
    }

    public void logBitRateChanged(ParamBuilder params, Object... values) {
        logEvent("bitrate_changed", params, values);
    }

    public void logVideoViewed(ParamBuilder params, Object... values) {
        logEvent("video_viewed", params, values);
    }

    public void logVideoProgress(ParamBuilder params, Object... values) {
        logEvent("video_progress", params, values);
    }

    public void logVideoCompleted(ParamBuilder params, Object... values) {
        logEvent("video_completed", params, values);
    }

    public void logVideoIncomplete(ParamBuilder params, Object... values) {
        logEvent("video_incomplete", params, values);
    }

    public void logVideoPlayerInit(ParamBuilder params, Object... values) {
        logEvent("player_init", params, values);
    }

    public void logVideoStarted(ParamBuilder params, Object... values) {
        logEvent("video_started", params, values);
    }

    public void logUserIntentToPlayEvent(ParamBuilder params) {
        logEvent("user_intent_to_play", params);
    }

    public void logVideoApiRequest(ParamBuilder params, Object... values) {
        logEvent("video_api_request", params, values);
    }

    public void logAdBreakBeaconEvent(Object adBreakEvent, ParamBuilder params, boolean userInteraction) {
        logEvent("ad_break_beacon", params, adBreakEvent, userInteraction);
    }

    public void logPlayPauseTap(ParamBuilder params, Object... values) {
        logEvent("play_pause_tap", params, values);
    }

    public void logChromeToggle(ParamBuilder params, Object... values) {
        logEvent("chrome_toggle", params, values);
    }

    public void logVolumeTap(ParamBuilder params, Object... values) {
        logEvent("volume_tap", params, values);
    }

    public void logDisplayModeToggle(ParamBuilder params, Object... values) {
        logEvent("display_mode_toggle", params, values);
    }

    public void logCaptionsToggle(ParamBuilder params, Object... values) {
        logEvent("captions_toggle", params, values);
    }

    public void logPlaybackScrub(ParamBuilder params, Object... values) {
        logEvent("playback_scrub", params, values);
    }

    public void logPlaybackSkip(ParamBuilder params, Object... values) {
        logEvent("playback_skip", params, values);
    }

    private void logEvent(String event, ParamBuilder params, Object... values) {
        Log.d(TAG, event + " for " + config.appName() + ": " + Arrays.toString(values) + " " + params);
    }
}
