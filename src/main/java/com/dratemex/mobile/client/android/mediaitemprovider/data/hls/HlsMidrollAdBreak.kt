/*
 * Holds one HLS midroll ad break as a parcelable value: an id, a duration in milliseconds, a class
 * name and an AdBreak that can be reassigned after construction.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.data.hls

import android.os.Parcelable
import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.mediaitemprovider.data.liveinstream.AdMetadataData
import com.dratemex.mobile.client.android.mediaitemprovider.data.text.AdMetadata
import com.dratemex.mobile.client.android.mediaitemprovider.xmldata.AdBreak
import kotlinx.parcelize.Parcelize

@Parcelize
@InternalApi
data class HlsMidrollAdBreak(
    val id: String,
    val durationMs: Long,
    val className: String,
    var adBreak: AdBreak
) : Parcelable {
    /**
     * Computed on every read and not part of the parcel, since only constructor properties are
     * parcelled; it returns AdMetadataData.getEmpty() and ignores this break's fields.
     */
    val adMetadata: AdMetadata
        get() = AdMetadataData.getEmpty()
}
