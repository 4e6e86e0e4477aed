/*
 * Gathers the player, session, ad-break and caption values that describe one playback moment, and
 * turns them into CommonSapiBatsData by handing the whole instance to CommonSapiBatsDataBuilder.
 * Callers fill every field up front, then call build.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents

import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.mediaitemprovider.api.CommonDataBuilderInputsI
import com.dratemex.mobile.client.android.mediaitemprovider.data.PlayerDimensions
import com.dratemex.mobile.client.android.mediaitemprovider.utils.BucketGroup
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.CommonSapiBatsDataBuilder
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data.CommonSapiBatsData
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiBreakItem
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem

/**
 * Of all the fields, only playerType, playerVersion, site and spaceId are var and may change after
 * construction; the rest are fixed. As a data class, copy can produce a variant with a few fields
 * changed while keeping the others.
 */
@InternalApi
data class CommonSapiDataBuilderInputs(
        override val closedCaptionsAvailable: Boolean,
        override var playerType: String,
        override val videoPlayerEventTag: String,
        override val videoPlayerPlaybackEventTag: String,
        override var playerVersion: String,
        override val playerRendererType: String,
        override val playerLocation: String,
        override val randomValue: Int,
        override var site: String,
        override val region: String,
        override val nonceManagerInitMs: Long,
        override val palInit: Int,
        override val palInitErr: String,
        override var spaceId: String,
        override val source: String,
        override val bucketGroup: BucketGroup,
        override val om: Int,
        override val pal: Int,
        override val videoSessionId: String,
        override val playerSessionId: String,
        override val soundState: String,
        override val auto: Boolean,
        override val mediaItem: SapiMediaItem,
        override val breakItem: SapiBreakItem,
        override val positionMs: Long,
        override val playerSize: PlayerDimensions,
        override val currentPlaylistPosition: Int,
        override val taken: Int,
        override val rCode: Int,
        override val captionAvailable: Int,
        override val captionSetting: Int
) : CommonDataBuilderInputsI {
    /**
     * Each call makes a new builder from this instance as it stands at the time of the call, so
     * nothing is cached here and repeated calls build separate results.
     */
    fun build(): CommonSapiBatsData {
        return CommonSapiBatsDataBuilder(this).build()
    }
}
