// Stand-in for the maker's absent ads library (flurry ads internals), written from its callers;
// ad services are not rebuilt: a native ad with its per-section beacon state; this stand-in makes none.
package com.flurry.android.impl.ads.adobject;

import com.flurry.android.impl.ads.viewability.StaticImpressionRule;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class YahooNativeAdImpl implements IAdObject {

    private final Map<String, Boolean> partialBeaconFired = new HashMap<>();
    private final Map<String, List<StaticImpressionRule>> static3PImpressionRules = new HashMap<>();

    public boolean getPartialBeaconFired(String section) {
        return Boolean.TRUE.equals(partialBeaconFired.get(section));
    }

    public void setPartialBeaconFired(String section, boolean fired) {
        partialBeaconFired.put(section, fired);
    }

    public List<StaticImpressionRule> getStatic3PImpressionRules(String section) {
        return static3PImpressionRules.get(section);
    }

    public void setStatic3PImpressionRules(String section, List<StaticImpressionRule> rules) {
        static3PImpressionRules.put(section, rules);
    }

    public abstract boolean isTileAd();
}
