package com.quatador.mobile.ads.sponsoredmoments.adsServiceAdapter.taboola.model

import com.quatador.mobile.ads.sponsoredmoments.adsServiceAdapter.taboola.status.TaboolaAdsServiceError
import java.util.UUID

/**
 * The outcome of one Taboola API request: its id, HTTP status, latency, and the error or the
 * answer.
 */
data class TaboolaApiResult(
    val requestId: UUID,
    val statusCode: Int,
    val latency: Long = 0,
    val error: TaboolaAdsServiceError? = null,
    val responseBody: TaboolaApiResponseBody? = null
)
