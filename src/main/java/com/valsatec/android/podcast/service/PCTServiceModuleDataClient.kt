/*
 * Fetches the discovery page at the given index from PodcastAPIClient and converts each raw module
 * into the core PCTDiscoverModule type, keeping the order the API returned. Only playlist and
 * channel modules are converted. Modules of any other type are dropped, so a page with neither
 * type yields an empty list.
 */
package com.valsatec.android.podcast.service

import androidx.annotation.WorkerThread

import com.valsatec.android.podcast.core.model.PCTDiscoverModule
import com.valsatec.android.podcast.core.sub_module.PCTDataClient
import com.valsatec.android.podcast.service.rawdata.PodcastAPIClient
import com.valsatec.android.podcast.service.rawdata.model.DiscoveryModule
import com.valsatec.android.podcast.service.rawdata.model.toPCTDiscoverChannelModule
import com.valsatec.android.podcast.service.rawdata.model.toPCTDiscoverPlaylistModule

internal class PCTServiceModuleDataClient: PCTDataClient {
    @WorkerThread
    override suspend fun getDiscoverModule(index: Int): List<PCTDiscoverModule> {
        val discoverModules = PodcastAPIClient.getDiscovery(index)
        // The new list is the receiver of with, so add and return this refer to it. Returning from
        // inside the block leaves the whole function.
        with(mutableListOf<PCTDiscoverModule>()) {
            for (m in discoverModules) {
                when (m.type) {
                    DiscoveryModule.ModuleType.PLAYLIST -> {
                        add(m.toPCTDiscoverPlaylistModule())
                    }
                    DiscoveryModule.ModuleType.CHANNEL -> {
                        add(m.toPCTDiscoverChannelModule())
                    }
                    else -> {}
                }
            }
            return this
        }
    }
}
