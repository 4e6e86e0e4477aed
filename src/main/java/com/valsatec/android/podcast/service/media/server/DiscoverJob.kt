/*
 * Fetches the discovery modules for exactly one module index. Null ids or any other count give
 * null, and an index that is not a number throws NumberFormatException.
 */
package com.valsatec.android.podcast.service.media.server

import com.valsatec.android.podcast.service.rawdata.PodcastAPIClient
import com.valsatec.android.podcast.service.rawdata.model.DiscoveryModule

internal suspend fun discoverJob(ids: List<String>?): List<DiscoveryModule>? {
    return ids?.let {
        if (it.size == 1) {
            PodcastAPIClient.getDiscovery(it[0].toInt())
        } else {
            null
        }
    }
}
