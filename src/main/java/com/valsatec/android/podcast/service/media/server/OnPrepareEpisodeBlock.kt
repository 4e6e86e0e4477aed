/*
 * Wraps a single-episode playback request as a suspending block that forwards everything to the
 * preparer.
 */
package com.valsatec.android.podcast.service.media.server

import kotlinx.coroutines.CoroutineScope

class OnPrepareEpisodeBlock(
    private val preparer: PodcastService.PlaybackPreparer,
    private val ids: List<String>,
    private val playWhenReady: Boolean,
    private val playbackStartPositionMs: Long,
    private val ignoreNowplay: Boolean
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        // ids must hold at least two entries, used as the first two arguments. Fewer throws
        // IndexOutOfBoundsException. The scope is unused.
        preparer.playEpisode(
            ids[0],
            ids[1],
            playWhenReady,
            playbackStartPositionMs,
            ignoreNowplay
        )
    }
}
