/*
 * Keeps one video's metadata as an immutable value whose private fields are exposed only through
 * the MetaData getters, with cues empty unless given.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data

import com.dratemex.mobile.client.android.mediaitemprovider.data.MetaData
import com.dratemex.mobile.client.android.mediaitemprovider.data.text.Cue

/**
 * The metadata the video API gives for one video: what the player shows and shares of it.
 */
data class SapiMetaData(
    private val title: String? = null,
    private val description: String? = null,
    private val posterUrl: String? = null,
    private val duration: Int? = null,
    val providerName: String? = null,
    val publishTime: String? = null,
    val articleUrl: String? = null,
    private val cues: List<Cue> = emptyList()
) : MetaData {

    override fun getTitle(): String? = title

    override fun getDescription(): String? = description

    override fun getPosterUrl(): String? = posterUrl

    override fun getDuration(): Int? = duration

    override fun getCues(): List<Cue> = cues

    /**
     * Returns a new instance with only the cues replaced; the instance it is called on keeps its
     * own cues.
     */
    override fun copyWithCues(cues: List<Cue>): MetaData = copy(cues = cues)
}
