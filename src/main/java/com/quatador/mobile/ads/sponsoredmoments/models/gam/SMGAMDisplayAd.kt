/*
 * Wraps a GAMAd with its ad unit string as an SMAd and marks it as a display ad.
 */
package com.quatador.mobile.ads.sponsoredmoments.models.gam

import com.quatador.mobile.ads.sponsoredmoments.adsServiceAdapter.gam.model.GAMAd
import com.quatador.mobile.ads.sponsoredmoments.models.SMAd

/***
 * GAM Display Ad Object
 * */
class SMGAMDisplayAd (val adUnitString: String, val gamAd: GAMAd) : SMAd() {
    init {
        this.mIsDisplayAd = true
        // The GAM flag is true only when the wrapped ad has a gamAdView; otherwise it is false.
        this.mIsGAMAd = gamAd.gamAdView != null
    }
}
