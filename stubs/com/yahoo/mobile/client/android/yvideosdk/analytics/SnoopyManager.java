// Stand-in for the video SDK's analytics logger, an analytics service that is not rebuilt: its
// events are written to the local log at debug level and sent nowhere.
package com.yahoo.mobile.client.android.yvideosdk.analytics;

import android.os.Handler;
import android.util.Log;

import androidx.annotation.Nullable;

import com.yahoo.mobile.client.android.OathVideoAnalyticsConfig;

import java.util.EnumMap;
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
        VIDEO_REQ_TIME_UNIX, VIDEO_SESSION, VIDEO_TITLE, VIDEO_TYPE
    }

    public static class ParamBuilder {
        private final Map<Params, Object> params = new EnumMap<>(Params.class);

        public static ParamBuilder newInstance() {
            return new ParamBuilder();
        }

        public ParamBuilder withParam(Params key, @Nullable Object value) {
            params.put(key, value);
            return this;
        }

        @Override
        public String toString() {
            return params.toString();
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
}
