// Stand-in for the maker's absent ads library (flurry ads internals), written from its callers;
// ad services are not rebuilt: one frame of an ad.
package com.flurry.android.impl.ads.protocol.v14;

public class AdFrame {
    public String adGuid;
}
