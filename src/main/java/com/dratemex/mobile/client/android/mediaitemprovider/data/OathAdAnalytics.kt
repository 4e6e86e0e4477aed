/*
 * Gives each ad analytics beacon param the literal key it is sent under; callers read `key`, so a
 * constant's name and its wire key can differ. The entries are sorted by constant name.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.data

import com.dratemex.mobile.client.android.InternalApi

/**
 * The param keys of the ad analytics beacons.
 */
@InternalApi
enum class OathAdAnalytics(val key: String) {
    AUTOPLAY("autoplay"),
    BCKT("bckt"),
    CAPTION_AVAILABLE("caption_available"),
    CAPTION_SETTING("caption_setting"),
    CONT("cont"),
    /**
     * Sent as "evt", distinct from PLAYBACK_EVENT_TAG_KEY, which is sent as "pbevt".
     */
    EVENT_TAG_KEY("evt"),
    EXPERIENCE_BUCKET("experience_bucket"),
    EXPERIENCE_NAME("experience_name"),
    LMS_ID("lms_id"),
    NONCEMANAGERINIT("noncemanagerinit"),
    OM("om"),
    OMINIT("ominit"),
    OMINITERR("ominiterr"),
    PAL("pal"),
    PALINIT("palinit"),
    PALINITERR("paliniterr"),
    PLAYBACK_EVENT_TAG_KEY("pbevt"),
    PLAYER_RENDERER_TYPE("player_renderer_type"),
    PLAYER_SESSION("player_session"),
    PLAYER_TYPE("player_type"),
    PLAYER_VERSION("player_version"),
    PSZ("psz"),
    REF_ID("ref_id"),
    REGION("region"),
    R_CODE("r_code"),
    SITE("site"),
    SND("snd"),
    SPACE_ID("space_id"),
    SRC("src"),
    TAKEN("taken"),
    VIDEO_ID("video_id"),
    VIDEO_SESSION("video_session"),
    VIDEO_TYPE("video_type")
}
