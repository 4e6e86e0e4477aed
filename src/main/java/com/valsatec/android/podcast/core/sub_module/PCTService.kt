/*
 * The service part of the SDK: it hands out the data client and clears every play record.
 */
package com.valsatec.android.podcast.core.sub_module

interface PCTService : PCTSubModule {
    val dataAPIClient: PCTDataClient

    fun deleteAllPlayRecords()
}
