/*
 * Assembles the common data for the ad events from the builder inputs, the media item and the
 * break item. build reads most fields straight from the inputs and takes identifiers and
 * experience details from the media item. Ad-init and outcome fields come from the break item.
 * MediaItemPalUtil supplies the nonce-manager init time and the PAL init value. Each call returns
 * a new CommonSapiBatsData, and the builder keeps no state besides its inputs.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats

import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.mediaitemprovider.data.PlayerDimensions
import com.dratemex.mobile.client.android.mediaitemprovider.utils.MediaItemPalUtil
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.CommonSapiDataBuilderInputs
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data.CommonSapiBatsData
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem

/**
 * Because the inputs are read only inside build, repeated calls to build produce separate objects.
 */
@InternalApi
internal class CommonSapiBatsDataBuilder(val commonSapiDataBuilderInputs: CommonSapiDataBuilderInputs) {
    /**
     * Delegates to MediaItemPalUtil; the result becomes nonceManagerInitMs.
     */
    private fun nonceInitTimeMs(sapiMediaItem: SapiMediaItem): Long {
        return MediaItemPalUtil.getNonceInitTimeMs(sapiMediaItem)
    }

    /**
     * Delegates to MediaItemPalUtil; the result becomes palInit.
     */
    private fun palInit(sapiMediaItem: SapiMediaItem): Int {
        return MediaItemPalUtil.getPalInit(sapiMediaItem)
    }

    /**
     * A null lmsId or experienceBucket is sent as empty text rather than null.
     * viewabilityPercentage is always the placeholder "yet to calculate", because no measurement
     * is made here.
     */
    fun build(): CommonSapiBatsData {
        // Supplies UUID, type, lmsId, the experience fields and customAnalytics, and is passed to
        // both PAL helpers.
        val mediaItem = commonSapiDataBuilderInputs.mediaItem
        // Supplies omInit, omInitErr, refId, taken and rCode.
        val breakItem = commonSapiDataBuilderInputs.breakItem
        // An unset player size (-1 x -1) falls back to the media item's container size
        val playerSize =
        if (commonSapiDataBuilderInputs.playerSize.width == -1L && commonSapiDataBuilderInputs.playerSize.height == -1L) {
            // The fallback needs both dimensions to be -1, so a size of 640 x -1 passes through
            // unchanged. The container's height and width are converted to Long and passed in that
            // argument order.
            PlayerDimensions(mediaItem.containerHeight.toLong(), mediaItem.containerWidth.toLong())
        } else {
            // Any other size, including 0 x 0, is used as given.
            commonSapiDataBuilderInputs.playerSize
        }

        // Field names differ from the inputs: bucket takes bucketGroup, and UUID is null when the
        // media item has no identifier.
        return CommonSapiBatsData(
            videoPlayerEventTag = commonSapiDataBuilderInputs.videoPlayerEventTag,
            videoPlayerPlaybackEventTag = commonSapiDataBuilderInputs.videoPlayerPlaybackEventTag,
            videoSessionId = commonSapiDataBuilderInputs.videoSessionId,
            playerSessionId = commonSapiDataBuilderInputs.playerSessionId,
            spaceId = commonSapiDataBuilderInputs.spaceId,
            site = commonSapiDataBuilderInputs.site,
            region = commonSapiDataBuilderInputs.region,
            source = commonSapiDataBuilderInputs.source,
            playerRendererType = commonSapiDataBuilderInputs.playerRendererType,
            playerVersion = commonSapiDataBuilderInputs.playerVersion,
            playerSize = playerSize,
            playerType = commonSapiDataBuilderInputs.playerType,
            playerLocation = commonSapiDataBuilderInputs.playerLocation,
            closedCaptionsAvailable = commonSapiDataBuilderInputs.closedCaptionsAvailable,
            bucket = commonSapiDataBuilderInputs.bucketGroup,
            viewabilityPercentage = "yet to calculate",
            UUID = mediaItem.mediaItemIdentifier?.id,
            type = mediaItem.type,
            lmsId = mediaItem.lmsId ?: "",
            experienceName = mediaItem.experienceName,
            experienceBucket = mediaItem.experienceBucket ?: "",
            nonceManagerInitMs = nonceInitTimeMs(mediaItem),
            palInit = palInit(mediaItem),
            palInitErr = commonSapiDataBuilderInputs.palInitErr,
            om = commonSapiDataBuilderInputs.om,
            pal = commonSapiDataBuilderInputs.pal,
            omInit = breakItem.omInitInfo.omInit,
            omInitErr = breakItem.omInitInfo.omInitErr,
            soundState = commonSapiDataBuilderInputs.soundState,
            auto = commonSapiDataBuilderInputs.auto,
            randomValue = commonSapiDataBuilderInputs.randomValue,
            refId = breakItem.refId,
            customAnalytics = mediaItem.customAnalytics,
            currentPlaylistPosition = commonSapiDataBuilderInputs.currentPlaylistPosition,
            taken = breakItem.taken,
            rCode = breakItem.rCode,
            captionSetting = commonSapiDataBuilderInputs.captionSetting,
            captionAvailable = commonSapiDataBuilderInputs.captionAvailable
        )
    }
}
