// Stand-in for the maker's absent ads library (flurry ads viewability), written from its callers:
// the viewability rules of an ad.
package com.flurry.android.impl.ads.viewability;

import com.flurry.android.impl.ads.protocol.v14.ViewabilityRule;

import java.util.ArrayList;
import java.util.List;

public class Viewability {

    private final List<ViewabilityRule> rules;

    public Viewability(List<ViewabilityRule> rules) {
        this.rules = rules;
    }

    /** The static impression rules, one for each viewability rule. */
    public StaticViewability getStaticViewability() {
        List<StaticImpressionRule> staticRules = new ArrayList<>();
        if (rules != null) {
            for (ViewabilityRule rule : rules) {
                staticRules.add(new StaticImpressionRule(rule));
            }
        }
        return new StaticViewability(staticRules);
    }

    public static class StaticViewability {

        private final List<StaticImpressionRule> rules;

        StaticViewability(List<StaticImpressionRule> rules) {
            this.rules = rules;
        }

        public List<StaticImpressionRule> getRules() {
            return rules;
        }
    }
}
