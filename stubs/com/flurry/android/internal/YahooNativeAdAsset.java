// Stand-in for the maker's absent ads library (flurry internal API), written from its callers.
package com.flurry.android.internal;

import com.flurry.android.impl.ads.protocol.v14.NativeAsset;

/** One named value of a native ad. */
public class YahooNativeAdAsset {

    private final String name;
    private final String value;

    public YahooNativeAdAsset(NativeAsset asset) {
        this.name = asset.name;
        this.value = asset.value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
