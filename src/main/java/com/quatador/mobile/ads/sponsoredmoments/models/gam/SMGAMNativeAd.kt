/*
 * Wraps a GAMAd with its ad unit string as an SMAd and always marks it as a large card.
 */
package com.quatador.mobile.ads.sponsoredmoments.models.gam

import com.quatador.mobile.ads.sponsoredmoments.adsServiceAdapter.gam.model.GAMAd
import com.quatador.mobile.ads.sponsoredmoments.models.SMAd

/***
 * GAM Native Ad Object
 * */
class SMGAMNativeAd (val adUnitString: String, val gamAd: GAMAd) : SMAd() {
    init {
        // The GAM flag is true only when the wrapped ad has a nativeAd; the large-card flag is set
        // either way.
        this.mIsGAMAd = gamAd.nativeAd != null
        this.mIsLargeCard = true
    }
}
