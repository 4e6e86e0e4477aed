/*
 * Pairs an error kind with its details. The kinds implement the common ads service error type, so
 * any of them can be passed to an ads listener's onAdError.
 */
package com.quatador.mobile.ads.sponsoredmoments.adsServiceAdapter.taboola.status

import com.quatador.mobile.ads.sponsoredmoments.adsServiceAdapter.AdsServiceAdapter

/**
 * A failed Taboola API request: what went wrong and its details.
 */
class TaboolaAdsServiceError(val type: TaboolaErrorType, val message: String) {

    enum class TaboolaErrorType : AdsServiceAdapter.AdsServiceErrorType {
        TABOOLA_API_REQUEST_ERROR,
        TABOOLA_API_CONNECTION_ERROR,
        TABOOLA_API_EMPTY_RESPONSE_ERROR,
        TABOOLA_API_RESPONSE_PARSING_ERROR,
        TABOOLA_API_UNKNOWN_ERROR
    }

    override fun toString(): String {
        // Prints, for example, as [Error Code: TABOOLA_API_UNKNOWN_ERROR details: timeout].
        return "[Error Code: $type details: $message]"
    }
}
