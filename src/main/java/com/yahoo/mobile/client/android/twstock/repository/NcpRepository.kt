/*
 * Fetches the NCP announcement stream through the shared ApiClient, and fills in a fixed image
 * size when the caller passes none.
 */
package com.yahoo.mobile.client.android.twstock.repository

import com.yahoo.mobile.client.android.twstock.model.NcpStream
import com.yahoo.mobile.client.android.twstock.network.retrofit.ApiClient

class NcpRepository {
    companion object {
        private const val DEFAULT_NCP_IMAGE_SIZE: String = "276x276"
    }
    /**
     * Retrieves the NCP announcement stream.
     */
    suspend fun getAnnouncement(count: Int, max: Int, imageSizes: String = DEFAULT_NCP_IMAGE_SIZE): NcpStream {
        return ApiClient.getNcpAnnouncement(count, max, imageSizes)
    }
}
