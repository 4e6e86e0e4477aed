package com.quatador.mobile.ads.sponsoredmoments.models;

import com.flurry.android.impl.ads.adobject.IAdObject;
import com.flurry.android.impl.ads.controller.AdUnitData;
import com.quatador.mobile.ads.sponsoredmoments.beacons.impl.NativeAdBeacon;

/**
 * The beacons of a sponsored moments ad built from a served native ad: the native ad unit's
 * beacons, plus whether the ad carries a sponsored asset.
 */
public class YahooNativeSMAdUnit extends NativeAdBeacon {

    private final boolean isSponsoredAd;

    public YahooNativeSMAdUnit(AdUnitData adUnit, IAdObject adObject, String adUnitSection, boolean isSponsoredAd) {
        super(adUnit, adObject, adUnitSection);
        this.isSponsoredAd = isSponsoredAd;
    }

    public boolean isSponsoredAd() {
        return isSponsoredAd;
    }
}
