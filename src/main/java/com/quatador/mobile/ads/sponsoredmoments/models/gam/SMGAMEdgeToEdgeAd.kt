/*
 * Wraps a GAMAd with its ad unit string as an SMAd, always marked as both a GAM ad and a display
 * ad, and exposes the ad's configuration.
 */
package com.quatador.mobile.ads.sponsoredmoments.models.gam

import com.quatador.mobile.ads.sponsoredmoments.adsServiceAdapter.gam.model.GAMAd
import com.quatador.mobile.ads.sponsoredmoments.adsServiceAdapter.gam.model.GAMAdConfig
import com.quatador.mobile.ads.sponsoredmoments.models.SMAd

/***
 * GAM EDGE TO EDGE Ad Object
 * */
class SMGAMEdgeToEdgeAd (val adUnitString: String, val gamAd: GAMAd) : SMAd() {

    init {
        this.mIsGAMAd = true
        this.mIsDisplayAd = true
    }

    /**
     * This is read from gamAd once, during construction, so it keeps the reference held at that
     * moment and may be null.
     */
    val adConfig: GAMAdConfig? = gamAd.adConfig
}
