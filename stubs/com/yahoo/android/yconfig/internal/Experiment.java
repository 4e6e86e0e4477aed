/*
 * Stand-in for the remote-config SDK's experiment (the maker's library is absent), written from
 * its callers: an experiment's name, its buckets and the bucket this device is in.
 */
package com.yahoo.android.yconfig.internal;

import java.util.List;

public class Experiment {

    public final String name;
    private final List<String> variants;
    private String selectedVariant;

    public Experiment(String name, List<String> variants, String selectedVariant) {
        this.name = name;
        this.variants = variants;
        this.selectedVariant = selectedVariant;
    }

    public String getName() {
        return name;
    }

    public List<String> getVariants() {
        return variants;
    }

    public String getSelectedVariant() {
        return selectedVariant;
    }

    void setSelectedVariant(String selectedVariant) {
        this.selectedVariant = selectedVariant;
    }
}
