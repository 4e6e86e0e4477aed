package com.valsatec.android.podcast.service

import com.valsatec.android.podcast.core.sub_module.PCTDataClient
import com.valsatec.android.podcast.core.sub_module.PCTService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * The player service's part of the SDK: its data client and the played-records store.
 */
class PCTServiceModule : PCTService {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    override val dataAPIClient: PCTDataClient = PCTServiceModuleDataClient()

    /**
     * Clears the records off the main thread.
     */
    override fun deleteAllPlayRecords() {
        scope.launch { com.valsatec.android.podcast.service.deleteAllPlayRecords() }
    }
}
