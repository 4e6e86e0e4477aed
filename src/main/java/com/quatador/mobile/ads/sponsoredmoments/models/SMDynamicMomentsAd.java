/*
 * Models a dynamic-moments ad made of several cards, each an SMAd with its own headline, image
 * URL, creative id and countdown time. The constructors fill five parallel lists in step, one
 * entry per card, so index i in each list describes the same card. Tracking calls use either card
 * 0 (impressions, ad-icon clicks) or the card at a given position (clicks, tracking views), always
 * with the ad-wide params that updateAdParams rebuilds. Each constructor also sets the portrait
 * image, the CTA colour and the inherited mIsDMAd flag.
 */
package com.quatador.mobile.ads.sponsoredmoments.models;

import android.text.TextUtils;
import android.view.View;

import com.flurry.android.internal.AdParams;
import com.flurry.android.internal.YahooNativeAdUnit;
import com.quatador.mobile.ads.sponsoredmoments.config.SMAdPlacementConfig;
import com.quatador.mobile.ads.sponsoredmoments.models.asset.MultiImageAsset;
import com.quatador.mobile.ads.sponsoredmoments.models.smNativeAd.SMNativeAd;
import com.quatador.mobile.ads.sponsoredmoments.models.smNativeAd.SMNativeAdParams;

import java.util.ArrayList;
import java.util.List;

public class SMDynamicMomentsAd extends SMAd {
    /**
     * Parallel lists indexed by card position; every constructor appends to all five together, so
     * they stay the same length.
     */
    private List<String> cardImageUrls = new ArrayList<>();
    private List<String> creativeIds = new ArrayList<>();
    private List<String> headlines = new ArrayList<>();
    private List<SMAd> smAds = new ArrayList<>();
    private List<Long> countdownTimes = new ArrayList<>();
    private String portraitImageUrl;
    private String dynamicMomentsCtaBgColor;


    public SMDynamicMomentsAd(List<YahooNativeAdUnit> yahooNativeAdUnits, String portraitImageUrl, String dynamicMomentsCtaBgColor) {
        super(yahooNativeAdUnits);
        List<MultiImageAsset> list;
        // A single unit yields one card per multi-image asset parsed from its view tag, each card
        // wrapping that same unit; zero or several units take the other branch, which gives one
        // card per unit.
        if (yahooNativeAdUnits.size() == 1) {
            // A single ad unit: one card per multi-image asset
            YahooNativeAdUnit yahooNativeAdUnit = yahooNativeAdUnits.get(0);
            SMAd smAd;
            AdViewTag adViewTag = new AdViewTag();
            // Exceptions from parse are not caught here and propagate out of the constructor.
            adViewTag.parse(yahooNativeAdUnit);
            list = adViewTag.getMultiImageAssetList();

            if(!list.isEmpty()) {
                for(MultiImageAsset multiImageAsset : list) {
                    smAd = new SMAd(yahooNativeAdUnit);
                    smAds.add(smAd);
                    headlines.add(multiImageAsset.getHeadline());
                    cardImageUrls.add(multiImageAsset.getSecLargeImage());
                    creativeIds.add(multiImageAsset.getAssetId());
                    // Every card built from this unit shares the unit's countdown time.
                    countdownTimes.add(yahooNativeAdUnit.getCountdownTime());
                }
            }

        } else {
            // Several ad units: one card per ad unit
            SMAd smAd;
            for (YahooNativeAdUnit yahooNativeAdUnit : yahooNativeAdUnits) {
                smAd = new SMAd(yahooNativeAdUnit);
                smAds.add(smAd);
                headlines.add(yahooNativeAdUnit.getHeadline());
                // Each unit must have a 627x627 image with a URL, since it is dereferenced without
                // a check.
                cardImageUrls.add(yahooNativeAdUnit.get627By627Image().getURL().toString());
                creativeIds.add(yahooNativeAdUnit.getCreativeId());
                countdownTimes.add(yahooNativeAdUnit.getCountdownTime());
            }
        }
        // Portrait image and cta color
        if (TextUtils.isEmpty(this.mPortraitImageUrl)) {
            this.mPortraitImageUrl = portraitImageUrl;
        }
        this.portraitImageUrl = portraitImageUrl;
        this.dynamicMomentsCtaBgColor = dynamicMomentsCtaBgColor;
        mIsDMAd = true;
    }


