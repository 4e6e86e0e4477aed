// Stand-in for the maker's absent ads library (flurry ads internals), written from its callers;
// ad services are not rebuilt: told when a tracked rule is met.
package com.flurry.android.impl.ads.viewability;

public interface TrackListener {
    void doAfterTrack();
}
