/*
 * Runs native ad units through an ordered list of filters and keeps only the units that every
 * filter accepts. The shared chain from getDefault starts with a basic filter followed by a CPI
 * filter. Subclasses can add, remove or clear filters before calling filter.
 */
package com.flurry.android.impl.ads.internal.filter;

import com.flurry.android.internal.YahooNativeAdUnit;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class AdFilterChain {

    private static AdFilterChain instance;

    private LinkedList<AdFilter> filters = new LinkedList<>();

    protected AdFilterChain() {
        addDefaults();
    }

    public static AdFilterChain getDefault() {
        if (instance == null) {
            instance = new AdFilterChain();
        }
        return instance;
    }

    protected void add(AdFilter f) {
        if (f != null) {
            filters.add(f);
        }
    }

    protected void addDefaults() {
        add(new BasicAdFilter());
        add(new CPIAdFilter());
    }

    protected void clear() {
        filters.clear();
    }

    /**
     * Returns the input list itself, not a copy, when there are no filters or nothing to filter;
     * otherwise builds a new list in input order, dropping an ad as soon as one filter returns
     * false without asking the later filters.
     */
    public List<YahooNativeAdUnit> filter(List<YahooNativeAdUnit> toBeFiltered) {
        if (filters.size() == 0 || toBeFiltered == null || toBeFiltered.size() == 0) {
            return toBeFiltered;
        }

        ArrayList<YahooNativeAdUnit> results = new ArrayList<YahooNativeAdUnit>();
        for (YahooNativeAdUnit a : toBeFiltered) {
            boolean filterOut = false;
            Iterator<AdFilter> iterator = filters.iterator();
            while (iterator.hasNext()) {
                if (!iterator.next().filter(a)) {
                    filterOut = true;
                    break;
                }
            }

            if (!filterOut) {
                results.add(a);
            }
        }
        return results;
    }

    protected void remove(AdFilter f) {
        filters.remove(f);
    }
}
