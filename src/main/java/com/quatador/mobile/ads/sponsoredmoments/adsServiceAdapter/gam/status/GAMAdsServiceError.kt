/*
 * Pairs an error category with a readable message for ad-service failures; the category may be any
 * AdsServiceErrorType, including the GAM-specific values in the nested enum.
 */
package com.quatador.mobile.ads.sponsoredmoments.adsServiceAdapter.gam.status

import com.quatador.mobile.ads.sponsoredmoments.adsServiceAdapter.AdsServiceAdapter

class GAMAdsServiceError(val type: AdsServiceAdapter.AdsServiceErrorType, val message: String) {

    enum class GAMErrorType : AdsServiceAdapter.AdsServiceErrorType {
        GAM_AD_FAIL_TO_LOAD_ERROR,
        GAM_AD_REQUEST_INVALID_ERROR,
        GAM_NETWORK_ERROR,
        GAM_CONFIG_ERROR,
        GAM_AD_RESIZE_ERROR,
        GAM_OTHER_ERROR
    }

    override fun toString(): String {
        return "[Error Code: $type details: $message]"
    }

}
