/*
 * Models an ad that shows a 3D HTML page, holding its URL together with the background gradients,
 * text colour and call-to-action background colour from an Html3DAsset. Both constructors copy the
 * same five asset fields once, after the base class has set up the ad from either source, and the
 * getters return those stored values.
 */
package com.quatador.mobile.ads.sponsoredmoments.models;

import com.flurry.android.internal.YahooNativeAdUnit;
import com.quatador.mobile.ads.sponsoredmoments.models.asset.Html3DAsset;
import com.quatador.mobile.ads.sponsoredmoments.models.smNativeAd.SMNativeAd;

public class SM3DHtmlAd extends SMAd {
    private String m3DHtmlUrl;
    private String bgGradient1;
    private String bgGradient2;
    private String textColor;
    private String ctaBgColor;

    /**
     * asset is read without a null check, so it must be non-null.
     */
    public SM3DHtmlAd(YahooNativeAdUnit mYahooAdUnit, Html3DAsset asset) {
        super(mYahooAdUnit);
        this.bgGradient1 = asset.htmlBgGradient1;
        this.bgGradient2 = asset.htmlBgGradient2;
        this.textColor = asset.htmlTextColor;
        this.m3DHtmlUrl = asset.html3DUrl;
        this.ctaBgColor = asset.htmlCTABgColor;
    }

    public SM3DHtmlAd(SMNativeAd mSMNativeAd, Html3DAsset asset) {
        super(mSMNativeAd);
        this.bgGradient1 = asset.htmlBgGradient1;
        this.bgGradient2 = asset.htmlBgGradient2;
        this.textColor = asset.htmlTextColor;
        this.m3DHtmlUrl = asset.html3DUrl;
        this.ctaBgColor = asset.htmlCTABgColor;
    }

    public String getM3DHtmlUrl() {
        return m3DHtmlUrl;
    }

    public String getM3DHtmlBGGradient1() {
        return bgGradient1;
    }

    public String getM3DHtmlBGGradient2() {
        return bgGradient2;
    }

    public String getM3DHtmlCTABgColor() {
        return ctaBgColor;
    }

    public String getM3DHtmlTextColor() {
        return textColor;
    }


}
