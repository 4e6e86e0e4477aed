package com.dratemex.mobile.client.android.sapiMediaItemProvider.spec

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.specs.MediaItemSpec
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItemIdentifier
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItemInstrumentation

/**
 * How to ask the video API for one media item: its reference, the player experience it plays in,
 * the extra request options and its analytics instrumentation.
 */
data class SapiMediaItemSpec(
    val sapiMediaReference: UUIDSpec,
    val config: Map<String, String>? = null,
    val playerExperienceName: String? = null,
    val instrumentation: SapiMediaItemInstrumentation? = null
) : MediaItemSpec {

    override fun toMediaItem(): MediaItem<*, *, *, *, *, *> = SapiMediaItem().apply {
        mediaItemIdentifier = SapiMediaItemIdentifier.builder().id(sapiMediaReference.uuid).build()
        experienceName = playerExperienceName
        customOptionsMap = config
        mediaItemInstrumentation = instrumentation
    }
}
