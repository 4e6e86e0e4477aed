// Stand-in for the maker's absent ads library (flurry ads viewability), written from its callers:
// the viewability rules of an ad.
package com.flurry.android.impl.ads.viewability;

import com.flurry.android.impl.ads.protocol.v14.ViewabilityRule;

import java.util.List;

public class Viewability {

    private final List<ViewabilityRule> rules;

    public Viewability(List<ViewabilityRule> rules) {
        this.rules = rules;
    }
}
