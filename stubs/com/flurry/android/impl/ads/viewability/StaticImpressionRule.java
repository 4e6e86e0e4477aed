// Stand-in for the maker's absent ads library (flurry ads internals), written from its callers;
// ad services are not rebuilt: a rule that tracks one view; nothing measures it.
package com.flurry.android.impl.ads.viewability;

import android.view.View;

import com.flurry.android.impl.ads.protocol.v14.ViewabilityRule;

import java.lang.ref.WeakReference;

public class StaticImpressionRule {

    private final ViewabilityRule rule;
    private WeakReference<View> trackingView;

    public StaticImpressionRule(ViewabilityRule rule) {
        this.rule = rule;
    }

    public int getType() {
        return rule.type;
    }

    public boolean isFinish() {
        return false;
    }

    public void updateTrackingView(View view) {
        trackingView = new WeakReference<>(view);
    }

    public void removeTrackingView() {
        trackingView = null;
    }
}
