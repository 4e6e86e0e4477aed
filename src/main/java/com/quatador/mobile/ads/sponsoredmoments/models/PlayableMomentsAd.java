/*
 * Models a playable-moments ad whose extra data is the URL to play, taken from the ad's landing
 * page or supplied by the caller. The constructors that take an explicit URL also set the
 * inherited mIsPassThrough flag to true.
 */
package com.quatador.mobile.ads.sponsoredmoments.models;

import com.flurry.android.internal.YahooNativeAdUnit;
import com.quatador.mobile.ads.sponsoredmoments.models.smNativeAd.SMNativeAd;

public class PlayableMomentsAd extends SMAd {
    public static final String PREFIX_SUMMARY_PLAYABLE_MOMENTS = "PLAYABLE:";
    public static final String NO_RD_KEY = "rd";
    public static final String NO_RD_VALUE = "0";


    private String playableMomentsUrl;

    public String getPlayableMomentsUrl() {
        return playableMomentsUrl;
    }

    /**
     * Without an explicit URL, the landing page becomes the playable URL and mIsPassThrough keeps
     * its inherited value.
     */
    public PlayableMomentsAd(YahooNativeAdUnit mYahooAdUnit) {
        super(mYahooAdUnit);
        playableMomentsUrl = this.mYahooAdUnit.getLandingPageUrl();
    }

    public PlayableMomentsAd(SMNativeAd mSMNativeAd, String playableMovementsUrl) {
        super(mSMNativeAd);
        this.playableMomentsUrl = playableMovementsUrl;
        this.mIsPassThrough = true;
    }

    public PlayableMomentsAd(YahooNativeAdUnit mYahooAdUnit, String playableMovementsUrl) {
        super(mYahooAdUnit);
        this.mYahooAdUnit = mYahooAdUnit;
        playableMomentsUrl = playableMovementsUrl;
        this.mIsPassThrough = true;
    }

    public PlayableMomentsAd(SMNativeAd mSMNativeAd) {
        super(mSMNativeAd);
        playableMomentsUrl = mSMNativeAd.getLandingPageUrl();
    }

}
