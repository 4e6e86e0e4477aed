// Stand-in for the maker's absent ads library (flurry ads protocol), written from its callers: an
// ad unit as the ad server describes it.
package com.flurry.android.impl.ads.protocol.v14;

import java.util.ArrayList;
import java.util.List;

public class AdUnit {
    public String adSpace;
    public List<NativeAsset> nativeAssets = new ArrayList<>();
    public NativeAdInfo nativeAdInfo = new NativeAdInfo();
    public String interactionType;
    public int viewabilityPercentVisible;
    public long viewabilityDurationMillis;
    public boolean rewardable;
    public List<ViewabilityRule> viewabilityRules = new ArrayList<>();
}
