// Stand-in for the maker's absent ads library (flurry ads internals), written from its callers;
// ad services are not rebuilt: the VAST data of a video ad.
package com.flurry.android.impl.ads.vast;

public class VASTManager {

    private final String videoClickThroughUrl;

    public VASTManager(String videoClickThroughUrl) {
        this.videoClickThroughUrl = videoClickThroughUrl;
    }

    public String getVideoClickThroughUrl() {
        return videoClickThroughUrl;
    }
}
