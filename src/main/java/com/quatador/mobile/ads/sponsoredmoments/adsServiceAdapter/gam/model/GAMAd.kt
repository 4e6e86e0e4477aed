package com.quatador.mobile.ads.sponsoredmoments.adsServiceAdapter.gam.model

import com.google.android.gms.ads.admanager.AdManagerAdView
import com.google.android.gms.ads.nativead.NativeAd
import com.quatador.mobile.ads.sponsoredmoments.models.Ad

/**
 * An ad that GAMAdsLoader loaded: a banner view, a native ad or an edge-to-edge config.
 */
class GAMAd : Ad {
    var gamAdView: AdManagerAdView? = null
        private set
    var nativeAd: NativeAd? = null
        private set
    var adConfig: GAMAdConfig? = null
        private set

    /**
     * The size the banner was served in, once it has loaded.
     */
    @JvmField
    var returnedAdSize: String? = null

    constructor(gamAdView: AdManagerAdView) {
        this.gamAdView = gamAdView
    }

    constructor(nativeAd: NativeAd) {
        this.nativeAd = nativeAd
    }

    constructor(adConfig: GAMAdConfig) {
        this.adConfig = adConfig
    }
}
