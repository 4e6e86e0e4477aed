/*
 * Holds the shared ad-event fields for one video playback and turns them into a flat key-to-value
 * map through toParamsMap, the one method it overrides from BatsAdData. The standard fields go in
 * first under OathAdAnalytics keys, then customAnalytics and the experience bucket are layered on
 * with combineWith. Many properties are var, so callers can change them after construction, and a
 * later toParamsMap call picks up the current values.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data

import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.mediaitemprovider.data.OathAdAnalytics
import com.dratemex.mobile.client.android.mediaitemprovider.data.PlayerDimensions
import com.dratemex.mobile.client.android.mediaitemprovider.utils.BucketGroup
import com.dratemex.mobile.client.android.mediaitemprovider.utils.combineWith

/**
 * As a data class, equals, hashCode and copy cover every constructor property, including the var
 * ones, so changing a var after the object is put in a hash-based collection changes its hash.
 */
@InternalApi
data class CommonSapiBatsData(
    val videoPlayerEventTag: String,
    val videoPlayerPlaybackEventTag: String,
    val videoSessionId: String,
    val playerSessionId: String,
    var spaceId: String,
    var site: String,
    val region: String,
    val source: String,
    var playerRendererType: String,
    var playerVersion: String,
    val playerSize: PlayerDimensions,
    var playerType: String,
    val playerLocation: String,
    val closedCaptionsAvailable: Boolean,
    val bucket: BucketGroup,
    val viewabilityPercentage: String,
    var UUID: String?,
    var type: String,
    val lmsId: String,
    var experienceName: String?,
    var experienceBucket: String,
    var nonceManagerInitMs: Long,
    var palInit: Int,
    var palInitErr: String,
    var om: Int,
    var pal: Int,
    var omInit: Int,
    var omInitErr: String,
    val soundState: String,
    val auto: Boolean,
    val randomValue: Int,
    val refId: String?,
    val customAnalytics: Map<String, String>,
    val currentPlaylistPosition: Int,
    val taken: Int,
    val rCode: Int,
    val captionSetting: Int,
    val captionAvailable: Int
) : BatsAdData {

    override fun toParamsMap(): Map<String, Any?> {
        // The experience bucket is added only when it is not empty, so an empty string leaves the
        // key out of the result instead of sending a blank value. For example, "" gives an empty
        // map and "b1" gives a one-entry map.
        val experienceBucketMap = if (experienceBucket.isNotEmpty()) {
          mapOf(OathAdAnalytics.EXPERIENCE_BUCKET.key to experienceBucket)
        } else {
          emptyMap()
        }

        // Custom analytics and then the experience bucket are merged on top of the standard parameters.
        return buildMap<String, Any?> {
            this[OathAdAnalytics.EVENT_TAG_KEY.key] = videoPlayerEventTag
            this[OathAdAnalytics.PLAYBACK_EVENT_TAG_KEY.key] = videoPlayerPlaybackEventTag
            // The builder's value type is Any?, so a null UUID is stored under its key rather than
            // dropping the key. The same holds for experienceName and refId.
            this[OathAdAnalytics.VIDEO_ID.key] = UUID
            this[OathAdAnalytics.VIDEO_TYPE.key] = type
            this[OathAdAnalytics.LMS_ID.key] = lmsId
            this[OathAdAnalytics.VIDEO_SESSION.key] = videoSessionId
            this[OathAdAnalytics.PLAYER_SESSION.key] = playerSessionId
            this[OathAdAnalytics.SITE.key] = site
            this[OathAdAnalytics.REGION.key] = region
            this[OathAdAnalytics.SRC.key] = source
            this[OathAdAnalytics.EXPERIENCE_NAME.key] = experienceName
            this[OathAdAnalytics.SPACE_ID.key] = spaceId
            this[OathAdAnalytics.NONCEMANAGERINIT.key] = nonceManagerInitMs
            this[OathAdAnalytics.OM.key] = om
            this[OathAdAnalytics.OMINIT.key] = omInit
            this[OathAdAnalytics.OMINITERR.key] = omInitErr
            this[OathAdAnalytics.PAL.key] = pal
            this[OathAdAnalytics.PALINIT.key] = palInit
            this[OathAdAnalytics.PALINITERR.key] = palInitErr
            this[OathAdAnalytics.PLAYER_RENDERER_TYPE.key] = playerRendererType
            // Player size is written as one string, so width 640 and height 360 become "640x360".
            this[OathAdAnalytics.PSZ.key] = "${playerSize.width}x${playerSize.height}"
            this[OathAdAnalytics.PLAYER_VERSION.key] = playerVersion
            // Only the bucket's value is stored, not the BucketGroup object itself.
            this[OathAdAnalytics.BCKT.key] = bucket.value
            this[OathAdAnalytics.SND.key] = soundState
            // The Boolean is stored as it is, with no conversion to a number or a string.
            this[OathAdAnalytics.AUTOPLAY.key] = auto
            this[OathAdAnalytics.PLAYER_TYPE.key] = playerType
            this[OathAdAnalytics.REF_ID.key] = refId
            this[OathAdAnalytics.CONT.key] = currentPlaylistPosition
            this[OathAdAnalytics.TAKEN.key] = taken
            this[OathAdAnalytics.R_CODE.key] = rCode
            this[OathAdAnalytics.CAPTION_AVAILABLE.key] = captionAvailable
            this[OathAdAnalytics.CAPTION_SETTING.key] = captionSetting
        }.combineWith(customAnalytics).combineWith(experienceBucketMap)
    }
}
