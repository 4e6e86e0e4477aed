/*
 * Loads the discover page's modules for one index, as a suspend call.
 */
package com.valsatec.android.podcast.core.sub_module

import com.valsatec.android.podcast.core.model.PCTDiscoverModule

interface PCTDataClient {
    suspend fun getDiscoverModule(index: Int): List<PCTDiscoverModule>
}
