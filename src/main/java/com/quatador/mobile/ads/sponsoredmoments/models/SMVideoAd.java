package com.quatador.mobile.ads.sponsoredmoments.models;

import com.flurry.android.internal.YahooNativeAdUnit;
import com.quatador.mobile.ads.sponsoredmoments.beacons.QuartileVideoBeacon;
import com.quatador.mobile.ads.sponsoredmoments.models.smNativeAd.SMNativeAd;

/**
 * A video moments ad: the portrait ad with its video section, optionally scrolling with quartile
 * beacons, with or without sound. SMAd.isVideoAd tells it apart by its type.
 */
public class SMVideoAd extends SMAd {
    private boolean scrollableVideo;
    private QuartileVideoBeacon videoBeacon;
    private final boolean hasAudio;

    public SMVideoAd(YahooNativeAdUnit yahooAdUnit, boolean scrollableVideo, QuartileVideoBeacon videoBeacon,
            boolean hasAudio) {
        super(yahooAdUnit);
        this.scrollableVideo = scrollableVideo;
        this.videoBeacon = videoBeacon;
        this.hasAudio = hasAudio;
    }

    public SMVideoAd(SMNativeAd smNativeAd, boolean scrollableVideo, QuartileVideoBeacon videoBeacon,
            boolean hasAudio) {
        super(smNativeAd);
        this.scrollableVideo = scrollableVideo;
        this.videoBeacon = videoBeacon;
        this.hasAudio = hasAudio;
    }

    public SMVideoAd(SMNativeAd smNativeAd, boolean hasAudio) {
        super(smNativeAd);
        this.hasAudio = hasAudio;
    }
}
