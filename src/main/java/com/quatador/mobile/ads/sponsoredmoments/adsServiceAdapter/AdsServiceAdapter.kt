package com.quatador.mobile.ads.sponsoredmoments.adsServiceAdapter

import com.quatador.mobile.ads.sponsoredmoments.models.Ad

/**
 * An ads service loader (GAM, Taboola): loads an ad and reports it, or its error, to its
 * listener.
 */
interface AdsServiceAdapter {

    /**
     * The error kinds of one ads service (for example GAMAdsServiceError.GAMErrorType).
     */
    interface AdsServiceErrorType

    interface AdsServiceEventListener {
        fun onAdLoaded(gamAd: Ad)

        fun onAdError(errorType: AdsServiceErrorType, message: String)
    }

    interface AdsServiceLoaderBuilder {
        fun build(): AdsServiceAdapter
    }

    fun loadAd(): Ad?

    fun doAdLoadedCallback()

    fun doAdErrorCallback(errorType: AdsServiceErrorType, message: String)
}
