/*
 * Wraps a discovery-module playback request as a suspending block. It passes the first two ids and
 * the first two episode ids on to the preparer.
 */
package com.valsatec.android.podcast.service.media.server

import kotlinx.coroutines.CoroutineScope

class OnPrepareDiscoveryBlock(
    private val preparer: PodcastService.PlaybackPreparer,
    private val ids: List<String>,
    private val episodeIds: List<String>,
    private val playWhenReady: Boolean,
    private val playbackStartPositionMs: Long
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        // Both lists need at least two elements. A shorter list throws IndexOutOfBoundsException
        // before the preparer is reached. The scope is unused.
        preparer.playDiscoveryPlayListModule(
            ids[0],
            ids[1],
            episodeIds[0],
            episodeIds[1],
            playWhenReady,
            playbackStartPositionMs
        )
    }
}
