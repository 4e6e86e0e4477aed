// Stand-in for the maker's absent ads library (flurry ads protocol), written from its callers: when
// an ad counts as viewed.
package com.flurry.android.impl.ads.protocol.v14;

public class ViewabilityRule {

    public final int type;
    public final long durationMillis;
    public final int percentVisible;
    public final boolean continuous;
    public final boolean audioOn;
    public final int trackingType;

    public ViewabilityRule(int type, long durationMillis, int percentVisible, boolean continuous, boolean audioOn,
            int trackingType) {
        this.type = type;
        this.durationMillis = durationMillis;
        this.percentVisible = percentVisible;
        this.continuous = continuous;
        this.audioOn = audioOn;
        this.trackingType = trackingType;
    }
}
