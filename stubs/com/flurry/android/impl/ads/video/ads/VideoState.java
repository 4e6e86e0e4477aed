// Stand-in for the maker's absent ads library (flurry ads internals), written from its callers;
// ad services are not rebuilt: which points of a video ad were reached.
package com.flurry.android.impl.ads.video.ads;

public class VideoState {

    private boolean moreInfoClicked;
    private boolean videoImpressionHit;
    private boolean videoStartHit;
    private boolean videoFirstQuartileHit;
    private boolean videoMidpointHit;
    private boolean videoThirdQuartileHit;

    public boolean isMoreInfoClicked() {
        return moreInfoClicked;
    }

    public void setMoreInfoClicked(boolean moreInfoClicked) {
        this.moreInfoClicked = moreInfoClicked;
    }

    public boolean isVideoImpressionHit() {
        return videoImpressionHit;
    }

    public void setVideoImpressionHit(boolean videoImpressionHit) {
        this.videoImpressionHit = videoImpressionHit;
    }

    public void setVideoStartHit(boolean videoStartHit) {
        this.videoStartHit = videoStartHit;
    }

    public void setVideoFirstQuartileHit(boolean videoFirstQuartileHit) {
        this.videoFirstQuartileHit = videoFirstQuartileHit;
    }

    public void setVideoMidpointHit(boolean videoMidpointHit) {
        this.videoMidpointHit = videoMidpointHit;
    }

    public void setVideoThirdQuartileHit(boolean videoThirdQuartileHit) {
        this.videoThirdQuartileHit = videoThirdQuartileHit;
    }
}
