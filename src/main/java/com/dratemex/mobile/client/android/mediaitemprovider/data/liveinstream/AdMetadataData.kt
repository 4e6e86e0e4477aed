/*
 * Immutable, parcelable bundle of ad tracking URL lists, a click-through URL and logging info; the
 * companion holds one shared instance with every list empty and both nullable fields null.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.data.liveinstream

import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.mediaitemprovider.data.text.AdMetadata
import java.net.URL
import kotlinx.parcelize.Parcelize

@InternalApi
@Parcelize data class AdMetadataData(
    override val impressions: List<URL>,
    override val firstQuartiles: List<URL>,
    override val midpoints: List<URL>,
    override val thirdQuartiles: List<URL>,
    override val completes: List<URL>,
    override val clickTrackings: List<URL>,
    override val clickThroughUrl: URL?,
    override val logging: Logging?
) : AdMetadata {
    
    @InternalApi
    companion object {
        /**
         * Built once and returned by getEmpty, so all callers share one object; being a data
         * class, it also compares equal to any other instance with the same empty values.
         */
        private val Empty = AdMetadataData(emptyList(),emptyList(),emptyList(),emptyList(),emptyList(),emptyList(),null, null)
        fun getEmpty():AdMetadataData = Empty
    }
}
