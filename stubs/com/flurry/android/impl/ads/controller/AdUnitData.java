// Stand-in for the maker's absent ads library (flurry ads internals), written from its callers:
// the data of one ad unit as the ad server sent it.
package com.flurry.android.impl.ads.controller;

import com.flurry.android.impl.ads.protocol.v14.AdUnit;
import com.flurry.android.impl.ads.protocol.v14.NativeAdInfo;
import com.flurry.android.impl.ads.protocol.v14.NativeAsset;

import com.flurry.android.impl.ads.viewability.Viewability;

import java.util.List;

public class AdUnitData {

    private final int id;
    private final AdUnit adUnit;

    public AdUnitData(int id, AdUnit adUnit) {
        this.id = id;
        this.adUnit = adUnit;
    }

    public int getId() {
        return id;
    }

    public AdUnit getAdUnit() {
        return adUnit;
    }

    public Viewability getViewability() {
        return new Viewability(adUnit.viewabilityRules);
    }

    public List<NativeAsset> getNativeAdAssets() {
        return adUnit.nativeAssets;
    }

    public NativeAdInfo getNativeAdInfo() {
        return adUnit.nativeAdInfo;
    }
}
