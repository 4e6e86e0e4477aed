/*
 * Models a native upgrade ad holding a 1200x627 image URL, sponsor and summary, plus optional
 * background gradients, text colour and CTA background colour from a ContainerAsset. There are
 * four constructors, one for each source (legacy ad unit or SMNativeAd) with and without an asset;
 * each reads its values once, right after the base class is built, and the getters return those
 * stored values.
 */
package com.quatador.mobile.ads.sponsoredmoments.models;

import com.flurry.android.internal.AdImage;
import com.flurry.android.internal.YahooNativeAdUnit;
import com.quatador.mobile.ads.sponsoredmoments.models.asset.ContainerAsset;
import com.quatador.mobile.ads.sponsoredmoments.models.smNativeAd.SMNativeAd;
import com.quatador.mobile.ads.sponsoredmoments.models.smNativeAd.SMNativeAdImage;

import java.net.URL;

public class SMNativeUpgradeAd extends SMAd {
    private String image1200x627Url;
    private String sponsor;
    private String summary;
    private String bgGradient1;
    private String bgGradient2;
    private String textColor;
    private String ctaBgColor;

    public SMNativeUpgradeAd(YahooNativeAdUnit mYahooAdUnit) {
        super(mYahooAdUnit);

        // The image URL is stored only when both the image and its URL are non-null; otherwise it
        // stays null.
        AdImage image1200x627 = this.mYahooAdUnit.get1200By627Image();

        if (image1200x627 != null) {
            URL imgUrl = image1200x627.getURL();
            if (imgUrl != null) {
                image1200x627Url = imgUrl.toString();
            }
        }

        // Sponsor and summary are captured here, so the overrides below return them without asking
        // the unit again.
        sponsor = this.mYahooAdUnit.getSponsor();
        summary = this.mYahooAdUnit.getSummary();
    }

    /**
     * When asset is null, the four colour fields stay null.
     */
    public SMNativeUpgradeAd(YahooNativeAdUnit mYahooAdUnit, ContainerAsset asset) {
        super(mYahooAdUnit);

        AdImage image1200x627 = this.mYahooAdUnit.get1200By627Image();

        if (image1200x627 != null) {
            URL imgUrl = image1200x627.getURL();
            if (imgUrl != null) {
                image1200x627Url = imgUrl.toString();
            }
        }

        sponsor = this.mYahooAdUnit.getSponsor();
        summary = this.mYahooAdUnit.getSummary();

        if(asset != null) {
            bgGradient1 = asset.bgGradient1;
            bgGradient2 = asset.bgGradient2;
            textColor = asset.textColor;
            ctaBgColor = asset.ctaBgColor;
        }
    }

    public SMNativeUpgradeAd(SMNativeAd mSMNativeAd) {
        super(mSMNativeAd);

        SMNativeAdImage image1200x627 = mSMNativeAd.getImage1200By627();

        if (image1200x627 != null) {
            URL imgUrl = image1200x627.getUrl();
            if (imgUrl != null) {
                image1200x627Url = imgUrl.toString();
            }
        }

        sponsor = this.mSMNativeAd.getSponsor();
        summary = this.mSMNativeAd.getSummary();
    }

    /**
     * Same as the native constructor without an asset, then copies the colours when asset is
     * non-null.
     */
    public SMNativeUpgradeAd(SMNativeAd mSMNativeAd, ContainerAsset asset) {
        super(mSMNativeAd);

        SMNativeAdImage image1200x627 = mSMNativeAd.getImage1200By627();

        if (image1200x627 != null) {
            URL imgUrl = image1200x627.getUrl();
            if (imgUrl != null) {
                image1200x627Url = imgUrl.toString();
            }
        }

        sponsor = this.mSMNativeAd.getSponsor();
        summary = this.mSMNativeAd.getSummary();

        if(asset != null) {
            bgGradient1 = asset.bgGradient1;
            bgGradient2 = asset.bgGradient2;
            textColor = asset.textColor;
            ctaBgColor = asset.ctaBgColor;
        }
    }


    public String get1200x627ImageUrl() {
        return image1200x627Url;
    }

    /**
     * Returns the value captured at construction.
     */
    @Override
    public String getSponsor() {
        return sponsor;
    }

    @Override
    public String getSummary() {
        return summary;
    }

    public String getBGGradient1() {
        return bgGradient1;
    }

    public String getBGGradient2() {
        return bgGradient2;
    }

    public String getTextColor() {
        return textColor;
    }

    public String getCTABgColor() {
        return ctaBgColor;
    }
}
