package com.valsatec.android.podcast.core

/**
 * The host app decides what play, link and share taps do.
 */
interface PCTClickDelegate {
    /**
     * Playback starts only when the host calls back with true.
     */
    fun onPlayClick(callback: (Boolean) -> Unit)

    fun onLinkClick(url: String)

    fun onShareEpisodeClick(podcastId: String, podcastTitle: String, episodeId: String, episodeTitle: String)

    fun onSharePodcastClick(podcastId: String, podcastTitle: String)
}
