// Stand-in for the maker's absent ads library (flurry ads protocol), written from its callers: one
// named value of a native ad.
package com.flurry.android.impl.ads.protocol.v14;

public class NativeAsset {
    public String name;
    public String value;
}