    /**
     * The native-ad path always makes one card per native ad, whatever the list size; the headline
     * comes from each card's CTA headline.
     */
    public SMDynamicMomentsAd(List<SMNativeAd> mSMNativeAds, String portraitImageUrl, String dynamicMomentsCtaBgColor, Boolean isPencil) {
        super(mSMNativeAds, isPencil);
        SMAd smAd;
        for (SMNativeAd smNativeAd : mSMNativeAds) {
            smAd = new SMAd(smNativeAd);
            smAds.add(smAd);
            headlines.add(smAd.getCTAHeadline());
            cardImageUrls.add(smNativeAd.getImage627By627().getUrl().toString());
            creativeIds.add(smNativeAd.getCreativeId());
            countdownTimes.add(smNativeAd.getCountdownTime());
        }
        // Portrait image and cta color
        if (TextUtils.isEmpty(this.mPortraitImageUrl)) {
            this.mPortraitImageUrl = portraitImageUrl;
        }
        this.portraitImageUrl = portraitImageUrl;
        this.dynamicMomentsCtaBgColor = dynamicMomentsCtaBgColor;
        mIsDMAd = true;
    }

    /**
     * One card per multi-image asset, all wrapping the same native ad; an empty asset list leaves
     * zero cards.
     */
    public SMDynamicMomentsAd(SMNativeAd mSMNativeAd, String portraitImageUrl, String dynamicMomentsCtaBgColor) {
        super(mSMNativeAd);
        SMAd smAd;
        List<MultiImageAsset> list = mSMNativeAd.getMultiImageAssetList();

        if(!list.isEmpty()) {
            for(MultiImageAsset multiImageAsset : list) {
                smAd = new SMAd(mSMNativeAd);
                smAds.add(smAd);
                headlines.add(multiImageAsset.getHeadline());
                cardImageUrls.add(multiImageAsset.getSecLargeImage());
                creativeIds.add(multiImageAsset.getAssetId());
                countdownTimes.add(mSMNativeAd.getCountdownTime());
            }
        }
        // Portrait image and cta color
        if (TextUtils.isEmpty(this.mPortraitImageUrl)) {
            this.mPortraitImageUrl = portraitImageUrl;
        }
        this.portraitImageUrl = portraitImageUrl;
        this.dynamicMomentsCtaBgColor = dynamicMomentsCtaBgColor;
        mIsDMAd = true;
    }

    @Override
    public SMNativeAd getSMNativeAd() {
        // Returns card 0's native ad, or null when there are no cards.
        if(smAds.size() > 0) {
            return smAds.get(0).getSMNativeAd();
        } else {
            return null;
        }
    }

    @Override
    public YahooNativeAdUnit getYahooAdUnit() {
        if(smAds.size() > 0) {
            return smAds.get(0).getYahooAdUnit();
        } else {
            return null;
        }
    }


    public String getCardImageUrl(int position) {
        return cardImageUrls.get(position);
    }

    public List<String> getHeadlines() {
        return headlines;
    }


    public String getCreativeId(final int position) {
        return creativeIds.get(position);
    }

    /**
     * Reports only the first card's countdown; with no cards, get(0) throws.
     */
    @Override
    public Long getCountDownTime() {
        return countdownTimes.get(0);
    }

    public String getDynamicMomentsCTABgColor() {
        return dynamicMomentsCtaBgColor;
    }

    public String getDynamicMomentsPortraitBackground() {
        return portraitImageUrl;
    }

    /**
     * Impressions are always sent for card 0 with the shared params.
     */
    @Override
    public void notifyShown(View containerView) {
        if(isNativeAdProvidersEnabled) {
            smAds.get(0).getSMNativeAd().notifyShown(containerView, mSmNativeAdParams);
        } else {
            smAds.get(0).getYahooAdUnit().notifyShown(mAdParams, containerView);
        }
    }

    /**
     * Sends the click for the card at position using the shared params; position must be within
     * the card list.
     */
    public void notifyClicked(int position) {
        if(isNativeAdProvidersEnabled) {
            smAds.get(position).mSMNativeAd.notifyClicked(mSmNativeAdParams);
        } else {
            smAds.get(position).mYahooAdUnit.notifyClicked(mAdParams);
        }
    }


    public void notifyAction(int position, View view) {
        if(isNativeAdProvidersEnabled) {
            smAds.get(position).getSMNativeAd().setTrackingViewForCarouselCard(view, mSmNativeAdParams);
        } else {
            smAds.get(position).getYahooAdUnit().setTrackingViewForCarouselCard(view, mAdParams);
        }
    }

    /**
     * Only the shared params change, because the per-card calls take their position as an
     * argument.
     */
    public void updateAdParams(SMAdPlacementConfig config, int changedPosition) {
        if(isNativeAdProvidersEnabled) {
            mSmNativeAdParams = SMNativeAdParams.Companion.buildCarouselImpression(config.getAdPosition(), changedPosition);
        } else {
            mAdParams = AdParams.buildCarouselImpression(config.getAdPosition(), changedPosition);
        }
    }

    /**
     * Ad-icon clicks always go to card 0.
     */
    @Override
    public void notifyAdIconClicked() {
        if(isNativeAdProvidersEnabled) {
            smAds.get(0).mSMNativeAd.notifyAdIconClicked();
        } else  {
            smAds.get(0).mYahooAdUnit.notifyAdIconClicked();
        }
    }

    public List<SMAd> getSmAds() {
        return smAds;
    }
}
