// Stand-in for the maker's absent ads library (flurry internal API), written from its callers: one
// native ad as the ad server describes it; this stand-in serves no ads, so no unit is ever made.
package com.flurry.android.internal;

import android.view.View;

import com.flurry.android.impl.ads.controller.AdUnitData;
import com.flurry.android.impl.ads.protocol.v14.AdUnit;

import java.net.URL;
import java.util.List;

public interface YahooNativeAdUnit {

    interface CallToActionSection {
        String getCallToActionType();

        String getCallToActionText();

        String getCallToActionBeaconUrl();

        String getCallToActionPhoneNumber();
    }

    interface VideoSection {
        URL getURL();
    }

    String getId();

    String getCreativeId();

    String getAdUnitSection();

    AdUnit getAdUnit();

    AdUnitData getAdUnitData();

    int getDisplayType();

    int getLayoutType();

    int getMediaType();

    boolean isVideoAd();

    boolean isTileAd();

    String getHeadline();

    String getSummary();

    String getSponsor();

    String getClickUrl();

    String getLandingPageUrl();

    String getAppName();

    String getAppInfo();

    String getPackageName();

    String getRatingString();

    int getRatingCount();

    double getRatingPercent();

    Long getCountdownTime();

    YahooNativeAdAsset getAsset(String name);

    List<YahooNativeAdAsset> getAssetList();

    AdImage get1200By627Image();

    AdImage get627By627Image();

    AdImage get180By180Image();

    AdImage get82By82Image();

    AdImage getPortraitImage();

    SponsoredAd getSponsoredAdAsset();

    CallToActionSection getCallToActionSection();

    VideoSection getVideoSection();

    IVideoState getVideoState();

    void notifyShown(AdParams adParams, View view);

    void notifyClicked(AdParams adParams);

    void notifyCallToActionClicked(AdParams adParams);

    void notifyAdIconClicked();

    void notifyEvent(int event, AdParams adParams);

    void notifyRemoved();

    void setTrackingViewForCarouselCard(View view, AdParams adParams);
}
