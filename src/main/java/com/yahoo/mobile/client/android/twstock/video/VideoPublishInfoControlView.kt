/*
 * Shows the current video's provider name and relative publish time as one line of text. Each call
 * to updateText stores the item's SapiMetaData and rebuilds the text from the two getters, but
 * only when that metadata has changed.
 */
package com.yahoo.mobile.client.android.twstock.video

import android.content.Context
import android.util.AttributeSet

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMetaData
import com.yahoo.mobile.client.android.twstock.util.formatRelativeTimeFromUtcString
import com.yahoo.mobile.client.android.yvideosdk.ui.android.BaseVideoTextView

class VideoPublishInfoControlView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : BaseVideoTextView(context, attrs, defStyleAttr) {

    private var currentMetaData: SapiMetaData? = null

    private fun getProviderName(): String? {
        return currentMetaData?.providerName
    }

    /**
     * Gives null when there is no metadata or no publish time; otherwise it turns the stored UTC
     * string into relative-time text.
     */
    private fun getPublishTime(): String? {
        return currentMetaData?.publishTime?.run {
            formatRelativeTimeFromUtcString(this)
        }
    }

    override fun updateText(currentMediaItem: MediaItem<*, *, *, *, *, *>?) {
        // The check compares by equality, so repeat calls for the same metadata skip the rebuild.
        // Non-Sapi metadata counts as null. For example, with provider null and a time, the text
        // is just the time, with no bullet.
        if (this.currentMetaData != (currentMediaItem?.metaData as? SapiMetaData)) {
            currentMetaData = (currentMediaItem?.metaData as? SapiMetaData)

            val builder = StringBuilder()
            builder.append(
                    getProviderName() ?: "",
                    if (getProviderName().isNullOrEmpty()) "" else " • ",
                    getPublishTime() ?: ""
            )
            text = builder.toString()
        }
    }
}
