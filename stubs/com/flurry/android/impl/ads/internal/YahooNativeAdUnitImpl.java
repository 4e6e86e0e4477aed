// Stand-in for the maker's absent ads library (flurry ads internals), written from its callers;
// ad services are not rebuilt: a served native ad unit; this stand-in serves none.
package com.flurry.android.impl.ads.internal;

import com.flurry.android.internal.YahooNativeAdUnit;

public abstract class YahooNativeAdUnitImpl implements YahooNativeAdUnit {

    public abstract int getAdObjectId();
}
