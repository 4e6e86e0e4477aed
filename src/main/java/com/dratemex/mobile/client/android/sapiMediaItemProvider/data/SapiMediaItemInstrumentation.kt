package com.dratemex.mobile.client.android.sapiMediaItemProvider.data

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItemInstrumentation
import kotlinx.parcelize.Parcelize

/**
 * What the app tells the video analytics about where a video of the video API plays: the room and
 * playlist it sits in, and extra parameters sent with its events.
 */
@Parcelize
data class SapiMediaItemInstrumentation(
    override val videoReqType: String? = null,
    val videoReqAction: String? = null,
    val roomId: String? = null,
    val playlistUuid: String? = null,
    val playlistSection: String? = null,
    val site: String? = null,
    val additionalParams: Map<String, String>? = null
) : MediaItemInstrumentation
