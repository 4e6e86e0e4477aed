package com.dratemex.mobile.client.android.mediaitemprovider.data.text

import android.os.Parcelable
import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.mediaitemprovider.data.InteractionConfig
import com.dratemex.mobile.client.android.mediaitemprovider.data.liveinstream.Logging
import java.net.URL

/**
 * The tracking URLs and click-through of an ad that a stream's metadata announced.
 */
@InternalApi
interface AdMetadata : Parcelable {
    val impressions: List<URL>
    val firstQuartiles: List<URL>
    val midpoints: List<URL>
    val thirdQuartiles: List<URL>
    val completes: List<URL>
    val clickTrackings: List<URL>
    val clickThroughUrl: URL?
    val logging: Logging?

    /**
     * Such ads can be clicked through but not skipped.
     */
    fun createInteractionConfig(): InteractionConfig = InteractionConfig(clickThroughUrl?.toString(), 0f)
}
