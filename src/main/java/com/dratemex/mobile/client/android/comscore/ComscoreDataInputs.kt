package com.dratemex.mobile.client.android.comscore

import com.comscore.streaming.ContentType
import com.dratemex.mobile.client.android.comscore.data.ComscoreDataType

/**
 * What the player knows of the item (or ad) that starts playing, from which the Comscore metadata
 * is built.
 */
class ComscoreDataInputs(
    val id: String?,
    val title: String?,
    val durationMs: Long,
    val isLive: Boolean
) {
    /**
     * The media type and labels of this item described as [comscoreDataType].
     */
    class ComscoreData(val contentType: Int, private val labels: Map<String, String>) {
        fun transformForComscore(): Map<String, String> = labels
    }

    fun buildFor(comscoreDataType: ComscoreDataType): ComscoreData {
        val contentType = when {
            comscoreDataType != ComscoreDataType.CONTENT -> ContentType.OTHER
            isLive -> ContentType.LIVE
            else -> ContentType.SHORT_FORM_ON_DEMAND
        }
        val labels = mutableMapOf(
            LABEL_CONTENT_ID to (id ?: ""),
            LABEL_LENGTH to durationMs.toString(),
            LABEL_AD to if (comscoreDataType == ComscoreDataType.CONTENT) "0" else "1"
        )
        title?.let { labels[LABEL_TITLE] = it }
        return ComscoreData(contentType, labels)
    }

    private companion object {
        const val LABEL_CONTENT_ID = "ns_st_ci"
        const val LABEL_LENGTH = "ns_st_cl"
        const val LABEL_TITLE = "ns_st_ep"
        const val LABEL_AD = "ns_st_ad"
    }
}
