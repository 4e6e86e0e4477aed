// Stand-in for the maker's absent ads library (flurry ads internals), written from its callers;
// ad services are not rebuilt: a partial-view rule for one view; nothing measures it.
package com.flurry.android.impl.ads.viewability;

import android.view.View;

public class PartialImpressionRule {

    private final View view;

    public PartialImpressionRule(View view) {
        this.view = view;
    }
}
