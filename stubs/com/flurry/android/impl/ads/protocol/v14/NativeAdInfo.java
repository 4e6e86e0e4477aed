// Stand-in for the maker's absent ads library (flurry ads protocol), written from its callers: the
// display facts of a native ad unit as the ad server sent them.
package com.flurry.android.impl.ads.protocol.v14;

public class NativeAdInfo {
    public String uiParams;
    public String feedbackDomain;
    public String appInfo;
}
